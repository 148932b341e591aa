package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's licence context: what identifies this installation, and the
 * settings of its licence (none when the context was made without them).
 */
public class LicenseContext {

	private final int installID;

	private final LicenseInfo settings;

	public LicenseContext(int installID) {
		this(installID, null);
	}

	public LicenseContext(int installID, LicenseInfo settings) {
		this.installID = installID;
		this.settings = settings;
	}

	public int getInstallID() {
		return installID;
	}

	/** The licence whose flags and properties the installation runs under. */
	public LicenseInfo getSettings() {
		return settings;
	}

	/** The licence of the installation (its settings). */
	public LicenseInfo getLicenseInfo() {
		return settings;
	}
}
