package com.synezo.evc;

/**
 * Short access to the texts of the com.synezo.evc messages bundle (as Messages2.getMessage).
 */
public class e {

	private e() {
	}

	public static String a(String key) {
		return Messages2.getMessage(key);
	}

}
