package dev.gui;

/**
 * Stand-in for the licensing library's delegate host: a component that paints the painters added
 * to it.
 */
public interface DelegateHost {

	void addPainter(AbstractPainter painter);

	void removePainter(AbstractPainter painter);
}
