/*
 * Holds one DAO for each entity kind and returns the same instance on every call, so every part of
 * the model that asks for, say, the event DAO works on the same in-memory rows. The instances are
 * built once, when the class is initialized, in static final fields; the getters only return them.
 * Most kinds use a plain GenericDAO. The kinds that need a lookup or a bulk delete by owner get a
 * subclass, nested here or in the user package, whose methods filter the rows through find and
 * deleteAll. The owner filters compare links by identity (==), not by id.
 */
package com.synezo.server.dao;

import com.synezo.server.dao.user.MPermissionDAO;
import com.synezo.server.dao.user.MPrototypeUserRoleDAO;
import com.synezo.server.dao.user.MUserRoleDAO;
import com.synezo.server.model.payment.MPlan;
import com.synezo.server.model.project.MEvent;
import com.synezo.server.model.project.MProject;
import com.synezo.server.model.prototype.MComment;
import com.synezo.server.model.prototype.MPrototype;
import com.synezo.server.model.prototype.MReview;
import com.synezo.server.model.prototype.MTest;
import com.synezo.server.model.prototype.MTrashInfo;
import com.synezo.server.model.teamwork.AbstractMPrototype;
import com.synezo.server.model.teamwork.MTWBlockUnit;
import com.synezo.server.model.teamwork.MTWFileChange;
import com.synezo.server.model.teamwork.MTWPrototypeLegacyMap;
import com.synezo.server.model.teamwork.MTWRevisionUpdate;
import com.synezo.server.model.teamwork.old.MTWProject;
import com.synezo.server.model.teamwork.old.MTWPrototype;
import com.synezo.server.model.user.MActivation;
import com.synezo.server.model.user.MToken;
import com.synezo.server.model.user.MUserBase;
import com.synezo.server.model.user.MUserLogin;
import com.synezo.server.model.widgets.MWidgetLibrary;

import java.util.List;

/**
 * One DAO per entity kind, shared by the model's operations.
 */
public class HibernateDAOFactory {

	/** Plans, found by their payment contract id. */
	public static class MPlanDAO extends GenericDAO<MPlan> {
		/**
		 * Returns the plan whose contract id equals contractId, or null when none does; a null
		 * contractId matches nothing, so it also gives null.
		 */
		public MPlan findByContractId(String contractId) {
			// When several plans share a contract id, they come in the row map's iteration order,
			// which ConcurrentHashMap does not fix, so which one is first is not defined.
			List<MPlan> plans = find(p -> contractId != null && contractId.equals(p.getContractId()));
			return plans.isEmpty() ? null : plans.get(0);
		}
	}

	/** Blocks of teamwork prototypes. */
	public static class MTWBlockUnitDAO extends GenericDAO<MTWBlockUnit> {
		/**
		 * Scans every block row and keeps those whose prototype is this very object, so a block
		 * pointing at another instance of the same prototype is not found; the list is empty when
		 * none match.
		 */
		public List<MTWBlockUnit> getPrototypeBlocks(AbstractMPrototype prototype) {
			return find(b -> b.getPrototype() == prototype);
		}
	}

	/** Maps from legacy teamwork prototypes to prototypes. */
	public static class MTWPrototypeLegacyDAO extends GenericDAO<MTWPrototypeLegacyMap> {
		/**
		 * Collects every legacy map row that points at this prototype object, then makes each
		 * transient; with no match nothing changes.
		 */
		public void deletePrototypeMap(MPrototype prototype) {
			deleteAll(m -> m.getPrototype() == prototype);
		}
	}

	/** Sign-in tokens of users. */
	public static class MTokenDAO extends GenericDAO<MToken> {
		/**
		 * All tokens of the user, matched by identity on the user base; the list is empty if the
		 * user has none.
		 */
		public List<MToken> findByUser(MUserBase user) {
			return find(t -> t.getUserbase() == user);
		}
	}

	/** Sign-ins of users. */
	public static class MUserLoginDAO extends GenericDAO<MUserLogin> {
		/**
		 * Drops every sign-in row of the user from this DAO; the user base row itself stays.
		 */
		public void deleteAllLoginInfoForUser(MUserBase user) {
			deleteAll(l -> l.getUserbase() == user);
		}
	}

	/**
	 * Each field holds the only instance of its DAO. The ids come from the one static counter in
	 * GenericDAO, so an id it assigns is never given to a second entity of any kind in this
	 * process.
	 */
	private static final GenericDAO<MActivation> activations = new GenericDAO<MActivation>();
	private static final GenericDAO<MComment> comments = new GenericDAO<MComment>();
	private static final GenericDAO<MEvent> events = new GenericDAO<MEvent>();
	/**
	 * The typed subclasses here and below let callers reach the owner-based lookups and deletes
	 * without a cast.
	 */
	private static final MPermissionDAO permissions = new MPermissionDAO();
	private static final MPlanDAO plans = new MPlanDAO();
	private static final GenericDAO<MProject> projects = new GenericDAO<MProject>();
	private static final GenericDAO<MPrototype> prototypes = new GenericDAO<MPrototype>();
	private static final MPrototypeUserRoleDAO prototypeUserRoles = new MPrototypeUserRoleDAO();
	private static final GenericDAO<MReview> reviews = new GenericDAO<MReview>();
	private static final GenericDAO<MTest> tests = new GenericDAO<MTest>();
	private static final MTWBlockUnitDAO blockUnits = new MTWBlockUnitDAO();
	private static final GenericDAO<MTWFileChange> fileChanges = new GenericDAO<MTWFileChange>();
	private static final GenericDAO<MTWProject> twProjects = new GenericDAO<MTWProject>();
	private static final GenericDAO<MTWPrototype> twPrototypes = new GenericDAO<MTWPrototype>();
	private static final MTWPrototypeLegacyDAO legacyMaps = new MTWPrototypeLegacyDAO();
	private static final GenericDAO<MTWRevisionUpdate> revisionUpdates = new GenericDAO<MTWRevisionUpdate>();
	private static final MTokenDAO tokens = new MTokenDAO();
	private static final GenericDAO<MTrashInfo> trashInfos = new GenericDAO<MTrashInfo>();
	private static final GenericDAO<MUserBase> userBases = new GenericDAO<MUserBase>();
	private static final MUserLoginDAO userLogins = new MUserLoginDAO();
	private static final MUserRoleDAO userRoles = new MUserRoleDAO();
	private static final GenericDAO<MWidgetLibrary> widgetLibraries = new GenericDAO<MWidgetLibrary>();

	/**
	 * Rows added through the instance one call returns are seen through every later call, because
	 * each call returns that same instance.
	 */
	public static GenericDAO<MActivation> getMActivationDAO() { return activations; }
	public static GenericDAO<MComment> getMCommentDAO() { return comments; }
	public static GenericDAO<MEvent> getMEventDAO() { return events; }
	public static MPermissionDAO getMPermissionDAO() { return permissions; }
	public static MPlanDAO getMPlanDAO() { return plans; }
	public static GenericDAO<MProject> getMProjectDAO() { return projects; }
	public static GenericDAO<MPrototype> getMPrototypeDAO() { return prototypes; }
	public static MPrototypeUserRoleDAO getMPrototypeUserRoleDAO() { return prototypeUserRoles; }
	public static GenericDAO<MReview> getMReviewDAO() { return reviews; }
	public static GenericDAO<MTest> getMTestDAO() { return tests; }
	public static MTWBlockUnitDAO getMTWBlockUnitDAO() { return blockUnits; }
	public static GenericDAO<MTWFileChange> getMTWFileChangeDAO() { return fileChanges; }
	public static GenericDAO<MTWProject> getMTWProjectDAO() { return twProjects; }
	public static GenericDAO<MTWPrototype> getMTWPrototypeDAO() { return twPrototypes; }
	public static MTWPrototypeLegacyDAO getMTWPrototypeLegacyDAO() { return legacyMaps; }
	public static GenericDAO<MTWRevisionUpdate> getMTWRevisionUpdateDAO() { return revisionUpdates; }
	public static MTokenDAO getMTokenDAO() { return tokens; }
	public static GenericDAO<MTrashInfo> getMTrashInfoDAO() { return trashInfos; }
	public static GenericDAO<MUserBase> getMUserBaseDAO() { return userBases; }
	public static MUserLoginDAO getMUserLoginDAO() { return userLogins; }
	public static MUserRoleDAO getMUserRoleDAO() { return userRoles; }
	public static GenericDAO<MWidgetLibrary> getMWidgetLibraryDAO() { return widgetLibraries; }
}
