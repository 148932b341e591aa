package com.jp.protection.pub.pro.integration;

/**
 * What the licensing integration offers: online activation goes through a registered licensing
 * provider.
 */
public class IntegrationSupport {

	private IntegrationSupport() {
	}

	public static boolean isActivationAvailable() {
		return LicensingProvider.hasProviders();
	}
}
