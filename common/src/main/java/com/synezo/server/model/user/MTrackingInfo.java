/*
 * Persists four free-text strings per row of the trackinginfo table: client IP, client id, country
 * and operating system. Each getter maps its field to a column of its own. Nothing is parsed,
 * checked or derived here, so any text, or null, is stored as given.
 */
package com.synezo.server.model.user;

import com.synezo.server.model.MModel;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Where an account came from when it signed up: the client's IP address, id, country and
 * operating system.
 */
@Entity
@Table(name = "trackinginfo")
public class MTrackingInfo extends MModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String clientIP;
	private String clientId;
	private String country;
	private String os;

	@Column(name = "clientip")
	public String getClientIP() { return clientIP; }
	public void setClientIP(String clientIP) { this.clientIP = clientIP; }

	@Column(name = "clientid")
	public String getClientId() { return clientId; }
	public void setClientId(String clientId) { this.clientId = clientId; }

	@Column(name = "country")
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }

	@Column(name = "os")
	public String getOs() { return os; }
	public void setOs(String os) { this.os = os; }
}
