/*
 * Three outcomes of license setup: no license, installed, or installation canceled.
 */
package com.synezo.evc.igu.main;

public enum LicenseStatus {
	NO_LICENSE, LICENSE_INSTALLED, LICENSE_INSTALL_CANCELED;
}
