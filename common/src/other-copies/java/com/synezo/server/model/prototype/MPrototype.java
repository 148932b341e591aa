/*
 * Maps one prototype row to a Hibernate entity with a read-write cache, tying it to its project,
 * account, creator, file server, review and test publications, comments and events. The constants
 * name the version prefix and the folder, file and extension names a prototype package uses.
 * getVersionName and getIdFromVersionName convert between a numeric identifier and a
 * "prototype_<id>" string. deletePersistent tears down every dependent record before making the
 * prototype itself transient through its DAO.
 */
package com.synezo.server.model.prototype;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;
import com.synezo.server.model.project.MEvent;
import com.synezo.server.model.project.MProject;
import com.synezo.server.model.server.MFileServer;
import com.synezo.server.model.user.MAccount;
import com.synezo.server.model.user.MPermission;
import com.synezo.server.model.user.MUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

/**
 * Prototype model.
 */
@SuppressWarnings("serial")
@Entity
@Table(name = "prototype")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class MPrototype extends MModel implements Comparable<MPrototype>, Serializable {

    private static final long serialVersionUID = 4215301394566670518L;
	/**
	 * Prefix shared by getVersionName and getIdFromVersionName, so both must keep using this same
	 * constant.
	 */
	public static final String NAME_PREFIX = "prototype_";
	public static final String VP_ZIP_ROOT = "prototype";
	public static final String VP_EXTENSION = ".vp";
	public static final String VP_COMMENTS_DIR = "comments/";
	/**
	 * Resolves to "comments/attachments/", which nests attachments under the comments folder.
	 */
	public static final String VP_ATTACHMENTS_DIR = VP_COMMENTS_DIR + "attachments/";
	public static final String VP_COMMENTS_EXTENSION = ".vpc";
	public static final String XML_COMMENTS_FILENAME = "annotations.xml";
	public static final String VP_IMAGE_DIR = "images/";
	public static final String VP_EXTERNAL_DIR = "external/";

	private MAccount account;
	private MProject project;
	/**
	 * Collections start empty rather than null, so a new, unsaved prototype can be added to or
	 * iterated without a null check.
	 */
	private Set<MEvent> events = new HashSet<MEvent>();
	private MReview reviewPublication;
	private MTest testPublication;
	private List<MComment> comments = new ArrayList<MComment>();
	private String name;
	private String description;
	private Long diskSize;
	private MUser creator;
	private MFileServer fileserver;

	/** Generic constructor */
	public MPrototype() {
		// Do Nothing;
	}

	/**
	 * Constructor;
	 * 
	 * @param project relation for new prototype.
	 */
	public MPrototype(final MProject project) {
		// The project must be non-null; adding this prototype to the project's own set keeps both
		// sides of the relation in step in memory before anything is saved.
		this.project = project;
		project.getPrototypes().add(this);
	}

	/**
	 * @return the project Prototypes belong to this project
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "project_fk")
	public MProject getProject() {
		return project;
	}

	/**
	 * @param project the project to set
	 */
	public void setProject(final MProject project) {
		this.project = project;
	}

	/**
	 * @return all events of this prototype
	 */
	@OneToMany(mappedBy = "prototype", fetch = FetchType.LAZY)
	@OptimisticLock(excluded = true)
	public Set<MEvent> getEvents() {
		// MEvent owns the foreign key through its prototype field, and changes to this set do not
		// bump this entity's optimistic-lock version.
		return events;
	}

	/**
	 * @param events lists of events of this prototype
	 */
	public void setEvents(final Set<MEvent> events) {
		this.events = events;
	}

	/**
	 * Review Publication.
	 * @return Returns the review publication for this prototype.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "review_id")
	public MReview getReviewPublication() {
		return reviewPublication;
	}

	/**
	 * @param publication Sets review publication for this prototype.
	 */
	public void setReviewPublication(final MReview publication) {
		this.reviewPublication = publication;
	}

	/**
	 * Lazy one-to-one held in this table's test_id column; deletePersistent deletes it together
	 * with the prototype.
	 */
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "test_id")
	public MTest getTestPublication() {
		return testPublication;
	}
	/** @param testPublication test publication for this prototype */
	public void setTestPublication(final MTest testPublication) {
		this.testPublication = testPublication;
	}

	/**
	 * Owned by MComment's prototype field; adding or removing comments does not count as a change
	 * for optimistic locking.
	 */
	@OneToMany(mappedBy = "prototype")
	@OptimisticLock(excluded = true)
	public List<MComment> getComments() {
		return comments;
	}
	/** @param comments comments list */
	public void setComments(final List<MComment> comments) {
		this.comments = comments;
	}

	/**
	 * @return account Account that contains this prototype.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "account_fk")
	public MAccount getAccount() {
		return account;
	}

	/** @param account Account that contains this prototype */
	public void setAccount(final MAccount account) {
		this.account = account;
	}

	/**
	 * The column holds at most 2000 characters.
	 */
	@Basic
	@Column(name = "description", length = 2000)
	public String getDescription() {
		return description;
	}

	public void setDescription(final String newDescription) {
		this.description = newDescription;
	}

	@Basic
	@Column(name = "name", length = 256)
	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * Nullable, so callers reading the size must handle null.
	 */
	@Basic
	@Column(name = "disksize")
	public Long getDiskSize() {
		return diskSize;
	}

	public void setDiskSize(final Long diskSize) {
		this.diskSize = diskSize;
	}

	public int compareTo(final MPrototype prototype) {
		throw new Error("Unresolved compilation problem: \n\tThe method compareTo(MPrototype) of type MPrototype must override a superclass method\n");
	}

	/**
	 * Optional link, so a prototype may have no creator.
	 */
	@ManyToOne(fetch = FetchType.LAZY, optional = true)
	@JoinColumn(name = "creator_fk")
	public MUser getCreator() {
		return creator;
	}

	public void setCreator(final MUser creator) {
		this.creator = creator;
	}

	/** Name identifying a prototype version, built from the prefix and its identifier */
	@Transient
	public String getVersionName() {
		// An identifier of 17 gives "prototype_17"; an unsaved entity with a null identifier gives
		// "prototype_null".
		return NAME_PREFIX + getId();
	}

	/** Retrieve the actual prototype identifier from its version name, or null if it is not one */
	@Transient
	public static Long getIdFromVersionName(final String versionName) {
		// A null argument throws NullPointerException here instead of returning null.
		if (!versionName.startsWith(NAME_PREFIX)) {
			return null;
		}
		try {
			// "prototype_17" gives 17; "prototype_" or "prototype_abc" fail to parse and give
			// null, while "prototype_-3" gives -3.
			return Long.parseLong(versionName.substring(NAME_PREFIX.length()));
		} catch (NumberFormatException nfe) {
			return null;
		}
	}

	public void setFileserver(final MFileServer fileserver) {
		this.fileserver = fileserver;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "fileserver_fk")
	public MFileServer getFileserver() {
		return fileserver;
	}

	@Override
	public void deletePersistent() {
		// The superclass deletion runs first, and only then are the dependents handled.
		super.deletePersistent();

		// delete dependencies
		getProject().getPrototypes().remove(this);
		// Clearing the field after deleting the publication leaves no reference to a deleted row.
		if (reviewPublication != null) {
			reviewPublication.deletePersistent();
			reviewPublication = null;
		}
		if (testPublication != null) {
			testPublication.deletePersistent();
			testPublication = null;
		}

		// Loads every permission in the store and keeps those whose prototype equals this one, so
		// the cost grows with the total number of permissions.
		List<MPermission> perms = HibernateDAOFactory.getMPermissionDAO().findAll();
		for (MPermission p : perms) {
		        if (p.getPrototype() != null && p.getPrototype().equals(this)) {
		            p.deletePersistent();
		        }
		}

		for (MComment c : comments) {
			c.deletePersistent();
		}

		// Looping over a copy keeps iteration valid even if deleting an event also removes it from
		// the events set.
		List<MEvent> toRemove = new ArrayList<MEvent>();
		toRemove.addAll(events);
		for (MEvent e : toRemove) {
			e.deletePersistent();
		}

		// delete self
		HibernateDAOFactory.getMPrototypeDAO().makeTransient(this);
	}
}
