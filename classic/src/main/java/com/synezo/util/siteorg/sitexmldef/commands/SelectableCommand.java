package com.synezo.util.siteorg.sitexmldef.commands;

/**
 * A command that selects the models it changed in the viewer once it has run, unless an
 * enclosing command turns its own selection off and selects for it.
 */
public interface SelectableCommand {
	/**
	 * Whether the viewer must be deselected before this command runs or is undone.
	 */
	boolean deselectsViewer();

	/**
	 * Turns this command's own selection update on or off.
	 */
	void setSelectionEnabled(boolean enabled);

	/**
	 * Selects the models of this command, after execute or redo when select is true, after undo
	 * otherwise.
	 */
	void updateSelection(boolean select);
}
