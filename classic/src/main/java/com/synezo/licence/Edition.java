package com.synezo.licence;

import com.jp.protection.pub.License;

/**
 * The edition the program runs as, read from its licence. Without a licensed licence the program is the free
 * edition: restricted, without requirements, comments and the numbered features. A licence names its edition
 * (lite, basic, web, standalone) and grants feature n when bit n of its options is set.
 */
public class Edition {

	/**
	 * Licence manager whose licence gives the edition
	 */
	private final LicenceManager licenseManager;

	/**
	 * Constructor
	 * @param licenseManager Licence manager whose licence gives the edition
	 */
	Edition(LicenceManager licenseManager) {
		this.licenseManager = licenseManager;
	}

	/**
	 * @return Licence manager whose licence gives the edition
	 */
	public LicenceManager getLicenseManager() {
		return licenseManager;
	}

	/**
	 * @return Whether the program runs as the free edition
	 */
	public boolean isFreeEdition() {
		return !licenseManager.isLicensed();
	}

	/**
	 * @return Whether the edition's functions are restricted: the free edition's are
	 */
	public boolean isRestricted() {
		return isFreeEdition();
	}

	/**
	 * @return Whether the user's widget libraries are restricted
	 */
	public boolean isMyWidgetsRestricted() {
		return isRestricted();
	}

	/**
	 * @return Whether the edition has no requirements
	 */
	public boolean isRequirementsDisabled() {
		return isRestricted();
	}

	/**
	 * @return Whether the edition has no comments
	 */
	public boolean isCommentsDisabled() {
		return isRestricted();
	}

	/**
	 * @return Whether the edition has no activity scenarios
	 */
	public boolean isScenariosDisabled() {
		return isRestricted();
	}

	/**
	 * @return Whether the edition has no Teamwork
	 */
	public boolean isTeamworkDisabled() {
		return isRestricted();
	}

	/**
	 * @return Whether the licence names the VP edition; never while the program runs as the free edition
	 */
	public boolean isVpEnabled() {
		return !isFreeEdition() && is("vp");
	}

	/**
	 * @return Whether the program runs as the lite edition or the free one
	 */
	public boolean isLite() {
		return is("lite");
	}

	/**
	 * @return Whether the program runs as the basic edition or the free one
	 */
	public boolean isBasic() {
		return is("basic");
	}

	/**
	 * @return Whether the program runs as the web edition or the free one
	 */
	public boolean isWeb() {
		return is("web");
	}

	/**
	 * @return Whether the program runs as the standalone edition or the free one
	 */
	public boolean isStandalone() {
		return is("standalone");
	}

	/**
	 * @param featureId Number of the feature
	 * @return Whether the licence grants the feature
	 */
	public boolean hasFeature(String featureId) {
		if (isFreeEdition()) {
			return false;
		}
		int bit = Integer.parseInt(featureId);
		return (licenseManager.getLicense().getLicenseOptions() & (1 << bit)) != 0;
	}

	/**
	 * @param editionName Name of an edition
	 * @return Whether the program runs as the free edition or the licence names the given edition
	 */
	private boolean is(String editionName) {
		if (isFreeEdition()) {
			return true;
		}
		License license = licenseManager.getLicense();
		return editionName.equalsIgnoreCase(license.getProductEdition());
	}
}
