package com.synezo.login.licenses;

/**
 * Edition type (professional vs. enterprise) of a product.
 */
public enum LicenseEditionType {
	/**
	 * Only these two editions exist.
	 */
	PROFESSIONAL, ENTERPRISE;
}
