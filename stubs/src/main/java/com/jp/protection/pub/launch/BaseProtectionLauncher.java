package com.jp.protection.pub.launch;

import com.jp.protection.pub.LicenseChecker;
import com.jp.protection.pub.LicenseHost;
import com.jp.protection.pub.LicenseHostIssueResolver;
import com.jp.protection.pub.LicenseHostListener;
import com.jp.protection.pub.LicenseInfo;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.ProductInfo;

/**
 * Stand-in for the licensing library's launcher base: sets up the licence reader, the licence
 * listener, the licence host with its issue resolver and the licence checker of a product from
 * its launcher configuration, and runs the licence check. Subclasses make the parts.
 */
public abstract class BaseProtectionLauncher {

	protected ProtectionLauncherConfig launcherConfig;

	protected LicenseReader licenseReader;

	protected LicenseHostListener licenseAdapter;

	protected LicenseHost licenseHost;

	protected LicenseChecker licenseChecker;

	protected BaseProtectionLauncher(ProtectionLauncherConfig config, LicenseReader reader) {
		this.launcherConfig = config;
		this.licenseReader = reader;
	}

	/**
	 * Installs the protection factory, configures the reader, creates the listener, the host and
	 * the checker, and wires the resolvers.
	 */
	public void init() {
		installFactory(launcherConfig);
		applyConfiguration();
		createLicenseAdapter();
		licenseHost = createLicenseManager();
		licenseHost.setProductInfo(getProductInfo());
		licenseChecker = createLicenseChecker();
		wireResolvers();
	}

	public ProtectionLauncherConfig getConfig() {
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

	public LicenseChecker getLicenseChecker() {
		return licenseChecker;
	}

	/** Hook run first: installs the protection factory the configuration asks for. */
	protected void installFactory(ProtectionLauncherConfig config) {
	}

	/** Creates the licence reader when none was given. */
	protected void applyConfiguration() {
		if (licenseReader == null) {
			licenseReader = createDefaultLicenseReader();
		}
	}

	protected LicenseReader createDefaultLicenseReader() {
		return new LicenseReader();
	}

	/** Hands the host its issue resolver. */
	protected void wireResolvers() {
		licenseHost.setHostIssueResolver(createHostResolver());
	}

	/** Creates {@link #licenseAdapter}. */
	protected abstract void createLicenseAdapter();

	protected abstract LicenseHost createLicenseManager();

	protected abstract LicenseHostIssueResolver createHostResolver();

	protected abstract LicenseChecker createLicenseChecker();

	/**
	 * Checks the licence of the configured product version; the licence file is read again for a
	 * strong check and a weak one alike.
	 */
	public boolean verifyLicense(boolean strongCheck) {
		ProductInfo info = getProductInfo();
		return licenseHost.checkLicense(info.getProductCode(), info.getMajorVersion(), info.getMinorVersion());
	}

	/** The licence's edition and version, as the about dialog names it. */
	protected String getLicenseDescription(LicenseInfo licenseInfo) {
		String edition = licenseInfo.getProductEdition();
		return edition != null ? edition + " " + licenseInfo.getVersion() : licenseInfo.getVersion();
	}
}
