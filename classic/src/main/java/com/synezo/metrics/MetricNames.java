/*
 * Looks up display names for metric keys in the metricNames resource bundle, which is loaded once
 * when the class initialises.
 */
package com.synezo.metrics;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MetricNames {
	private static final String bundleName = "com.synezo.metrics.metricNames";
	private static final ResourceBundle bundle = ResourceBundle.getBundle(bundleName);
	
	private MetricNames() {}
	
	public static String getMetricName(String key) {
		try {
			return bundle.getString(key);
		} catch(MissingResourceException e) {
			// Any key missing from the bundle maps to UNKNOWN.
			return "UNKNOWN";
		}
	}
}
