package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's licence reader issue resolver: asked to fix a licence
 * reader's failed read (the licence check) or a broken licence (the repair); answers whether the
 * licence may be read again.
 */
public interface LicenseReaderIssueResolver {

	boolean runReaderCheck(LicenseReader reader);

	boolean runReaderRepair(LicenseReader reader);
}
