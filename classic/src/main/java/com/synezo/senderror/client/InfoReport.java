/*
 * Renders an info report for a ProductEvent instead of an exception; StartupReporter builds it and
 * StartupReportTask sends it through ReportAction.
 */
package com.synezo.senderror.client;

import java.util.Enumeration;
import java.util.Properties;

public class InfoReport extends ErrorReport {
	private ProductEvent event;
	/**
	 * Kept here because the base constructor used leaves the base class's private properties null.
	 */
	private Properties properties2;

	/**
	 * Constructor
	 * 
	 * @param event2
	 * @param properties
	 */
	public InfoReport(ProductEvent event2, Properties properties) {
		super();
		this.event = event2;
		this.properties2 = properties;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("Client Info Report\n\n");
		// add version
		sb.append("Acme Designer version: " + getProductVersion() + "\n");
		// Unlike ErrorReport, the license line is printed for every edition and carries no edition
		// name.
		sb.append("Acme Designer license: " + getLicense() + "\n");
		if (properties2 != null && properties2.size() > 0) {
			if (properties2.containsKey("os.name")) {
				sb.append("SO: " + properties2.getProperty("os.name") + "\n");
			}
			if (properties2.containsKey("user.name")) {
				sb.append("User name: " + properties2.getProperty("user.name")
						+ "\n");
			}
			if (properties2.containsKey("user.country")) {
				sb.append("User country: "
						+ properties2.getProperty("user.country") + "\n");
			}
			if (properties2.containsKey("user.language")) {
				sb.append("User language: "
						+ properties2.getProperty("user.language") + "\n");
			}
		}
		sb.append("\nMessage:\n");
		// ProductEvent.toString reads the "jpStartedTimes" preference at this moment, so a count
		// of 2 gives the description followed by " for the second time".
		sb.append(event.toString());
		// With the system properties passed by StartupReportTask, this lists each system property.
		if (properties2 != null && properties2.size() > 0) {
			StringBuffer sbProp = new StringBuffer();
			for (Enumeration keys = properties2.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				sbProp.append(key);
				sbProp.append(": ");
				sbProp.append(properties2.getProperty(key));
				sbProp.append("\n");
			}
			sb.append("\n\nAdditional Info:\n");
			sb.append(sbProp.toString());
			sb.append("\n\n");
		}
		return sb.toString();
	}
}
