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
	public synchronized void registerProvider(String id, Class<?> providerClass, String label, String description,
			String address, boolean preferred) {
		providerClasses.put(id, providerClass);
	}
}
