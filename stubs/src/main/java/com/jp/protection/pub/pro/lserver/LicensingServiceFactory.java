package com.jp.protection.pub.pro.lserver;

import java.util.Map;

/**
 * Stand-in for the licensing library's licensing service factory: makes the clients of the
 * licensing service. Its address is the system property {@code synezo.licensing.url} (the licence
 * server stand-in's URL on this machine).
 */
public class LicensingServiceFactory {

	/** The system property naming the licensing service address. */
	public static final String SERVICE_URL_PROPERTY = "synezo.licensing.url";

	private static final LicensingServiceFactory instance = new LicensingServiceFactory();

	public static LicensingServiceFactory getInstance() {
		return instance;
	}

	/** A client of the licensing service for the product and serial number. */
	public LicensingService createService(String productCode, String serialNumber, Map data) {
		return new LicensingServiceClient(productCode, serialNumber, System.getProperty(SERVICE_URL_PROPERTY), data);
	}
}
