package com.jp.protection.pub.launch;

import com.jp.protection.pub.HeadlessProtectionFactory;
import com.jp.protection.pub.LicenseAdapter;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;

/**
 * Stand-in for the licensing library's headless launcher: sets up the licence reader and host of
 * the product from the launcher configuration and runs the licence check.
 */
public class HeadlessProtectionLauncher {

	private final ProtectionLauncherConfig launcherConfig;

	private final LicenseReader licenseReader;

	private final LicenseAdapter defaultListener = new LicenseAdapter();

	private LicenseHost licenseHost;

	private boolean verbose;

	public HeadlessProtectionLauncher(ProtectionLauncherConfig launcherConfig, LicenseReader licenseReader) {
		this.launcherConfig = launcherConfig;
		this.licenseReader = licenseReader != null ? licenseReader : new LicenseReader();
	}

	/** Runs {@link #initProfessional} and creates the licence host through the protection factory. */
	public void init() {
		initProfessional(launcherConfig);
		licenseHost = HeadlessProtectionFactory.createLicenseHost(licenseReader, defaultListener);
		licenseHost.setProductInfo(getProductInfo());
	}

	/** Hook for the professional set-up, run before the licence host is created. */
	protected void initProfessional(ProtectionLauncherConfig launcherConfig) {
	}

	public ProtectionLauncherConfig getLauncherConfig() {
		return launcherConfig;
	}

	public ProductInfo getProductInfo() {
		return launcherConfig.getProductInfo();
	}

	public LicenseReader getLicenseReader() {
		return licenseReader;
	}

	public LicenseHost getLicenseHost() {
		return licenseHost;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
		defaultListener.setVerbose(verbose);
	}

	/**
	 * Checks the licence of the configured product version; the licence file is read again for a
	 * strong check and a weak one alike.
	 */
	public boolean checkLicense(boolean strongCheck) {
		ProductInfo info = getProductInfo();
		return licenseHost.checkLicense(info.getProductCode(), info.getMajorVersion(), info.getMinorVersion());
	}

	/** Makes the adapter the host's listener; null restores the default one. */
	public void replaceDefaultLicenseListener(LicenseAdapter adapter) {
		licenseHost.setListener(adapter != null ? adapter : defaultListener);
	}
}
