package com.jp.protection.pub.pro;

import com.jp.protection.pub.LicenseContext;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseHostListener;
import com.jp.protection.pub.LicenseReader;

import java.io.File;
import java.security.SecureRandom;

/**
 * Stand-in for the licensing library's professional licence host: a licence host that also knows
 * this installation and deactivates the licence of this device.
 */
public class LicenseHostPro extends LicenseHost {

	/** The secret storage key of this installation's ID. */
	public static final String PROPERTY_INSTALL_ID = "installID";

	private static File nativeLibFolder;

	public LicenseHostPro(LicenseReader license, LicenseHostListener hostListener) {
		super(license, hostListener);
	}

	public static File getNativeLibFolder() {
		return nativeLibFolder;
	}

	public static void setNativeLibFolder(File folder) {
		nativeLibFolder = folder;
	}

	/** The context of this installation; its ID is made once and kept in the secret storages. */
	public LicenseContext getContext() {
		int installID = loadSecretStorageIntProperty(PROPERTY_INSTALL_ID, true, 0, false);
		if (installID == 0) {
			installID = 1 + new SecureRandom().nextInt(Integer.MAX_VALUE - 1);
			saveSecretStorageProperty(PROPERTY_INSTALL_ID, Integer.toString(installID));
		}
		return new LicenseContext(installID);
	}

	/** Whether there is a validated licence to deactivate; none validates here. */
	public boolean canDeactivateLicense() {
		return getLicenseReader().getLicense() != null;
	}

	/**
	 * Removes the licence of this device (its licence file). No deactivation key is made: answers
	 * null.
	 */
	public String deactivateLicense() {
		File file = getLicenseReader().getLicenseFile();
		if (file.isFile()) {
			file.delete();
		}
		return null;
	}
}
