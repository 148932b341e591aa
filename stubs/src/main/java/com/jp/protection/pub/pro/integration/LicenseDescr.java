/*
 * Holds the requested product, edition, major and minor version and licence type as plain values,
 * unchecked.
 */
package com.jp.protection.pub.pro.integration;

/**
 * Stand-in for the licensing library's licence description: the product, edition, version and
 * licence type a licence is asked for.
 */
public class LicenseDescr {

	private String product;

	private String productEdition;

	private int productMajorVersion;

	private int productMinorVersion;

	private int licenseType;

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getProductEdition() {
		return productEdition;
	}

	public void setProductEdition(String productEdition) {
		this.productEdition = productEdition;
	}

	public int getProductMajorVersion() {
		return productMajorVersion;
	}

	public void setProductMajorVersion(int productMajorVersion) {
		this.productMajorVersion = productMajorVersion;
	}

	public int getProductMinorVersion() {
		return productMinorVersion;
	}

	public void setProductMinorVersion(int productMinorVersion) {
		this.productMinorVersion = productMinorVersion;
	}

	public int getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(int licenseType) {
		this.licenseType = licenseType;
	}
}
