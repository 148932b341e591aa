/*
 * Flattens a permission model into account, project and prototype ids and names; the group flag
 * and group name are set afterwards. Which ids are present decides the role: account only is
 * admin, account and project is editor, and all three is reviewer. compareTo orders permissions by
 * project name and then prototype name, ignoring case.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.user.MPermission;

public class PermissionBean extends BaseBean {

	private static final long serialVersionUID = 7648927980277324070L;
	
	private Long accountId;
	private Long projectId;
	private Long prototypeId;
	private String projectName;
	private String prototypeName;
	
	private boolean groupPermission;
	private String groupName;
	
	public PermissionBean(MPermission perm) {
		// Each part is optional; a missing part leaves both its id and its name null, and the role
		// checks read those nulls.
		this.accountId = perm.getAccount() != null ? perm.getAccount().getId() : null;
		if (perm.getProject() != null) {
			this.projectId = perm.getProject().getId();
			this.projectName = perm.getProject().getName();
		}
		if (perm.getPrototype() != null) {
			this.prototypeId = perm.getPrototype().getId();
			this.prototypeName = perm.getPrototype().getName();
		}
		this.id = perm.getId();
	}
	
	public Long getAccountId() {
		return accountId;
	}
	
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	
	public Long getProjectId() {
		return projectId;
	}
	
	public void setProjectId(Long projectId) {
		this.projectId = projectId;
	}
	
	public Long getPrototypeId() {
		return prototypeId;
	}
	
	public void setPrototypeId(Long prototypeId) {
		this.prototypeId = prototypeId;
	}
	
	public String getProjectName() {
		return projectName;
	}
	
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	
	public String getPrototypeName() {
		return prototypeName;
	}
	
	public void setPrototypeName(String prototypeName) {
		this.prototypeName = prototypeName;
	}	
	
	/**
	 * E.g. accountId 5 with no project or prototype makes an admin; adding project 7 makes it an
	 * editor instead. The conditions exclude each other, so at most one role check returns true.
	 */
	public boolean isAdmin() {
		if ((this.projectId == null) && (this.prototypeId == null) && (this.accountId != null)) return true;
		else return false;
	}
	
	public boolean isEditor() {
		if ((this.projectId != null) && (this.prototypeId == null) && (this.accountId != null)) return true;
		else return false;
	}
	
	public boolean isReviewer() {
		if ((this.projectId != null) && (this.prototypeId != null) && (this.accountId != null)) return true;
		else return false;
	}
	
	/**
	 * Permissions with a prototype name sort before those without one. Two prototype-level
	 * permissions compare by project name, then by prototype name. Two without a prototype name
	 * compare by project name, or by id when either project name is missing. Beans of other types
	 * use the base ordering.
	 */
	@Override
	public int compareTo(BaseBean o) {
		if (o instanceof PermissionBean) {
			PermissionBean other = (PermissionBean)o;
			if ((this.prototypeName != null) && (other.getPrototypeName() != null)) {
				if(this.projectName.equalsIgnoreCase(other.getProjectName()))
					return this.prototypeName.compareToIgnoreCase(other.getPrototypeName());
				else
					return this.projectName.compareToIgnoreCase(other.getProjectName());
			} else if ((this.prototypeName == null) && (other.getPrototypeName() == null)) {
				if ((this.projectName != null) && (other.getProjectName() != null)) {
					return this.projectName.compareToIgnoreCase(other.getProjectName());
				} else {
					return this.id.compareTo(other.getId());
				}
			} else {
				// In the mixed case the side that has a prototype name comes first, so a reviewer
				// entry sorts before an editor entry.
				if (this.prototypeName != null) return -1;
				else return 1;
			}
		} else {
			return super.compareTo(o);
		}
	}

	public void setGroupPermission(boolean groupPermission) {
		this.groupPermission = groupPermission;
	}

	public boolean isGroupPermission() {
		return groupPermission;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

}
