package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's licence context: what identifies this installation.
 */
public class LicenseContext {

	private final int installID;

	public LicenseContext(int installID) {
		this.installID = installID;
	}

	public int getInstallID() {
		return installID;
	}
}
