/*
 * Holds a fixed catalogue of shared MError constants, each built from a negative number and a
 * user-facing or symbolic text, for other code to reference by field name. The class has no
 * instance state; all constants are static and final, created once when the class loads. Each
 * number shown appears on only one constant, but some texts repeat, so a text alone does not
 * identify a constant.
 */
package com.synezo.server.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds the class to an XML root element named error with field access; propOrder lists the
 * element order JAXB uses when writing the bound properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"errorCode", "description"})
@XmlRootElement(name = "error")
public class ErrorConstants implements Serializable {
	// Version stamp for Java serialization; changing it makes previously serialized instances
	// unreadable.
	private static final long serialVersionUID = 1L;

	// Uses -400, mirroring the HTTP status number for a bad request, outside the range of the
	// small application numbers.
	public static final MError ERROR_BAD_REQUEST_ERROR = new MError(-400,
			"Bad request error");

	public static final MError ERROR_USERNOTE = new MError(-127,
			"Synezo account internal error. Please try again later.");

	// The -2 text covers both a wrong username and a wrong password without saying which one
	// failed.
	public static final MError ERROR_BAD_SIGNIN = new MError(-2,
			"Username or password error.");

	// -11 to -15 form the shared-library group; -11 carries the same text as -37 and -12 the same
	// text as -500, so code comparing texts cannot tell these apart.
	public static final MError ERROR_SHARED_LIBRARIES_PRIVILEGES = new MError(
			-11, "You do no have privileges to perform this operation.");
	public static final MError ERROR_SHARED_LIBRARIES_GENERIC = new MError(
			-12, "Synezo server internal error.");
	public static final MError ERROR_SHARED_LIBRARY_TOO_BIG = new MError(-13,
			"You do not have enough space in your account to perform this operation.");
	public static final MError ERROR_SHARED_LIBRARY_NOT_FOUND = new MError(-14,
			"The library does no longer exist.");
	// The 100-character limit exists only in this text; nothing in this class enforces the number.
	public static final MError ERROR_SHARED_LIBRARY_NAME_TOO_LONG = new MError(
			-15, "The library name can not exceed 100 characters.");

	public static final MError ERROR_NO_COMMENTS = new MError(-19,
			"There are no comments.");

	// -6 and -7 report expiry without separating owner from member; later pairs make that split.
	public static final MError ERROR_TRIAL_ACCOUNT_EXPIRED = new MError(-6,
			"Your trial account has expired.");

	public static final MError ACCOUNT_EXPIRED = new MError(-7,
			"Your account has expired or there were problems with the last payment.");

	public static final MError NO_ACCOUNTS = new MError(-8,
			"You don't have access to any account.");

	// Owner/non-owner pairs: -17/-18, -39/-38, -40/-41 and -600/-601; the _OWNER variant speaks to
	// the owner directly, the other tells the reader to contact the owner.
	public static final MError ERROR_ACCOUNT_EXPIRED = new MError(-17,
			"The account you are trying to use has been locked. Please, contact the account owner for details.");

	public static final MError ERROR_ACCOUNT_EXPIRED_OWNER = new MError(-18,
			"Your account has expired or there were problems with the last payment. Please sign in to your Synezo account using a web browser to solve this problem.");

	// The -38 text sends the owner to a web browser sign-in, the same remedy as -18.
	public static final MError ERROR_ACCOUNT_PAYMENT_ISSUE_OWNER = new MError(
			-38,
			"There were problems with the last payment in your account. Please sign in to your Synezo account using a web browser to solve this problem.");

	public static final MError ERROR_ACCOUNT_PAYMENT_ISSUE = new MError(-39,
			"There were problems with the last payment in this account. Please, contact the account owner for details.");

	// -500, -501, -502 and -514 cover server-side failures: generic, LDAP, license validity and
	// server version compatibility.
	public static final MError ERROR_INTERNAL_SERVER_ERROR = new MError(-500,
			"Synezo server internal error.");

	public static final MError ERROR_LDAP_ERROR = new MError(-501, "LDAP error.");

	public static final MError ERROR_LICENSE_NOT_VALID = new MError(-502,
			"Your current license is not valid or was not found in Synezo server. Please upload a correct license file in your server.");

	public static final MError ERROR_ONSITE_SERVER_INCOMPATIBLE = new MError(
			-514,
			"Incompatible Synezo Server version. Please contact your server Administrator.");

	public static final MError ERROR_ACCOUNT_CANCELLED = new MError(-40,
			"The account you are trying to use is cancelled. Please, contact the account owner for details.");

	public static final MError ERROR_ACCOUNT_CANCELLED_OWNER = new MError(-41,
			"Your account is cancelled.");

	// -16 and -20 to -33 use an identifier as text rather than a sentence, so showing the text to
	// a user shows that identifier; -26 is the exception, its text is ERROR_NO_PERMISSIONS rather
	// than its own field name.
	public static final MError ERROR_PROJECT_NAME_REQUIRED = new MError(-20,
			"ERROR_PROJECT_NAME_REQUIRED");

	public static final MError ERROR_PROJECT_NAME_TOO_LONG = new MError(-21,
			"ERROR_PROJECT_NAME_TOO_LONG");

	public static final MError ERROR_PROJECT_NAME_ALREADY_EXISTS = new MError(
			-22, "ERROR_PROJECT_NAME_ALREADY_EXISTS");

	public static final MError ERROR_PROTOTYPE_NAME_IS_EMPTY = new MError(-16,
			"ERROR_PROTOTYPE_NAME_IS_EMPTY");

	public static final MError ERROR_PROTOTYPE_IS_NOT_VP = new MError(-23,
			"ERROR_PROTOTYPE_IS_NOT_VP");

	public static final MError ERROR_TOO_MANY_PROTOTYPES = new MError(-24,
			"ERROR_TOO_MANY_PROTOTYPES");

	public static final MError ERROR_PROTOTYPE_TOO_BIG = new MError(-25,
			"ERROR_PROTOTYPE_TOO_BIG");

	public static final MError ERROR_NO_PROTOTYPE_PERMISSIONS = new MError(-26,
			"ERROR_NO_PERMISSIONS");

	public static final MError ERROR_UNITS_ALREADY_BLOCKED = new MError(-27,
			"ERROR_UNITS_ALREADY_BLOCKED");

	public static final MError ERROR_NOT_LAST_VERSION = new MError(-28,
			"ERROR_NOT_LAST_VERSION");

	public static final MError ERROR_ALREADY_UP_TO_DATE = new MError(-29,
			"ERROR_ALREADY_UP_TO_DATE");

	// -57 sits between -29 and -30 in the file; numbers here are not in numeric order, so search
	// the whole class when checking whether a value is taken.
	public static final MError ERROR_ACCOUNT_SPACE_LIMIT_EXCEEDED = new MError(
			-57, "There is not enough space in your account.");

	public static final MError ERROR_PROTOTYPE_NOT_EXISTS = new MError(-30,
			"ERROR_PROTOTYPE_NOT_EXISTS");

	public static final MError ERROR_UNITS_ALREADY_BLOCKED_BY_YOU = new MError(
			-31, "ERROR_UNITS_ALREADY_BLOCKED_BY_YOU");

	public static final MError ERROR_UNIT_NOT_BLOCKED = new MError(-32,
			"ERROR_UNIT_NOT_BLOCKED");

	public static final MError ERROR_WRONG_JPVERSION = new MError(-33,
			"ERROR_WRONG_JPVERSION");

	// -34 and -35 end with a colon and a space, so the bare text reads as incomplete unless
	// something is appended to it.
	public static final MError ERROR_REQUIRED_FIELD = new MError(-34,
			"This field is required: ");

	public static final MError ERROR_EMAIL_NOT_VALID = new MError(-35,
			"This field is not valid: ");

	// -36 to -47 with -50, -55, -56 and -59 mostly concern account membership, ownership and
	// roles.
	public static final MError ERROR_ALREADY_OWNER = new MError(-36,
			"You already own an account.");

	public static final MError ERROR_NO_ACCOUNT_PERMISSIONS = new MError(-37,
			"You do no have privileges to perform this operation.");

	public static final MError ERROR_MAX_REFERRALS_USED = new MError(-42,
			"You have used all the referrals available.");

	public static final MError ERROR_USER_NOT_EXISTS = new MError(-43,
			"You do not have an account");

	public static final MError ERROR_CANT_DELETE_OWNER = new MError(-44,
			"You cannot delete the owner of the account");

	public static final MError ERROR_USER_HAS_ACTIVATIONS = new MError(-45,
			"This user has still activations");

	public static final MError ERROR_LIMIT_USERS_ACCOUNT = new MError(-46,
			"No more users in this account");

	public static final MError ERROR_USER_ALREADY_IN_ACCOUNT = new MError(-47,
			"This email is already a user in this account.");

	public static final MError ERROR_USER_ALREADY_ACTIVATED = new MError(-50,
			"This user is already activated.");

	public static final MError ERROR_USER_NOT_IN_ACCOUNT = new MError(-55,
			"User not in this account");

	public static final MError ERROR_USER_ROLE_NOT_VALID = new MError(-56,
			"The roles are not valid.");

	public static final MError ERROR_ACCOUNT_NOT_EXISTS = new MError(-59,
			"The account does not exist.");

	// -48, -49 and -51 report failed uploads; only -51 suggests retrying later.
	public static final MError ERROR_PUBLISH = new MError(-48,
			"The project could not be uploaded correctly.");

	public static final MError ERROR_UPLOADING_REVISION = new MError(-49,
			"Your changes could not be uploaded correctly.");

	public static final MError ERROR_UPLOADING_REVISION_MERGING = new MError(
			-51, "The revision could not be uploaded. Try again later.");

	public static final MError ERROR_TEST_NOT_EXISTS = new MError(-52,
			"This prototype has no test associated.");

	public static final MError ERROR_CONVERTING_OLD_VERSION = new MError(-53,
			"Can't convert prototype made with older version");

	public static final MError ERROR_FOLDER_NOT_EMPTY = new MError(-54,
			"Folder cannot be deleted. Folder is not empty");

	// -58 marks a transient state: the text asks the caller to retry in a few seconds.
	public static final MError ERROR_PROTOTYPE_NOT_READY = new MError(-58,
			"Project is being updated. Try again in a few seconds.");

	public static final MError ERROR_FONT_ALREADY_EXISTS = new MError(-60,
			"The font already exists");

	public static final MError ERROR_ALREADY_TURNED_FREE = new MError(-61,
			"Account is already free");

	// -62 and -63 both point to a plan upgrade; -62 also offers removing projects.
	public static final MError ERROR_MAX_PROTOTYPES_REACHED = new MError(-62,
			"You have reached the maximum number of projects for your plan. Please upgrade your plan or remove projects.");
	public static final MError ERROR_ACCOUNT_LOCKED = new MError(-63,
			"Plan limits exceeded. Please upgrade your plan or meet the plan requirements first before continuing.");

	// -600 to -611 report license and activation outcomes, from exhausted activations to a failed
	// backend update.
	public static final MError ERROR_LICENSE_NO_MORE_COPIES = new MError(-600,
			"No more activations left for this account. Contact the owner to get more copies.");

	public static final MError ERROR_LICENSE_NO_MORE_COPIES_OWNER = new MError(
			-601, "No more activations left for this account.");

	public static final MError ERROR_LICENSE_NO_MORE_USER_COPIES = new MError(
			-602, "No more sign ins left for this user.");

	public static final MError ERROR_LICENSE_NOT_FOUND = new MError(-603,
			"Your current license was not found in Synezo server.");

	public static final MError ERROR_LICENSE_NO_LICENSE_ACCOUNT = new MError(
			-604, "Account with no license associated. Please contact support.");

	public static final MError ERROR_LICENSE_CANNOT_DEACTIVATE = new MError(
			-605, "The product could not be deactivated.");

	public static final MError ERROR_LICENSE_NOT_ACTIVATED = new MError(-606,
			"You have not activated the product.");

	public static final MError ERROR_NOT_USER_IN_ACCOUNT = new MError(-607,
			"You are not user of the selected account.");

	public static final MError ERROR_NOT_OWNER_IN_ACCOUNT = new MError(-608,
			"You are not owner of the selected account.");

	public static final MError ERROR_LICENSE_MAINTENANCE_EXPIRED = new MError(
			-609, "The period maintenance of the account has expired.");

	public static final MError ERROR_LICENSE_CHANGED = new MError(-610,
			"An upgrade to your account has been detected. Please activate the product again.");

	public static final MError ERROR_LICENSE_NO_CHANGE_BACKEND = new MError(
			-611, "Failed to add activations to BACKEND");

	// -612 to -614 cover SSO settings checks: URL, certificate, and reaching the SAML server.
	public static final MError ERROR_SSO_SETTINGS_INVALID_URL = new MError(
			-612, "Invalid URL");
	public static final MError ERROR_SSO_SETTINGS_INVALID_CERTIFICATE = new MError(
			-613, "Invalid certificate");
	public static final MError ERROR_SSO_SETTINGS_CANNOT_CONNECT_IDP = new MError(
			-614, "Cannot connect to SAML server");
}
