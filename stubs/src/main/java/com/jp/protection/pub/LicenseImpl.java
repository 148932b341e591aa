package com.jp.protection.pub;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the licensing library's licence. No licence is issued here: an instance holds no
 * type, state, number, dates or product, so it grants nothing.
 */
public class LicenseImpl implements License, LicenseSource {

	private int licenseType;

	private int licenseState;

	private String activationKey;

	private String licenseNumber;

	private Date licenseIssueDate;

	private Date licenseExpireDate;

	private int gracePeriod;

	private int licenseOptions;

	private String product;

	private String productEdition;

	private int productMajorVersion;

	private int productMinorVersion;

	private int userLicensingModel;

	private int flags;

	private int protectionType;

	private String userName;

	private int warningDays = -1;

	private int trialDays = -1;

	private int usageDays = -1;

	private final Properties properties = new Properties();

	private int quantity;

	private String note;

	private int users;

	private int seats;

	private int level;

	private final Map attributes = new LinkedHashMap();

	private final Map licenseFlags = new LinkedHashMap();

	public int getLicenseType() {
		return licenseType;
	}

	public int getLicenseState() {
		return licenseState;
	}

	public String getActivationKey() {
		return activationKey;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public Date getLicenseIssueDate() {
		return licenseIssueDate;
	}

	public Date getLicenseExpireDate() {
		return licenseExpireDate;
	}

	public int getGracePeriod() {
		return gracePeriod;
	}

	public int getLicenseOptions() {
		return licenseOptions;
	}

	public String getProduct() {
		return product;
	}

	public String getProductEdition() {
		return productEdition;
	}

	/** {@link #getProductEdition()}. */
	public String getEditionCode() {
		return getProductEdition();
	}

	public int getProductMajorVersion() {
		return productMajorVersion;
	}

	public int getProductMinorVersion() {
		return productMinorVersion;
	}

	public int getUserLicensingModel() {
		return userLicensingModel;
	}

	public int getStatus() {
		return licenseState;
	}

	/**
	 * Sets the licence's status. The valid status (2) is not set here: only the validation of a
	 * licence makes it valid, so it is refused with an IllegalArgumentException.
	 */
	public void setStatus(int status) {
		if (status == MaximizeHoverListener.STATUS_VALID) {
			throw new IllegalArgumentException("The valid status is not set on a licence");
		}
		licenseState = status;
	}

	public int getFlags() {
		return flags;
	}

	public int getProtectionType() {
		return protectionType;
	}

	public String getTitle() {
		return product;
	}

	public String getUserName() {
		return userName;
	}

	public int getLicenseCount() {
		return 0;
	}

	public int getUsageCount() {
		return 0;
	}

	public Date getExpiryDate() {
		return licenseExpireDate;
	}

	public int getWarningDays() {
		return warningDays;
	}

	public int getTrialDays() {
		return trialDays;
	}

	public int getUsageDays() {
		return usageDays;
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public Collection getFeatures() {
		return Collections.EMPTY_LIST;
	}

	public boolean isFeatureEnabled(String feature, int mode) {
		return false;
	}

	public String getSerialNumber() {
		return licenseNumber;
	}

	public String getLicenseId() {
		return licenseNumber;
	}

	public int getProductType() {
		return licenseType;
	}

	public String getProductName() {
		return product;
	}

	public String getVersion() {
		return product != null ? productMajorVersion + "." + productMinorVersion : null;
	}

	public String getBuild() {
		return null;
	}

	public String getVendor() {
		return null;
	}

	public Date getIssueDate() {
		return licenseIssueDate;
	}

	public Date getExpirationDate() {
		return licenseExpireDate;
	}

	public String getName() {
		return userName;
	}

	public int getType() {
		return licenseType;
	}

	public int getQuantity() {
		return quantity;
	}

	public Date getStartDate() {
		return licenseIssueDate;
	}

	public Date getEndDate() {
		return licenseExpireDate;
	}

	public int getMajorVersion() {
		return productMajorVersion;
	}

	public int getMinorVersion() {
		return productMinorVersion;
	}

	public String getSubject() {
		return product;
	}

	public String getNote() {
		return note;
	}

	public int getUsers() {
		return users;
	}

	public int getSeats() {
		return seats;
	}

	public int getLevel() {
		return level;
	}

	public Collection getAttributeNames() {
		return attributes.keySet();
	}

	public String getAttribute(String name, String defaultValue) {
		Object value = attributes.get(name);
		return value != null ? value.toString() : defaultValue;
	}

	public Collection getFlagNames() {
		return licenseFlags.keySet();
	}

	/** The flag's value at the index: a flag of one value answers it at every index. */
	public boolean getFlag(String name, int index) {
		Object value = licenseFlags.get(name);
		if (value instanceof Boolean[]) {
			Boolean[] values = (Boolean[]) value;
			value = index < values.length ? values[index] : null;
		}
		return Boolean.TRUE.equals(value);
	}

	public String getOwner() {
		return userName;
	}

	public String getCustomer() {
		return null;
	}

	public int getExpiry() {
		return 0;
	}

	public byte[] getData() {
		return null;
	}

	public int getCount() {
		return 0;
	}

	/** The licence's properties by name; empty when there is no licence. */
	public Map getLicenseProperties() {
		return Collections.EMPTY_MAP;
	}

	/** The licence's flags by name (a Boolean, or a Boolean[] of several values), as read from the licence. */
	public Map getLicenseFlags() {
		return licenseFlags;
	}

	/** The parameter the licence was issued with; null when there is none. */
	public String getLicenseParameter() {
		return null;
	}

	/** The licence number and product, or "no licence" when there is none. */
	public String getDescription() {
		if (licenseNumber == null) {
			return "no licence";
		}
		return licenseNumber + (product != null ? " (" + product + ")" : "");
	}

	public void setName(String name) {
		userName = name;
	}

	public void setType(int type) {
		licenseType = type;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setStartDate(Date startDate) {
		licenseIssueDate = startDate;
	}

	public void setEndDate(Date endDate) {
		licenseExpireDate = endDate;
	}

	public void setMajorVersion(int majorVersion) {
		productMajorVersion = majorVersion;
	}

	public void setMinorVersion(int minorVersion) {
		productMinorVersion = minorVersion;
	}

	public void setSubject(String subject) {
		product = subject;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setUsers(int users) {
		this.users = users;
	}

	public void setSeats(int seats) {
		this.seats = seats;
	}

	public void setLicenseId(String licenseId) {
		licenseNumber = licenseId;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** The licence's attributes by name, as read from the licence. */
	public Map getAttributes() {
		return attributes;
	}

	public void putAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/** A code as the licence shows it: its eight hexadecimal digits in upper case. */
	public static String formatCode(int code) {
		return String.format("%08X", code);
	}

	/** The licence text (the licence's property "licenseText"); null when it has none. */
	public String getLicenseText() {
		return properties.getProperty("licenseText");
	}
}
