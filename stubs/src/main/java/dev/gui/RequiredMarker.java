package dev.gui;

/**
 * Stand-in for the licensing library's required-field mark: a component that can show a mark
 * that it must be filled in.
 */
public interface RequiredMarker {

	/** Shows the mark with the given text; null removes it. */
	void setMarker(String marker);
}
