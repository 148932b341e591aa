/*
 * Records an event with optional links to a project, a prototype and the acting user, each a lazy
 * many-to-one column. Removing it for good unlinks it from each side before dropping its row.
 */
package com.synezo.server.model.project;

import com.synezo.server.dao.HibernateDAOFactory;
import com.synezo.server.model.MModel;
import com.synezo.server.model.prototype.MPrototype;
import com.synezo.server.model.user.MUser;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Something that happened on a project or prototype, and the user who did it.
 */
@Entity
@Table(name = "event")
public class MEvent extends MModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private MProject project;
	private MPrototype prototype;
	private MUser user;

	public MEvent() {
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "project_fk")
	public MProject getProject() {
		return project;
	}

	public void setProject(MProject project) {
		this.project = project;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "prototype_fk")
	public MPrototype getPrototype() {
		return prototype;
	}

	public void setPrototype(MPrototype prototype) {
		this.prototype = prototype;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "user_fk")
	public MUser getUser() {
		return user;
	}

	public void setUser(MUser user) {
		this.user = user;
	}

	/**
	 * Order matters: the base step runs first, then each linked owner drops this event from its
	 * collection, then the event DAO forgets the row. A link left null is skipped, so an event
	 * with no user still unlinks from its project and prototype.
	 */
	@Override
	public void deletePersistent() {
		super.deletePersistent();
		if (project != null) {
			project.getEvents().remove(this);
		}
		if (prototype != null) {
			prototype.getEvents().remove(this);
		}
		if (user != null) {
			user.getEventsAuthored().remove(this);
		}
		HibernateDAOFactory.getMEventDAO().makeTransient(this);
	}
}
