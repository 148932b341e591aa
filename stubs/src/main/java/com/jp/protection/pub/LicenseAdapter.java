package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's licence adapter: the default listener of a licence host,
 * which writes a failed check to the error stream when verbose.
 */
public class LicenseAdapter implements LicenseHostListener {

	private boolean verbose;

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public void showReaderError(LicenseReader reader, String message) {
		if (verbose) {
			System.err.println("Licence check failed: " + message);
		}
	}
}
