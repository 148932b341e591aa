package com.jp.protection.pub.pro.lserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the licensing library's base of the licensing service providers: a provider reaches
 * the licence server at its address and creates and releases the services on it, each with the
 * provider's default parameters.
 */
public abstract class AbstractLicensingServiceProvider {

	/** The address of the licence server, null while none is set. */
	protected String serverAddress;

	/** The parameters every service of this provider is created with. */
	protected Map defaultParameters = new HashMap();

	/** Creates a service on the licence server with the default parameters and the given data. */
	protected abstract LicensingService createService(Map data);

	/** Releases a service this provider created. */
	protected abstract void releaseService(LicensingService service);
}
