package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.teamwork.AbstractMProject;
import com.synezo.server.model.teamwork.AbstractMPrototype;
import com.synezo.server.model.user.MAccount;
import com.synezo.server.model.user.MUser;
import com.synezo.server.util.BeanQueryHelper;

/**
 * Builds the beans sent to clients from the model. How much goes in is chosen by a
 * {@link BeanFetchType}; the subclasses add what their clients need.
 */
public abstract class AbstractBeanFactory {

	/** How much of an object goes into its bean. */
	public enum BeanFetchType {
		/** Only the object's own fields. */
		BASIC,
		/** Also data worked out from other objects (roles, owners, invitees). */
		DATA,
		/** Everything, pictures included. */
		FULL;

		public boolean needsData() {
			return this != BASIC;
		}

		public boolean needsFull() {
			return this == FULL;
		}
	}

	public UserBean createUserBean(BeanFetchType fetchType, MUser user, MAccount currentAccount, BeanQueryHelper bqh)
			throws Exception {
		return new UserBean(user);
	}

	public PrototypeBean createPrototypeBean(BeanFetchType fetchType, AbstractMPrototype p, BeanQueryHelper bqh)
			throws Exception {
		return new PrototypeBean(p);
	}

	public ProjectBean createProjectBean(BeanFetchType fetchType, AbstractMProject project, MUser viewerUser,
			BeanQueryHelper bqh) throws Exception {
		return new ProjectBean(project);
	}
}
