/*
 * Wraps answered licence bytes as given and builds requests as an ordered map of names to strings.
 * Dates become epoch milliseconds, a null string or date removes its entry, and toMap returns a
 * copy.
 */
package com.jp.protection.pub.pro.lserver;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the licensing library's licence data: the licence bytes a service answered with.
 */
public class LicenseDataImpl implements LicenseData {

	private final byte[] data;

	public LicenseDataImpl(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	/** A licensing request: the values set, sent by name. */
	public static class RequestImpl implements LicenseData.Request {

		private final Map<String, String> values = new LinkedHashMap<String, String>();

		public void setProductType(int productType) {
			values.put("productType", String.valueOf(productType));
		}

		public void setLicenseId(String licenseId) {
			put("licenseId", licenseId);
		}

		public void setProductName(String productName) {
			put("productName", productName);
		}

		public void setProductEdition(String productEdition) {
			put("productEdition", productEdition);
		}

		public void setVersion(String version) {
			put("version", version);
		}

		public void setBuild(String build) {
			put("build", build);
		}

		public void setVendor(String vendor) {
			put("vendor", vendor);
		}

		public void setExpirationDate(Date expirationDate) {
			put("expirationDate", expirationDate != null ? String.valueOf(expirationDate.getTime()) : null);
		}

		public void setActivationKey(String activationKey) {
			put("activationKey", activationKey);
		}

		public void setIssueDate(Date issueDate) {
			put("issueDate", issueDate != null ? String.valueOf(issueDate.getTime()) : null);
		}

		public void setSignature(String signature) {
			put("signature", signature);
		}

		public void setProductId(String productId) {
			put("productId", productId);
		}

		public void setProductVersion(String productVersion) {
			setVersion(productVersion);
		}

		public void setLicenseCount(int licenseCount) {
			values.put("licenseCount", String.valueOf(licenseCount));
		}

		/** The seconds the licence server may take to answer. */
		public void setTimeout(int timeout) {
			values.put("timeout", String.valueOf(timeout));
		}

		public Map<String, String> toMap() {
			return new LinkedHashMap<String, String>(values);
		}

		private void put(String name, String value) {
			if (value != null) {
				values.put(name, value);
			} else {
				values.remove(name);
			}
		}
	}
}
