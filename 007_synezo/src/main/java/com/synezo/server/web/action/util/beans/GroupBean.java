package com.synezo.server.web.action.util.beans;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A group of users of an account: the matching bean for MGroup.
 */
@XmlRootElement(name = "group")
public class GroupBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private List<UserBaseBean> users = new ArrayList<UserBaseBean>();

	public GroupBean() {
	}

	public List<UserBaseBean> getUsers() {
		return users;
	}

	public void setUsers(List<UserBaseBean> users) {
		this.users = users;
	}
}
