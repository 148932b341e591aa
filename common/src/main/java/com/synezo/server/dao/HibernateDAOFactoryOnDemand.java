package com.synezo.server.dao;

import com.synezo.server.model.user.MUserBase;
import com.synezo.server.model.user.MUserSocial;

/**
 * The DAOs that are made on first use: the social sign-ins of users.
 */
public class HibernateDAOFactoryOnDemand {

	/** Social sign-ins (see {@link MUserSocial}) of user bases. */
	public static class MUserSocialDAO extends GenericDAO<MUserSocial> {
		public void deleteUserLogins(MUserBase user) {
			deleteAll(s -> s.getUserbase() == user);
		}
	}

	private static MUserSocialDAO userSocials;

	public static synchronized MUserSocialDAO getMUserSocialDAO() {
		if (userSocials == null) {
			userSocials = new MUserSocialDAO();
		}
		return userSocials;
	}
}
