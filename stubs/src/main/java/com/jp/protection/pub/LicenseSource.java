package com.jp.protection.pub;

import java.util.Collection;
import java.util.Date;

/**
 * Stand-in for the licensing library's licence source: where a licence's values are read from
 * (what the licence codec writes out: its name, dates, counts, attributes and flags).
 */
public interface LicenseSource {

	String getName();

	int getType();

	int getQuantity();

	Date getStartDate();

	Date getEndDate();

	int getMajorVersion();

	int getMinorVersion();

	String getSubject();

	String getNote();

	int getUsers();

	int getSeats();

	String getLicenseId();

	int getLevel();

	/** The names of the licence's attributes. */
	Collection getAttributeNames();

	/** The licence's attribute of the name, or the default when it has none. */
	String getAttribute(String name, String defaultValue);

	/** The names of the licence's flags. */
	Collection getFlagNames();

	/** The licence's flag of the name at the index; false when it has none. */
	boolean getFlag(String name, int index);

	/** The licence's value of the key, or the default when it has none. */
	String getProperty(String key, String defaultValue);

	String getOwner();

	String getProduct();

	String getCustomer();

	/** The days the licence runs. */
	int getExpiry();

	/** The licence file's bytes; null when there is no licence. */
	byte[] getData();

	int getCount();

	/** The licence type; 0 when there is no licence. */
	int getLicenseType();

	/** A short text naming the licence, for messages. */
	String getDescription();

	/** The code of the edition the licence grants. */
	String getEditionCode();

	/** {@link #getName()}. */
	default String getLicenseName() {
		return getName();
	}
}
