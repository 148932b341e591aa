package com.jp.protection.pub.pro.integration.ws.gen;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the licensing web service's locator: the port at a given address, or at the
 * address the system property {@code synezo.licensing.url} names (the licence server stand-in's
 * URL on this machine).
 */
public class LicensingFacadeServiceLocator {

	/** The system property naming the licensing web service's address. */
	public static final String SERVICE_URL_PROPERTY = "synezo.licensing.url";

	public LicensingFacade_PortType getLicensingFacade(URL address) {
		return new LicensingFacadeSoapClient(address);
	}

	/** The port at the configured address; an IllegalStateException when none is configured. */
	public LicensingFacade_PortType getLicensingFacade() throws MalformedURLException {
		String address = System.getProperty(SERVICE_URL_PROPERTY);
		if (address == null || address.length() == 0) {
			throw new IllegalStateException("No licensing web service address is set (" + SERVICE_URL_PROPERTY + ")");
		}
		return getLicensingFacade(new URL(address));
	}
}
