package com.jp.protection.pub.pro.integration.ws.gen;

/**
 * Stand-in for the licensing web service's result: the result code, message, licence bytes
 * (base64) and delivery type the service answers with.
 */
public class LicensingFacadeResultWS_Proxy {

	private int result;

	private String message;

	private String licenseBytes;

	private int deliveryType;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLicenseBytes() {
		return licenseBytes;
	}

	public void setLicenseBytes(String licenseBytes) {
		this.licenseBytes = licenseBytes;
	}

	public int getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(int deliveryType) {
		this.deliveryType = deliveryType;
	}
}
