/*
 * Persists a project owned by one account, with its prototypes and activity events held as inverse
 * one-to-many sets and an optional archive timestamp. Storage paths join the account path to a
 * folder name made of the prefix and the id, and getIdFromFolder reverses that name. Deletion is
 * done by hand in order: prototypes, then events, then permissions, then the account's link, then
 * the row itself.
 */
package com.synezo.server.model.project;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.prototype.MPrototype;
import com.synezo.server.model.teamwork.AbstractMProject;
import com.synezo.server.model.user.MAccount;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.OptimisticLock;

@Entity
@Table(name = "project")
@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
public class MProject extends AbstractMProject implements Serializable
{
	private static final long serialVersionUID = 4569107587201356223L;
	public static final String PROJECT_PREFIX = "project";

	private MAccount account;
	/**
	 * Starts empty so a new project can be used before any relation is loaded; the other side's
	 * project field owns the relation.
	 */
	private Set<MPrototype> prototypes = new HashSet<MPrototype>();
	private Set<MEvent> events = new HashSet<MEvent>();

	private String uuid;

	private Date archived;

	public void setAccount(MAccount account){
		this.account = account;
	}

	@Override
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="account_fk")
	public MAccount getAccount(){
		return account;
	}

	/**
	 * Leaves account and uuid null; only the account constructor generates a random UUID.
	 */
	public MProject() {}

	public MProject(MAccount account) {
		setAccount(account);
		uuid = UUID.randomUUID().toString();
	}


	/**
	 * Changes to this set do not bump the project's version, so adding a prototype does not clash
	 * with a concurrent edit of the project.
	 */
	@OneToMany(mappedBy="project")
	@Cache(usage=CacheConcurrencyStrategy.READ_WRITE)
	@OptimisticLock(excluded = true)
	public Set<MPrototype> getPrototypes(){
		return prototypes;
	}

	public void setPrototypes(Set<MPrototype> prototypes) {
		this.prototypes = prototypes;
	}

	@OneToMany(mappedBy="project")
	@Cache(usage=CacheConcurrencyStrategy.NONSTRICT_READ_WRITE)
	@OptimisticLock(excluded = true)
	public Set<MEvent> getEvents(){
		return events;
	}

	public void setEvents(Set<MEvent> events) {
		this.events = events;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}

	@Transient
	public String getPath() {
		// For id 42 this appends "project42/" to the account path.
		return getAccount().getPath() + getFolder() + "/";
	}

	// Project folder
	@Transient
	public String getFolder() {
		return PROJECT_PREFIX + id;
	}

	/**
	 * Unlike getFolder, this uses the raw ids with no prefix, so account 7 and project 42 give
	 * "7/42".
	 */
	@Transient
	public String getTestFolder(){
		return getAccount().getId() + "/" + id;
	}

	/**
	 * Reverses getFolder: "project42" gives 42, while a missing prefix or a non-numeric rest such
	 * as "projectX" gives null; a null folder throws NullPointerException.
	 */
	@Transient
	public static Long getIdFromFolder (String folder) {
		if(!folder.startsWith(PROJECT_PREFIX)) return null;

		Long id = null;
		try {
			id = Long.parseLong(folder.substring(PROJECT_PREFIX.length()));
		} catch (NumberFormatException nfe) {
			id = null;
		}
		return id;
	}

	@Override
	public void deletePersistent(){

		super.deletePersistent();

		// Iterates over a copy, so that a delete which changes the prototypes set cannot break the
		// loop with a ConcurrentModificationException; events are handled the same way below.
		List<MPrototype> protosToRemove = new ArrayList<MPrototype>();
		protosToRemove.addAll(prototypes);

		for(MPrototype p: protosToRemove) {
			p.deletePersistent();
		}

		List<MEvent> toRemove = new ArrayList<MEvent>();
		toRemove.addAll(events);
		for(MEvent e: toRemove) {
			e.deletePersistent();
		}

		// Permissions and the account's reference are cleared before the project itself is made
		// transient.
		HibernateDAOFactory.getMPermissionDAO().deleteAllProjectPermissions(this);

		account.removeProject(this);
		HibernateDAOFactory.getMProjectDAO().makeTransient(this);
	}

	public void setArchived(Date archived) {
		this.archived = archived;
	}

	/**
	 * Null if the project is not archived, a Date instance 
	 * with the date of archiving otherwise.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "archived", nullable = true)
	public Date getArchived() {
		return this.archived;
	}

}
