package com.synezo.server.web.action.util.beans;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A group of users of an account: the matching bean for MGroup.
 */
@XmlRootElement(name = "group")
public class GroupBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public GroupBean() {
	}
}
