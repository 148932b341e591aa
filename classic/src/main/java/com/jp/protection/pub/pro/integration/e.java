package com.jp.protection.pub.pro.integration;

/**
 * A licensing provider whose facade is a {@link d}, found by its id among the registered
 * providers.
 */
public abstract class e extends LicensingProvider {

	public abstract d getLicensingFacade();

	/**
	 * @param providerId Id the provider was registered under; null for the default provider
	 * @return The provider registered under the id
	 */
	public static e a(String providerId) {
		return (e) getProvider(providerId);
	}
}
