package dev.gui;

import javax.swing.JFrame;

/**
 * Stand-in for the licensing library's owner frame: an undecorated frame that owns the library's
 * dialogs while the program shows no window of its own; while such a dialog is open it stands for
 * it in the task bar under the dialog's title.
 */
public class OwnerFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public OwnerFrame() {
		setUndecorated(true);
		setSize(0, 0);
		setLocationRelativeTo(null);
	}

	/** Shows the frame in the task bar under the title. */
	public void showProxy(String title) {
		setTitle(title);
		setVisible(true);
	}

	public void hideProxy() {
		setVisible(false);
	}
}
