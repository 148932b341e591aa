package com.jp.protection.pub;

import com.jp.protection.pub.pro.LicenseHostPro;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Vector;

/**
 * Stand-in for the licensing library's professional licence host base: a licence host that tells
 * its licence listeners of licence events and keeps named values (dates, counters) in its secret
 * storages. No licence validates: {@link #checkValidity} answers whether the licence is valid
 * (status 2), which the empty licence never is.
 */
public class MaximizeHoverListener extends LicenseHostPro {

	/** The licence property holding the licence's signature. */
	public static final String SIGNATURE = "signature";

	/** The licence status of a valid licence. */
	public static final int STATUS_VALID = 2;

	/** What decides on outdated keys; none by default. */
	public interface Policy {

		boolean isKeyOutdated(MaximizeHoverListener host, String key);

		boolean isOutdated(MaximizeHoverListener host);

		boolean allowAccess(MaximizeHoverListener host);
	}

	/** The registered licence listeners. */
	protected Vector listeners = new Vector();

	/** The default licence listener. */
	protected LicenseListener listener;

	protected Policy policy;

	/** The format of the dates shown to the user. */
	protected DateFormat dateFormat = DateFormat.getDateInstance();

	private boolean checkEnabled = true;

	private boolean debug;

	public MaximizeHoverListener() {
		this(new LicenseReader());
	}

	public MaximizeHoverListener(LicenseReader reader) {
		this(reader, null);
	}

	public MaximizeHoverListener(LicenseReader reader, LicenseListener listener) {
		super(reader, listener);
		this.listener = listener;
		if (listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void setListener(LicenseHostListener hostListener) {
		super.setListener(hostListener);
		if (listener != null) {
			listeners.remove(listener);
		}
		listener = hostListener instanceof LicenseListener ? (LicenseListener) hostListener : null;
		if (listener != null) {
			listeners.add(listener);
		}
	}

	public void addLicenseListener(LicenseListener l) {
		listeners.add(l);
	}

	public void removeLicenseListener(LicenseListener l) {
		listeners.remove(l);
	}

	/** The licence, the licence file read again first when asked; null is never answered. */
	public LicenseInfo findLicense(boolean reload) {
		return getLicense(reload);
	}

	/** Reads the licence through the given reader. */
	public void loadLicense(LicenseReader reader) {
		try {
			reader.readLicense();
		} catch (java.io.IOException e) {
			if (listener != null) {
				listener.showReaderError(reader, e.getMessage());
			}
		}
	}

	/**
	 * Checks the licence of the product version: a valid licence (status 2) that is checked with
	 * {@link #checkValidity}; each outcome is reported through {@link #onStatusChange}.
	 */
	public void onUpdate(String productCode, int majorVersion, int minorVersion, boolean force) {
		LicenseInfo license = findLicense(force);
		if (!(license instanceof LicenseImpl)) {
			return;
		}
		LicenseImpl impl = (LicenseImpl) license;
		boolean valid = checkEnabled && checkLicense(productCode, majorVersion, minorVersion)
				&& checkValidity(impl, productCode, majorVersion, minorVersion);
		onStatusChange(impl, valid ? STATUS_VALID : impl.getStatus());
	}

	/** Whether the licence is valid (status 2). */
	protected boolean checkValidity(LicenseImpl license, String productCode, int majorVersion, int minorVersion) {
		return license.getStatus() == STATUS_VALID;
	}

	/** Called when the licensed product starts. */
	protected void onStart(LicenseImpl license, String productCode, int majorVersion, int minorVersion) {
	}

	/** Called when the licensed product closes. */
	protected void onClose(LicenseImpl license, String productCode, int majorVersion, int minorVersion) {
	}

	/** Called with the status the last check found. */
	protected void onStatusChange(LicenseImpl license, int status) {
	}

	/** Tells the listeners whether the licence enables the feature. */
	protected void notifyFeatureEnabled(MaximizeHoverListener host, LicenseInfo license, String feature,
			boolean enabled) {
		for (Object l : new Vector(listeners)) {
			((LicenseListener) l).featureEnabled(host, license, feature, enabled);
		}
	}

	public boolean isCheckEnabled() {
		return checkEnabled;
	}

	public void setCheckEnabled(boolean checkEnabled) {
		this.checkEnabled = checkEnabled;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/** The licence's expiry date, with its grace period when asked; null when it has none. */
	protected Date readExpiry(boolean withGracePeriod) {
		return getLicenseExpirationDate(withGracePeriod);
	}

	/** The date stored under the key (milliseconds), or the default when none is. */
	protected Date readDate(String key, boolean allStorages, Date defaultValue, boolean verbose) {
		long time = loadSecretStorageLongProperty(key, allStorages, 0L, verbose);
		return time != 0L ? new Date(time) : defaultValue;
	}

	/** The counter stored under the key, or the default when none is. */
	protected int readCount(String key, boolean allStorages, int defaultValue, boolean verbose) {
		return loadSecretStorageIntProperty(key, allStorages, defaultValue, verbose);
	}

	/** The value stored under the key, or the default when none is. */
	protected String readValue(String key, String defaultValue) {
		String value = loadSecretStorageProperty(key, true, false);
		return value != null ? value : defaultValue;
	}

	/** Stores the value under the key. */
	protected void writeValue(String key, String value) {
		saveSecretStorageProperty(key, value);
	}

	/** No activation numbers are kept, so no activation key can be made from them: answers 0. */
	public long readValue(String key, boolean allStorages, long defaultValue, boolean verbose) {
		return 0L;
	}

	/** {@link #readValue}, for the licence sessions. */
	public String getProperty(String key, String defaultValue) {
		return readValue(key, defaultValue);
	}

	/** {@link #writeValue}, for the licence sessions. */
	public void setProperty(String key, String value) {
		writeValue(key, value);
	}

	protected void logError(Exception e) {
		if (debug) {
			e.printStackTrace();
		}
	}

	/** Registers a licence session of the host: it gets the host's licence events. */
	public void registerSession(AppSettings session) {
		addLicenseListener(session);
	}

	/** Unregisters a licence session of the host. */
	public void unregisterSession(AppSettings session) {
		removeLicenseListener(session);
	}

	/** The signature the licence carries (its property {@link #SIGNATURE}), sent with its validation; null when it has none. */
	public String getSignature(LicenseInfo license) {
		return license.getProperty(SIGNATURE, null);
	}

	/** The data of the host's licence as text; empty when the licence holds none. */
	public String getLicenseData() {
		LicenseInfo license = findLicense(false);
		byte[] data = license instanceof LicenseImpl ? ((LicenseImpl) license).getData() : null;
		return data != null ? new String(data, StandardCharsets.ISO_8859_1) : "";
	}

	/** What holds the host's licence file: its licence reader. */
	public LicenseReader getLicenseFileHolder() {
		return getLicenseReader();
	}

	/** The licensing query as it is sent: its UTF-8 bytes, Base64. */
	public String encodeQuery(String query) {
		return Base64.getEncoder().encodeToString(query.getBytes(StandardCharsets.UTF_8));
	}

	/** The checksum sent with a licensing query: the SHA-256 digest of its UTF-8 bytes, Base64. */
	public String signQuery(String query) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(query.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Drops the listeners. */
	public void dispose() {
		listeners.clear();
	}
}
