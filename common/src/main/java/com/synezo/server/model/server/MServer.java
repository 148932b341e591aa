package com.synezo.server.model.server;

import com.synezo.server.model.MModel;
import com.synezo.util.crypto.tripledes.DoEncrypt;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * Base of the servers the application uses (file servers, application servers): the server's
 * address and the account used to reach it. The password is kept encrypted (see
 * {@link DoEncrypt}).
 */
@MappedSuperclass
public abstract class MServer extends MModel implements Serializable {

	private static final long serialVersionUID = 1L;

	protected URI serverURI;
	protected String username;
	protected String password;

	public MServer() {
	}

	public MServer(String uriString) throws URISyntaxException {
		this.serverURI = new URI(uriString);
	}

	public MServer(String uriString, String user, String password) throws URISyntaxException {
		this(uriString);
		this.username = user;
		this.password = password;
	}

	@Column(name = "uri")
	public String getUri() {
		return serverURI != null ? serverURI.toString() : null;
	}

	public void setUri(String uri) throws URISyntaxException {
		this.serverURI = uri != null ? new URI(uri) : null;
	}

	@Column(name = "username")
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/** The password as stored: encrypted. */
	@Column(name = "password")
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** The stored password in plain text. */
	@Transient
	protected String decryptPassword() {
		return password != null ? new DoEncrypt().decrypt(password) : null;
	}

	/** Whether the server can be removed (nothing of it is in use). */
	public abstract boolean canDelete();

	/** Whether the server answers. */
	@Transient
	public abstract boolean isReady();
}
