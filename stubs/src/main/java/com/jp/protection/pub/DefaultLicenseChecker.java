package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's default licence checker, used when the checker dialog is
 * off.
 */
public class DefaultLicenseChecker implements LicenseChecker {
}
