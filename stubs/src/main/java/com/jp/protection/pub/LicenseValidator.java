package com.jp.protection.pub;

import java.util.Date;

/**
 * Stand-in for the licensing library's licence validator: what a licence check found.
 */
public interface LicenseValidator {

	/**
	 * The date the current licence expires, the grace period added when asked; null when there
	 * is no licence or it does not expire.
	 */
	Date getLicenseExpirationDate(boolean withGracePeriod);
}
