package com.jp.protection.gui.dialogs.pro;

import java.awt.Component;

/**
 * Stand-in for the licensing library's licence deactivation wizard: shows the program's
 * deactivation pane, keeps the deactivation key the pane hands it and tells the licensing service
 * of the deactivation (the licence server refuses).
 */
public class LicenseDeactivationWizard extends LicenseWizardBase {

	private static final long serialVersionUID = 1L;

	/** The program's first deactivation pane. */
	public static final String DEACTIVATION_PANE = "com.jp.protection.gui.dialogs.pro.panes.LicenseDeactivationWizardPane";

	private String deactivationKey;

	public LicenseDeactivationWizard(Component parent) {
		super(parent, DEACTIVATION_PANE);
	}

	/** The deactivation key the pane handed over; null before. */
	public String getKey() {
		return deactivationKey;
	}

	public void setDeactivationKey(String deactivationKey) {
		this.deactivationKey = deactivationKey;
	}

	/** Tells the licensing service of the deactivation; answers whether it accepted it. */
	public boolean deactivateOnline() {
		return callService(false).getStatus() == 1;
	}
}
