package dev.model;

import java.util.prefs.Preferences;

/**
 * Stand-in for the licensing library's customer: the person a licence is activated for, as the
 * activation wizard collects it.
 */
public class Customer {

	/** The names of the customer's properties, as they are copied between customer beans. */
	public static final String[] PROPERTIES = { "firstName", "lastName", "title", "company", "phone", "email",
			"address", "city", "zip", "state", "country" };

	/** The preference key of whether the customer may be contacted. */
	private static final String CONTACT_ME = "contactMe";

	private String firstName;

	private String lastName;

	private String title;

	private String company;

	private String phone;

	private String email;

	private String address;

	private String city;

	private String zip;

	private String state;

	private String country;

	private boolean contactMe;

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/** Whether the customer may be contacted. */
	public boolean isContactMe() {
		return contactMe;
	}

	public void setContactMe(boolean contactMe) {
		this.contactMe = contactMe;
	}

	/** Stores the customer's properties and whether they may be contacted in the preferences; an unset property is removed. */
	public void toPreferences(Preferences preferences) {
		put(preferences, "firstName", firstName);
		put(preferences, "lastName", lastName);
		put(preferences, "title", title);
		put(preferences, "company", company);
		put(preferences, "phone", phone);
		put(preferences, "email", email);
		put(preferences, "address", address);
		put(preferences, "city", city);
		put(preferences, "zip", zip);
		put(preferences, "state", state);
		put(preferences, "country", country);
		preferences.putBoolean(CONTACT_ME, contactMe);
	}

	/** Reads the customer's properties and whether they may be contacted from the preferences. */
	public void fromPreferences(Preferences preferences) {
		firstName = preferences.get("firstName", null);
		lastName = preferences.get("lastName", null);
		title = preferences.get("title", null);
		company = preferences.get("company", null);
		phone = preferences.get("phone", null);
		email = preferences.get("email", null);
		address = preferences.get("address", null);
		city = preferences.get("city", null);
		zip = preferences.get("zip", null);
		state = preferences.get("state", null);
		country = preferences.get("country", null);
		contactMe = preferences.getBoolean(CONTACT_ME, false);
	}

	private static void put(Preferences preferences, String key, String value) {
		if (value == null) {
			preferences.remove(key);
		} else {
			preferences.put(key, value);
		}
	}
}
