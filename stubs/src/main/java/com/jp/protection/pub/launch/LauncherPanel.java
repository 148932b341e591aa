package com.jp.protection.pub.launch;

import javax.swing.JPanel;

/**
 * Stand-in for the licensing library's launcher panel: a panel that shows a launcher
 * configuration once it is initialized.
 */
public abstract class LauncherPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Builds the panel's content. */
	public abstract void initialize();
}
