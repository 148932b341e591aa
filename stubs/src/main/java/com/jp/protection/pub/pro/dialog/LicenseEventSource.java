package com.jp.protection.pub.pro.dialog;

/**
 * Stand-in for the licensing library's licence event source: told when a licence notice dialog's
 * status changes.
 */
public interface LicenseEventSource {

	void notifyStatus(DialogIcon dialog, int status);
}
