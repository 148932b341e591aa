package com.synezo.server.blo;

import com.synezo.server.model.project.MProject;
import com.synezo.server.model.prototype.MPrototype;
import com.synezo.server.model.user.MAccount;

/**
 * The business operations over the model that several beans share.
 */
public class BLOFactory {

	/** Operations on accounts. */
	public static class MAccountBLO {

		/** How many prototypes of the account's projects are in use (not archived). */
		public int getAllPrototypesFromAccount(MAccount account) {
			int count = 0;
			for (MProject project : account.getProjects()) {
				for (MPrototype p : project.getPrototypes()) {
					if (!p.isPrototypeArchived()) {
						count++;
					}
				}
			}
			return count;
		}

		/** How many prototypes of the account's projects are archived (in the trash). */
		public Long getAllTrashPrototypesFromAccount(MAccount account) {
			long count = 0;
			for (MProject project : account.getProjects()) {
				for (MPrototype p : project.getPrototypes()) {
					if (p.isPrototypeArchived()) {
						count++;
					}
				}
			}
			return count;
		}
	}

	private static final MAccountBLO accountBLO = new MAccountBLO();

	public static MAccountBLO getMAccountBLO() {
		return accountBLO;
	}
}
