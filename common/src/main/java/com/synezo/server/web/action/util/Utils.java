package com.synezo.server.web.action.util;

/**
 * Small helpers of the web beans.
 */
public class Utils {

	/** The value, or 0 when it is null. */
	public static Long nullToZero(Long value) {
		return value == null ? Long.valueOf(0) : value;
	}
}
