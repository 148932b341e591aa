package dev.gui;

/**
 * Stand-in for the licensing library's dialog owner: a window told when one of its dialogs opens
 * and closes.
 */
public interface DialogOwner {

	void dialogOpening(String title);

	void dialogClosed();
}
