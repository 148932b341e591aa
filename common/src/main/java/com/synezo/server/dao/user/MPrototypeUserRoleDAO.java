/*
 * Removes role rows in bulk, either every role on one prototype or every role of one user base,
 * matching the link by identity.
 */
package com.synezo.server.dao.user;

import com.synezo.server.dao.GenericDAO;
import com.synezo.server.model.teamwork.AbstractMPrototype;
import com.synezo.server.model.user.MPrototypeUserRole;
import com.synezo.server.model.user.MUserBase;

/**
 * The roles user bases hold on prototypes.
 */
public class MPrototypeUserRoleDAO extends GenericDAO<MPrototypeUserRole> {

	public void deleteAllPrototypeRoles(AbstractMPrototype prototype) {
		deleteAll(r -> r.getPrototype() == prototype);
	}

	/**
	 * The user base and its prototypes stay; only the role rows go.
	 */
	public void deleteAllUserRoles(MUserBase userbase) {
		deleteAll(r -> r.getUserbase() == userbase);
	}
}
