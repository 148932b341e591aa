/*
 * Holds an account name and an optional custom image reference. JAXB marshals the fields directly
 * because the access type is FIELD.
 */
package com.synezo.server.web.action.util.beans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class BrandingBean extends BaseBean  implements Serializable {
	
	private static final long serialVersionUID = -8784916056931136812L;
	
	@XmlElement
	private String accountName;
	@XmlElement
	private String customImage;
	
	/**
	 * A no-argument constructor is required for JAXB unmarshalling and leaves both fields null.
	 */
	public BrandingBean() {};
	
	public BrandingBean(String accountName, String customImage) {
		super();
		this.accountName = accountName;
		this.customImage = customImage;
	}
	
	public String getAccountName() {
		return accountName;
	}
	
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	
	public String getCustomImage() {
		return customImage;
	}
	
	public void setCustomImage(String customImage) {
		this.customImage = customImage;
	}
	
	/**
	 * Returns true whenever any image value is set, even an empty string; only null counts as
	 * having no custom image.
	 */
	public boolean hasCustomImage() {
		if (this.customImage != null) return true;
		else return false;
	}


}
