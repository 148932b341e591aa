package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's licence listener base under its short member names: told
 * of the licence events of a protection manager and of its reader's failures. Each event is
 * ignored until a subclass handles it.
 */
public class k {

	public void a(m manager, i license) {
	}

	public void a(m manager, i license, boolean renewal) {
	}

	public void a(m manager, i license, int days) {
	}

	public void a(m manager, i license, String info, boolean activationKey) {
	}

	public void b(m manager, i license, String info) {
	}

	public void b(LicenseReader reader, String reason) {
	}

	public void c(m manager, i license) {
	}

	public void c(m manager, i license, String info) {
	}

	public void c(LicenseReader reader, String reason) {
	}

	public void d(m manager, i license) {
	}

	public void e(m manager, i license) {
	}
}
