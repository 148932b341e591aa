package dev.gui;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * Stand-in for the licensing library's window helpers.
 */
public class GuiUtils {

	private GuiUtils() {
	}

	/** Makes the dialog modal and disposed when closed. */
	public static void initDialog(JDialog dialog) {
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}

	/** Sizes the window to its content and centres it over its owner (on the screen without one). */
	public static void setupWindow(Window window) {
		window.pack();
		window.setLocationRelativeTo(window.getOwner());
	}
}
