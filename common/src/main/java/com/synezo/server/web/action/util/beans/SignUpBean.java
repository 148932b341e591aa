/*
 * Carries what a client submits to create a user. JAXB maps the signUp element through the plain
 * getters and setters. Every field is set on its own, and no value is checked, trimmed or derived
 * here.
 */
package com.synezo.server.web.action.util.beans;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * What the client sends to sign a new user up.
 */
@XmlRootElement(name = "signUp")
public class SignUpBean {

	private String email;
	private String name;
	private String surname;
	private String company;
	/**
	 * This is kept beside passwordConfirm so a caller can compare the two; this class never
	 * compares them.
	 */
	private String password;
	private String passwordConfirm;
	private String d;
	/**
	 * A primitive, so it stays false when the element is missing.
	 */
	private boolean termsOfService;
	/**
	 * The picture as Base64 text. hasPicture is a separate flag, and nothing here keeps it in step
	 * with this value.
	 */
	private String imageBase64;
	private boolean hasPicture;

	public SignUpBean() {
	}

	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getSurname() { return surname; }
	public void setSurname(String surname) { this.surname = surname; }
	public String getCompany() { return company; }
	public void setCompany(String company) { this.company = company; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getPasswordConfirm() { return passwordConfirm; }
	public void setPasswordConfirm(String passwordConfirm) { this.passwordConfirm = passwordConfirm; }
	/** The user's position (job title). */
	public String getD() { return d; }
	public void setD(String d) { this.d = d; }
	public boolean isTermsOfService() { return termsOfService; }
	public void setTermsOfService(boolean termsOfService) { this.termsOfService = termsOfService; }
	public String getImageBase64() { return imageBase64; }
	public void setImageBase64(String imageBase64) { this.imageBase64 = imageBase64; }
	public boolean isHasPicture() { return hasPicture; }
	public void setHasPicture(boolean hasPicture) { this.hasPicture = hasPicture; }
}
