package com.synezo.util;

import com.synezo.server.model.user.MAccount;

/**
 * The maintenance period of licence accounts.
 */
public class AccountUtils {

	/** Days before the maintenance can no longer be renewed at the renewal price. */
	public static final long RENEWAL_WINDOW_DAYS = 30;

	private static final long DAY = 1000L * 60 * 60 * 24;

	/**
	 * Whole days until the maintenance expires, counting the current day (0 or less once expired);
	 * -1 when the account has no maintenance date.
	 */
	public static Long getMaintenanceExpirationDays(MAccount account) {
		if (account.getMaintenanceExpirationDate() == null) {
			return -1L;
		}
		long diff = account.getMaintenanceExpirationDate().getTime() - System.currentTimeMillis();
		return diff / DAY + (diff >= 0 ? 1 : 0);
	}

	/** Whether the maintenance can be renewed: it has a date and has not ended more than the window ago. */
	public static Boolean getCanRenewMaintenance(MAccount account) {
		return account.getMaintenanceExpirationDate() != null
				&& getMaintenanceExpirationDays(account) > -RENEWAL_WINDOW_DAYS;
	}
}
