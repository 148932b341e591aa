package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's licence acceptance delegate: asks the user to accept the
 * licence of a context.
 */
public interface LicenseAcceptanceDelegate {

	/** Answers whether the user accepted the context's licence. */
	boolean acceptLicense(LicenseContext context);
}
