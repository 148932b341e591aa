package com.jp.protection.pub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.jp.protection.pub.pro.f;

/**
 * Stand-in for the licensing library's licence host: runs the licence check of the product
 * through its reader and keeps named values in its secret storages. No licence validates, so a
 * check reports the failure to the listener and answers false, and {@link #getLicense()} is a
 * licence that grants nothing (no type, no state).
 */
public class LicenseHost implements LicenseValidator, LicenseManager, f {

	/** The secret storage key of the time the product last shut down. */
	public static final String PROPERTY_PREVIOUS_SHUTDOWN_DATE = "previousShutdownDate";

	private final LicenseReader licenseReader;

	private LicenseHostListener listener;

	private final LicenseImpl noLicense = new LicenseImpl();

	private final List<FileSecretStorage> secretStorages = new ArrayList<FileSecretStorage>();

	private boolean allowFlexibleExpirationDate;

	private ProductInfo productInfo;

	private LicenseHostIssueResolver hostIssueResolver;

	public LicenseHost(LicenseReader licenseReader, LicenseHostListener listener) {
		this.licenseReader = licenseReader;
		this.listener = listener;
	}

	public LicenseReader getLicenseReader() {
		return licenseReader;
	}

	public LicenseHostListener getListener() {
		return listener;
	}

	public void setListener(LicenseHostListener listener) {
		this.listener = listener;
	}

	/** The resolver the issues of the licence check are handed to; null when there is none. */
	public LicenseHostIssueResolver getHostIssueResolver() {
		return hostIssueResolver;
	}

	public void setHostIssueResolver(LicenseHostIssueResolver hostIssueResolver) {
		this.hostIssueResolver = hostIssueResolver;
	}

	public ProductInfo getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(ProductInfo productInfo) {
		this.productInfo = productInfo;
	}

	public boolean isAllowFlexibleExpirationDate() {
		return allowFlexibleExpirationDate;
	}

	public void setAllowFlexibleExpirationDate(boolean allowFlexibleExpirationDate) {
		this.allowFlexibleExpirationDate = allowFlexibleExpirationDate;
	}

	/** The licence the reader validated, or a licence that grants nothing when there is none. */
	public License getLicense() {
		License license = licenseReader.getLicense();
		return license != null ? license : noLicense;
	}

	/** The licence's information: {@link #getLicense()}. */
	public LicenseInfo getLicenseInfo() {
		return getLicense();
	}

	/** The licence as its source reads it: {@link #getLicense()}; null when it has no source form. */
	public LicenseSource getLicenseSource() {
		License license = getLicense();
		return license instanceof LicenseSource ? (LicenseSource) license : null;
	}

	/** {@link #getLicense()}, the licence file read again first when asked. */
	public License getLicense(boolean reload) {
		if (reload) {
			try {
				licenseReader.readLicense();
			} catch (IOException e) {
				// no valid licence: getLicense() answers the empty one
			}
		}
		return getLicense();
	}

	/**
	 * Checks the licence of the product: reads the licence file and checks the licence's product
	 * version. A failed read is reported to the listener and answers false.
	 */
	public boolean checkLicense(String productCode, int productMajorVersion, int productMinorVersion) {
		try {
			licenseReader.readLicense();
		} catch (IOException e) {
			if (listener != null) {
				listener.showReaderError(licenseReader, e.getMessage());
			}
			return false;
		}
		License license = licenseReader.getLicense();
		return license instanceof LicenseImpl
				&& checkProductVersionsImpl((LicenseImpl) license, productCode, productMajorVersion, productMinorVersion);
	}

	/** Whether the licence covers the product version; by default the major versions are equal. */
	protected boolean checkProductVersionsImpl(LicenseImpl userLicense, String productCode, int productMajorVersion,
			int productMinorVersion) {
		return userLicense.getProductMajorVersion() == productMajorVersion;
	}

	public Date getLicenseExpirationDate(boolean withGracePeriod) {
		License license = getLicense();
		Date expiry = license.getLicenseExpireDate();
		if (expiry == null || !withGracePeriod) {
			return expiry;
		}
		return new Date(expiry.getTime() + license.getGracePeriod() * 24L * 60L * 60L * 1000L);
	}

	/** The evaluation licence agreement of the product. */
	public String getLicenseTextEvaluation() {
		return productInfo != null ? productInfo.getLicenseTextEvaluation() : null;
	}

	/** The commercial licence agreement of the product. */
	public String getLicenseTextCommercial() {
		return productInfo != null ? productInfo.getLicenseTextCommercial() : null;
	}

	public void addSecretStorage(FileSecretStorage storage) {
		secretStorages.add(storage);
	}

	/**
	 * The value stored under the key: from the first storage that holds it (every storage when
	 * allStorages, else the first only), the default when none does or it is no number. Read
	 * failures are written to the error stream when verbose.
	 */
	public long loadSecretStorageLongProperty(String key, boolean allStorages, long defaultValue, boolean verbose) {
		String value = loadSecretStorageProperty(key, allStorages, verbose);
		try {
			return value != null ? Long.parseLong(value.trim()) : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** As {@link #loadSecretStorageLongProperty}, for an int value. */
	public int loadSecretStorageIntProperty(String key, boolean allStorages, int defaultValue, boolean verbose) {
		String value = loadSecretStorageProperty(key, allStorages, verbose);
		try {
			return value != null ? Integer.parseInt(value.trim()) : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** Stores the value under the key in every secret storage. */
	public void saveSecretStorageProperty(String key, String value) {
		for (FileSecretStorage storage : secretStorages) {
			try {
				storage.save(key, value);
			} catch (IOException e) {
				System.err.println("Secret storage " + storage.getFile() + " not written: " + e.getMessage());
			}
		}
	}

	protected String loadSecretStorageProperty(String key, boolean allStorages, boolean verbose) {
		for (FileSecretStorage storage : secretStorages) {
			try {
				String value = storage.load(key);
				if (value != null) {
					return value;
				}
			} catch (IOException e) {
				if (verbose) {
					System.err.println("Secret storage " + storage.getFile() + " not read: " + e.getMessage());
				}
			}
			if (!allStorages) {
				break;
			}
		}
		return null;
	}

	/** The value stored under the key in the secret storages, the default when none holds it. */
	public String getValue(String key, String defaultValue) {
		String value = loadSecretStorageProperty(key, true, false);
		return value != null ? value : defaultValue;
	}

	/** {@link #getLicenseExpirationDate(boolean)}. */
	public Date b(boolean withGracePeriod) {
		return getLicenseExpirationDate(withGracePeriod);
	}

	/** The activation key of {@link #getLicense()}. */
	public String C() {
		return getLicense().getActivationKey();
	}

	/** {@link #getLicenseReader()}. */
	public LicenseReader f() {
		return getLicenseReader();
	}

	/** {@link #getLicense()}. */
	public License n() {
		return getLicense();
	}

	/** Whether {@link #getLicense()} is valid (status 2). */
	public boolean s() {
		return getLicense().getStatus() == 2;
	}

	/** No activation numbers are kept, so no activation key can be made from them: answers 0. */
	public long a(String key, boolean allStorages, long defaultValue, boolean verbose) {
		return 0L;
	}

	/** This host, the protection whose licence is in force. */
	public f q() {
		return this;
	}

	/** {@link #s()}. */
	public boolean l() {
		return s();
	}

	/** The licence's count that a new account's position follows; the licence grants nothing, so 0. */
	public int a_3(i licence) {
		return 0;
	}
}
