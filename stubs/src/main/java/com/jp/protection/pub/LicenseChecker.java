package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's licence checker: the check a launcher keeps beside its
 * licence host.
 */
public interface LicenseChecker {
}
