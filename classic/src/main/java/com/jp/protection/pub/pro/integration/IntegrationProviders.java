package com.jp.protection.pub.pro.integration;

/**
 * The registered licensing providers (the licensing wizard offers a provider's licence when one is
 * registered).
 */
public class IntegrationProviders {

	private IntegrationProviders() {
	}

	public static boolean hasProviders() {
		return LicensingProvider.hasProviders();
	}
}
