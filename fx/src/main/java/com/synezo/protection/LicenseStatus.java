package com.synezo.protection;

import com.synezo.usernote.UserSession;
import com.synezo.usernote.model.UsernoteUser;

/**
 * The licence state the program runs under: online while the plan licence signed in the account
 * is applied, offline once the account's licence data cannot be checked; the buy and upgrade offers
 * follow the licence the protection support's host holds.
 */
public class LicenseStatus {

	private final ProtectionSupportHeadless protectionSupport;

	private boolean online;

	private String edition;

	private String licenseData;

	private String signature;

	public LicenseStatus(ProtectionSupportHeadless protectionSupport) {
		this.protectionSupport = protectionSupport;
	}

	/**
	 * Applies the plan licence signed in the account: its edition ("TRIAL" for a trial account),
	 * its licence data and the signature checked against it. The program is online from then on.
	 */
	public void applyLicense(String edition, String licenseData, String signature) {
		this.edition = edition;
		this.licenseData = licenseData;
		this.signature = signature;
		online = true;
	}

	/**
	 * Runs without the account's plan licence: its licence data was missing or failed its check.
	 */
	public void enableOfflineMode() {
		online = false;
	}

	public boolean isOnline() {
		return online;
	}

	/**
	 * True while the licence host holds no valid licence: a plan can be bought.
	 */
	public boolean canBuy() {
		return protectionSupport.isLicenseExpiredOrInvalid();
	}

	/**
	 * True when a plan can be bought and the signed-in user owns the account.
	 */
	public boolean canUpgrade() {
		return canBuy() && isOwner();
	}

	/**
	 * True when a plan can be bought and the signed-in user, not the account's owner, can ask the
	 * owner to upgrade.
	 */
	public boolean canRequestUpgrade() {
		return canBuy() && UserSession.getInstance().getUser() != null && !isOwner();
	}

	private boolean isOwner() {
		UsernoteUser user = UserSession.getInstance().getUser();
		return user != null && user.getRole() != null && user.getRole().isOwner();
	}
}
