package com.jp.protection.pub.pro.lserver;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the licensing library's licensing service provider factory: the registry of the
 * provider classes that reach a licence server, by id.
 */
public class LicensingServiceProviderFactory {

	private static final LicensingServiceProviderFactory instance = new LicensingServiceProviderFactory();

	private final Map<String, Class<?>> providerClasses = new LinkedHashMap<String, Class<?>>();

	public static LicensingServiceProviderFactory getInstance() {
		return instance;
	}

	/**
	 * Registers the provider class under the id, replacing an earlier one. The label, description,
	 * address and preferred flag describe the provider to a licence server dialog.
	 */
	public void registerProvider(String id, Class<?> providerClass, String address, boolean preferred) {
		registerProvider(id, providerClass, null, null, address, preferred);
	}

	/**
	 * Creates a provider of the class registered under the id, initialized with the parameters;
	 * null when none is registered there.
	 */
	public LicensingServiceProvider createProvider(String id, Map parameters) {
		Class<?> providerClass;
		synchronized (this) {
			providerClass = providerClasses.get(id);
		}
		if (providerClass == null) {
			return null;
		}
		try {
			LicensingServiceProvider provider = (LicensingServiceProvider) providerClass.getDeclaredConstructor().newInstance();
			if (provider instanceof AbstractLicensingServiceProvider) {
				((AbstractLicensingServiceProvider) provider).initialize(false, parameters);
			}
			return provider;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Licensing service provider " + id + " not created", e);
		}
	}

	public synchronized void registerProvider(String id, Class<?> providerClass, String label, String description,
			String address, boolean preferred) {
		providerClasses.put(id, providerClass);
	}
}
