package com.synezo.server.util;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.teamwork.AbstractMPrototype;
import com.synezo.server.model.user.MAccount;
import com.synezo.server.model.user.MPrototypeUserRole;
import com.synezo.server.model.user.MUser;
import com.synezo.server.model.user.MUserRole;

import java.util.ArrayList;
import java.util.List;

/**
 * The queries the bean factories make while building one answer.
 */
public class BeanQueryHelper {

	/** Whether the user holds a role in the account. */
	public boolean hasUserRoleInAccount(MUser user, MAccount account) {
		for (MUserRole role : HibernateDAOFactory.getMUserRoleDAO().getAllUserRoles(user)) {
			if (role.getAccount() == account) {
				return true;
			}
		}
		return false;
	}

	/** The roles users hold on the prototype. */
	public List<MPrototypeUserRole> getPrototypeRoles(AbstractMPrototype prototype) {
		List<MPrototypeUserRole> roles = new ArrayList<MPrototypeUserRole>();
		for (MPrototypeUserRole role : HibernateDAOFactory.getMPrototypeUserRoleDAO().findAll()) {
			if (role.getPrototype() == prototype) {
				roles.add(role);
			}
		}
		return roles;
	}
}
