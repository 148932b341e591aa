package com.jp.protection.pub.pro.lserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the licensing library's base of the licensing service providers: a provider reaches
 * the licence server at its address and creates and releases the services on it, each with the
 * provider's default parameters.
 */
public abstract class AbstractLicensingServiceProvider implements LicensingServiceProvider {

	/** The address of the licence server, null while none is set. */
	protected String serverAddress;

	/** The parameters every service of this provider is created with. */
	protected Map defaultParameters = new HashMap();

	/** Creates a service on the licence server with the default parameters and the given data. */
	protected abstract LicensingService createService(Map data);

	/** Releases a service this provider created. */
	protected abstract void releaseService(LicensingService service);

	/**
	 * Prepares the provider: the parameters (none when null) become its default parameters;
	 * {@code reset} drops the earlier ones first.
	 */
	public void initialize(boolean reset, Map parameters) {
		if (reset) {
			defaultParameters.clear();
		}
		if (parameters != null) {
			defaultParameters.putAll(parameters);
		}
	}

	/** Creates a service with the default parameters and the context's values. */
	public LicensingService acquireService(Map context) {
		Map data = new HashMap(defaultParameters);
		if (context != null) {
			data.putAll(context);
		}
		return createService(data);
	}

	public void returnService(LicensingService service) {
		if (service != null) {
			releaseService(service);
		}
	}

	/** Drops the default parameters. */
	public void dispose() {
		defaultParameters.clear();
	}
}
