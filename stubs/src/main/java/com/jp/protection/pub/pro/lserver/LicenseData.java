package com.jp.protection.pub.pro.lserver;

import java.util.Date;

/**
 * Stand-in for the licensing library's licence data: a licence as the licensing service hands it
 * out, and the request that asks for one.
 */
public interface LicenseData {

	/** The licence file's bytes. */
	byte[] getData();

	/** What a licensing request says of the product and its licence. */
	interface Request {

		void setProductType(int productType);

		void setLicenseId(String licenseId);

		void setProductName(String productName);

		void setProductEdition(String productEdition);

		void setVersion(String version);

		void setBuild(String build);

		void setVendor(String vendor);

		void setExpirationDate(Date expirationDate);

		void setActivationKey(String activationKey);

		void setIssueDate(Date issueDate);

		void setSignature(String signature);

		/** The request's values by name, as they are sent to the service. */
		java.util.Map<String, String> toMap();
	}
}
