package com.synezo.server.dao.user;

import com.synezo.server.dao.GenericDAO;
import com.synezo.server.model.user.MAccount;
import com.synezo.server.model.user.MUserBase;
import com.synezo.server.model.user.MUserRole;

import java.util.ArrayList;
import java.util.List;

/**
 * The roles user bases hold in accounts.
 */
public class MUserRoleDAO extends GenericDAO<MUserRole> {

	public List<MUserRole> getAllUserRoles(MUserBase userbase) {
		return find(r -> r.getUserbase() == userbase);
	}

	/** The user bases that hold a role in the account, each once. */
	public List<MUserBase> getUsersForAccount(MAccount account) {
		List<MUserBase> users = new ArrayList<MUserBase>();
		for (MUserRole r : find(r -> r.getAccount() == account)) {
			if (!users.contains(r.getUserbase())) {
				users.add(r.getUserbase());
			}
		}
		return users;
	}
}
