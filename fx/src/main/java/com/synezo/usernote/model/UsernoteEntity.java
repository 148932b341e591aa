/*
 * Abstract base holding the id, name, role and secret shared by users and groups. The email and
 * last-name getters return null here and are overridden where a subclass stores them. setSecret
 * keeps the secretSet flag matching whether a secret is present.
 */
package com.synezo.usernote.model;

public abstract class UsernoteEntity {
	Long id;
	String name;
	UsernoteRoleType role;
	String secret;
	boolean secretSet;

	public UsernoteEntity() {
	}

	public UsernoteEntity(Long uid, String name) {
		this.id = uid;
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getEmail() {
		return null;
	}

	public String getLastName() {
		return null;
	}

	public void setRole(UsernoteRoleType role) {
		this.role = role;
	}

	public UsernoteRoleType getRole() {
		return role;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
		setSecretSet(secret != null);
	}

	public boolean isSecretSet() {
		return secretSet;
	}

	public void setSecretSet(boolean secretSet) {
		this.secretSet = secretSet;
	}

}
