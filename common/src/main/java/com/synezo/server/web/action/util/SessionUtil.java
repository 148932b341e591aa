package com.synezo.server.web.action.util;

import com.synezo.server.model.user.MAccount;

import java.util.Date;

/**
 * The expiration rules of accounts: an account is expired once the end of its current period has
 * passed; past the erase-everything expiration once {@link #ERASE_EVERYTHING_DAYS} more days have
 * gone by; its maintenance is expired once its maintenance expiration date has passed.
 */
public class SessionUtil {

	/** Days after expiring after which an account's data is to be erased. */
	public static final int ERASE_EVERYTHING_DAYS = 90;

	private static final long DAY = 1000L * 60 * 60 * 24;

	public static Boolean isAccountExpired(MAccount account) {
		Date end = periodEnd(account);
		return end != null && end.before(new Date());
	}

	public static boolean isAccountPastEraseEverythingExpiration(MAccount account) {
		Date end = periodEnd(account);
		return end != null && end.getTime() + ERASE_EVERYTHING_DAYS * DAY < System.currentTimeMillis();
	}

	public static Boolean isMaintenanceExpired(MAccount account) {
		Date maintenance = account.getMaintenanceExpirationDate();
		return maintenance != null && maintenance.before(new Date());
	}

	private static Date periodEnd(MAccount account) {
		return account.getPeriod() != null ? account.getPeriod().getEnd() : null;
	}
}
