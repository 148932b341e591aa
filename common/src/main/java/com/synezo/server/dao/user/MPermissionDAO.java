/*
 * Finds and deletes permission rows by what they point at: a project, a prototype or a user base,
 * each matched by object identity.
 */
package com.synezo.server.dao.user;

import com.synezo.server.dao.GenericDAO;
import com.synezo.server.model.teamwork.AbstractMProject;
import com.synezo.server.model.teamwork.AbstractMPrototype;
import com.synezo.server.model.user.MPermission;
import com.synezo.server.model.user.MUserBase;

import java.util.List;

/**
 * The permissions of user bases on accounts, projects and prototypes.
 */
public class MPermissionDAO extends GenericDAO<MPermission> {

	/**
	 * Each delete collects the matching rows first and then makes them transient, so nothing is
	 * removed while the row map is being scanned.
	 */
	public void deleteAllProjectPermissions(AbstractMProject project) {
		deleteAll(p -> p.getProject() == project);
	}

	public void deleteAllPrototypePermissions(AbstractMPrototype prototype) {
		deleteAll(p -> p.getPrototype() == prototype);
	}

	public List<MPermission> getAllUserBasePermissions(MUserBase userbase) {
		return find(p -> p.getUserbase() == userbase);
	}
}
