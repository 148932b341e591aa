package com.jp.protection.pub.pro.dialog;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Stand-in for the licensing library's licence notice dialog: shows the licence's title, user,
 * owner and licence count, and tells its listeners when its status changes.
 */
public class DialogIcon {

	private final List<LicenseEventSource> listeners = new ArrayList<LicenseEventSource>();

	private String title;

	private String userName;

	private String owner;

	private int licenseCount;

	private int status;

	public void addListener(LicenseEventSource listener) {
		listeners.add(listener);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setLicenseCount(int licenseCount) {
		this.licenseCount = licenseCount;
	}

	public int getStatus() {
		return status;
	}

	/** Sets the status and tells the listeners when it changed. */
	public void setStatus(int status) {
		if (this.status != status) {
			this.status = status;
			for (LicenseEventSource listener : new ArrayList<LicenseEventSource>(listeners)) {
				listener.notifyStatus(this, status);
			}
		}
	}

	/** The status the dialog starts in. */
	public int getDefaultStatus() {
		return 0;
	}

	/** Shows the licence's values in a message dialog (nothing without a display). */
	public void show() {
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		String text = (userName != null ? userName : "") + (owner != null && !owner.equals(userName) ? "\n" + owner : "")
				+ (licenseCount > 1 ? "\n" + licenseCount : "");
		JOptionPane.showMessageDialog(null, text, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/** Drops the listeners. */
	public void dispose() {
		listeners.clear();
	}
}
