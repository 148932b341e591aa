package com.synezo.server.web.action.util.beans;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The profile of the signed-in user (name and picture), as the server sends it.
 */
@XmlRootElement(name = "profile")
public class ProfileBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public ProfileBean() {
	}
}
