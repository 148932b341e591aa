package com.synezo.evc;

import com.synezo.evc.igu.main.Application;

/**
 * Features that the licensed edition enables, by their numeric id
 */
public class FeatureFlags {

	/**
	 * @param featureId Id of the feature
	 * @return True when the edition of the licence holds the feature
	 */
	public static boolean isEnabled(String featureId) {
		return Application.edition.hasFeature(featureId);
	}
}
