package com.jp.protection.pub;

/**
 * Stand-in for the licensing library's headless protection factory: creates the licence host of
 * the product. The factory class may be replaced (subclasses set {@link #fProtectionFactoryClass}
 * and clear {@link #fInstance}); its hooks create the host.
 */
public class HeadlessProtectionFactory {

	protected static Class<?> fProtectionFactoryClass = HeadlessProtectionFactory.class;

	protected static HeadlessProtectionFactory fInstance;

	/** The factory of the current factory class, created on first use. */
	public static synchronized HeadlessProtectionFactory getInstance() {
		if (fInstance == null) {
			try {
				fInstance = (HeadlessProtectionFactory) fProtectionFactoryClass.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Protection factory " + fProtectionFactoryClass.getName(), e);
			}
		}
		return fInstance;
	}

	/** A licence host for the reader, reporting to the listener, made by the current factory. */
	public static LicenseHost createLicenseHost(LicenseReader licenseReader, LicenseHostListener hostListener) {
		return getInstance().createLicenseHostInt(licenseReader, hostListener);
	}

	/** Creates the host; an adapter (or no listener) goes to {@link #doCreateLicenseHost}. */
	protected LicenseHost createLicenseHostInt(LicenseReader licenseReader, LicenseHostListener hostListener) {
		if (hostListener == null || hostListener instanceof LicenseAdapter) {
			return doCreateLicenseHost(licenseReader, (LicenseAdapter) hostListener);
		}
		return new LicenseHost(licenseReader, hostListener);
	}

	protected LicenseHost doCreateLicenseHost(LicenseReader licenseReader, LicenseAdapter adapter) {
		return new LicenseHost(licenseReader, adapter);
	}
}
