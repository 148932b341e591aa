package com.jp.protection.pub;

import java.util.Date;

/**
 * Stand-in for the licensing library's licence as its host hands it out and its listeners are
 * told of it, under the library's short member names. {@link LicenseInfo} answers it with its
 * named members.
 */
public interface i {

	/** The licence's status. */
	int a();

	/** The licence's property of the given key, the default when it has none. */
	String a(String key, String defaultValue);

	/** The licence's flags. */
	int b();

	/** The licence's serial number. */
	String e();

	/** The licence's type. */
	int f();

	/** The activation key of the licence. */
	String f_3();

	/** The licence's product edition. */
	String l();

	/** The date the licence expires; null when it does not. */
	Date o();

	/** The date the licence was issued. */
	Date p();

	/** The number of copies the licence allows. */
	int q();

	/** The licence's property of the given key, the default when it has none. */
	String getProperty(String key, String defaultValue);

	/** The date the licence expires; null when it does not. */
	Date getExpirationDate();

	/** The date the licence was issued. */
	Date getIssueDate();

	/** The licence's number. */
	String getLicenseNumber();
}
