package com.synezo.server.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An error the server returns to its clients: a negative code (see {@link ErrorConstants}) and a
 * description, sent as the XML element "error".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"errorCode", "description"})
@XmlRootElement(name = "error")
public class MError implements Serializable {
	private static final long serialVersionUID = 1L;

	@XmlElement(name = "errorCode")
	private int errorCode;

	@XmlElement(name = "description")
	private String description;

	public MError() {
	}

	public MError(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
