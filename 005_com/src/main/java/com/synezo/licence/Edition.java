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
	public boolean isFree() {
		return !licenseManager.isLicensed();
	}

	/**
	 * @return Whether the program runs as the free edition
	 */
	public boolean isFreeEdition() {
		return isFree();
	}

	/**
	 * @return Whether the edition's functions are restricted: the free edition's are
	 */
	public boolean isRestricted() {
		return isFree();
	}

	/**
	 * @return Whether the edition's functions are restricted
	 */
	public boolean isRestrictedEdition() {
		return isRestricted();
	}

	/**
	 * @return Whether the edition's functions are restricted
	 */
	public boolean isLimited() {
		return isRestricted();
	}

	/**
	 * @return Whether the edition's functions are restricted
	 */
	public boolean isLimitedEdition() {
		return isRestricted();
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
	 * @return Whether the edition has no requirements
	 */
	public boolean isNoRequirements() {
		return isRequirementsDisabled();
	}

	/**
	 * @return Whether the edition hides the requirements
	 */
	public boolean hidesRequirements() {
		return isRequirementsDisabled();
	}

	/**
	 * @return Whether the edition has no comments
	 */
	public boolean isCommentsDisabled() {
		return isRestricted();
	}

	/**
	 * @return Whether the edition has no commenting
	 */
	public boolean isCommentingDisabled() {
		return isCommentsDisabled();
	}

	/**
	 * @return Whether the edition hides the comments
	 */
	public boolean hidesComments() {
		return isCommentsDisabled();
	}

	/**
	 * @return Whether the edition has no activity scenarios
	 */
	public boolean isScenariosDisabled() {
		return isRestricted();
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
		if (isFree()) {
			return false;
		}
		int bit = Integer.parseInt(featureId);
		return (licenseManager.getLicense().getLicenseOptions() & (1 << bit)) != 0;
	}

	/**
	 * @param featureId Number of the feature
	 * @return Whether the licence grants the feature
	 */
	public boolean isEnabled(String featureId) {
		return hasFeature(featureId);
	}

	/**
	 * @param featureId Number of the feature
	 * @return Whether the licence grants the feature
	 */
	public boolean isFeatureEnabled(String featureId) {
		return hasFeature(featureId);
	}

	/**
	 * @param editionName Name of an edition
	 * @return Whether the program runs as the free edition or the licence names the given edition
	 */
	private boolean is(String editionName) {
		if (isFree()) {
			return true;
		}
		License license = licenseManager.getLicense();
		return editionName.equalsIgnoreCase(license.getProductEdition());
	}
}
