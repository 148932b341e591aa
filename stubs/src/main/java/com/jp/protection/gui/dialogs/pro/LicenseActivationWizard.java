package com.jp.protection.gui.dialogs.pro;

import java.awt.Component;

/**
 * Stand-in for the licensing library's licence activation wizard: shows the program's activation
 * pane and asks the licensing service for the licence; the licence server refuses, so no licence
 * is ever activated.
 */
public class LicenseActivationWizard extends LicenseWizardBase {

	private static final long serialVersionUID = 1L;

	/** The program's first activation pane. */
	public static final String ACTIVATION_PANE = "com.jp.protection.gui.dialogs.pro.panes.LicenseActivationWizardPane";

	public LicenseActivationWizard(Component parent) {
		super(parent, ACTIVATION_PANE);
	}

	/** Asks the licensing service for the licence; answers whether it was handed out. */
	public boolean activateLicense() {
		return callService(true).getStatus() == 1;
	}

	/** Shows the current state again: the buttons follow the shown pane's state. */
	public void refresh() {
		updateButtons();
		repaint();
	}
}
