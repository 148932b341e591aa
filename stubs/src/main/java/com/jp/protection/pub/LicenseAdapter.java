package com.jp.protection.pub;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the licensing library's licence adapter: the default listener of a licence host,
 * which writes a failed check to the error stream when verbose, ignores the other licence events
 * and holds the button listeners of its dialogs.
 */
public class LicenseAdapter implements LicenseListener {

	private final List<DialogButtonListener> buttonListeners = new ArrayList<DialogButtonListener>();

	private boolean verbose;

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public void showReaderError(LicenseReader reader, String message) {
		if (verbose) {
			System.err.println("Licence check failed: " + message);
		}
	}

	public void countChanged(MaximizeHoverListener host, LicenseInfo license, int count) {
	}

	public void daysChanged(MaximizeHoverListener host, LicenseInfo license, int days) {
	}

	public void limitChanged(MaximizeHoverListener host, LicenseInfo license, int count) {
	}

	public void ownerChanged(MaximizeHoverListener host, LicenseInfo license, String value) {
	}

	public void nameChanged(MaximizeHoverListener host, LicenseInfo license, String value) {
	}

	public void expiryChanged(MaximizeHoverListener host, LicenseInfo license, int days) {
	}

	public void licenseStarted(MaximizeHoverListener host, LicenseInfo license) {
	}

	public void licenseStopped(MaximizeHoverListener host, LicenseInfo license) {
	}

	public void messageChanged(MaximizeHoverListener host, LicenseInfo license, String message) {
	}

	public void remainingChanged(MaximizeHoverListener host, LicenseInfo license, int days) {
	}

	public void featureEnabled(MaximizeHoverListener host, LicenseInfo license, String feature, boolean enabled) {
	}

	public void addButtonListener(DialogButtonListener buttonListener) {
		buttonListeners.add(buttonListener);
	}

	public void removeButtonListener(DialogButtonListener buttonListener) {
		buttonListeners.remove(buttonListener);
	}
}
