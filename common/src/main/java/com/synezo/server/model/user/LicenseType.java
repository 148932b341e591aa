package com.synezo.server.model.user;

/**
 * How a period of an account is licensed: the kinds of account that run by periods (see
 * {@link AccountType}).
 */
public enum LicenseType {
	TRIAL, SUBSCRIPTION, LICENSES, FREE
}
