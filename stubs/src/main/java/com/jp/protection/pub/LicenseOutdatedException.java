package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's exception thrown when a licence's key is outdated.
 */
public class LicenseOutdatedException extends RuntimeException {

	public LicenseOutdatedException() {
		super("The licence key is outdated");
	}
}
