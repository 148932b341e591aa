package com.synezo.evc.utils;

import com.jp.protection.pub.License;
import com.synezo.evc.gui.main.Application;
import com.synezo.protection.LicenseEditionType;

import java.io.File;

/**
 * The licence the protection support holds, and the folder its licence reader reads the licence
 * file from.
 */
public class LicenseUtils {

	/**
	 * The licence of the protection support's licence host.
	 */
	public static License getLicense() {
		return Application.instance.getProtectionSupport().getLicenseHost().getLicense();
	}

	/**
	 * The number of the licence of the protection support's licence host.
	 */
	public static String getLicenseNumber() {
		return getLicense().getLicenseNumber();
	}

	/**
	 * The name of the licensee of the protection support's licence, null while none validates.
	 */
	public static String getLicenseName() {
		return getLicense().getUserName();
	}

	/**
	 * The activation key of the protection support's licence, null while none validates.
	 */
	public static String getLicenseKey() {
		return getLicense().getActivationKey();
	}

	/**
	 * The edition of the protection support's licence: the edition its product edition names,
	 * STANDARD for any other (and while no licence validates).
	 */
	public static LicenseEditionType getEditionType() {
		String edition = getLicense().getProductEdition();
		for (LicenseEditionType type : LicenseEditionType.values()) {
			if (type.name().equalsIgnoreCase(edition)) {
				return type;
			}
		}
		return LicenseEditionType.STANDARD;
	}

	/**
	 * The key the launcher configuration is decrypted with: the program holds none (null), its
	 * launcher configuration is a plain properties resource.
	 */
	public static byte[] getDecryptKey() {
		return null;
	}

	/**
	 * The folder the licence reader reads the licence file from.
	 */
	public static String getLicenseDirectory() {
		return Application.instance.getProtectionSupport().getLicenseHost().getLicenseReader().getLicenseFolder();
	}

	/**
	 * True when the licence folder can be written, so a licence file can be stored there.
	 */
	public static boolean hasWritePermission() {
		return new File(getLicenseDirectory()).canWrite();
	}
}
