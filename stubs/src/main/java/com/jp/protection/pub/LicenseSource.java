package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's licence source: where a licence's values are read from.
 */
public interface LicenseSource {

	/** The licence type; 0 when there is no licence. */
	int getLicenseType();

	/** A short text naming the licence, for messages. */
	String getDescription();
}
