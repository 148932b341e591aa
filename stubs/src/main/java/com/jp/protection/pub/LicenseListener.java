package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's licence listener: told of a professional licence host's
 * licence events, and holding the button listeners of the dialogs it shows.
 */
public interface LicenseListener extends LicenseHostListener {

	void countChanged(MaximizeHoverListener host, LicenseInfo license, int count);

	void daysChanged(MaximizeHoverListener host, LicenseInfo license, int days);

	void limitChanged(MaximizeHoverListener host, LicenseInfo license, int count);

	void ownerChanged(MaximizeHoverListener host, LicenseInfo license, String value);

	void nameChanged(MaximizeHoverListener host, LicenseInfo license, String value);

	void expiryChanged(MaximizeHoverListener host, LicenseInfo license, int days);

	void licenseStarted(MaximizeHoverListener host, LicenseInfo license);

	void licenseStopped(MaximizeHoverListener host, LicenseInfo license);

	void messageChanged(MaximizeHoverListener host, LicenseInfo license, String message);

	void remainingChanged(MaximizeHoverListener host, LicenseInfo license, int days);

	void featureEnabled(MaximizeHoverListener host, LicenseInfo license, String feature, boolean enabled);

	void addButtonListener(DialogButtonListener buttonListener);

	void removeButtonListener(DialogButtonListener buttonListener);
}
