package com.jp.protection.pub.pro.integration;

/**
 * Stand-in for the licensing library's facade result: what the licensing server answered to a
 * licence request (the result code, the licence bytes it sent, its message, how the licence is
 * delivered).
 */
public class LicensingFacadeResult {

	private final int result;

	private final byte[] licenseBytes;

	private final String message;

	private final int deliveryType;

	public LicensingFacadeResult(int result, byte[] licenseBytes, String message, int deliveryType) {
		this.result = result;
		this.licenseBytes = licenseBytes;
		this.message = message;
		this.deliveryType = deliveryType;
	}

	public int getResult() {
		return result;
	}

	public byte[] getLicenseBytes() {
		return licenseBytes;
	}

	public String getMessage() {
		return message;
	}

	public int getDeliveryType() {
		return deliveryType;
	}
}
