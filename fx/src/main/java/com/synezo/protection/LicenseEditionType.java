package com.synezo.protection;

public enum LicenseEditionType {
	/**
	 * The code of the product edition.
	 */
	PROFESSIONAL,
	/**
	 * The code of the product edition.
	 */
	ENTERPRISE,
	
	/**
	 * The code of the product edition.
	 */
	STANDARD;
}
