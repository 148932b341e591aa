package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's licence host listener: told when a licence check fails.
 */
public interface LicenseHostListener {

	/** No valid licence could be read; the message says why. */
	void showReaderError(LicenseReader reader, String message);
}
