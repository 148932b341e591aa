package com.synezo.server.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Base of every server entity: the generated id, the optimistic-locking version and the creation,
 * modification and deletion dates. An entity is "deleted" (kept, but marked) by {@link #delete()}; it is removed for good by
 * {@link #deletePersistent()}, which subclasses extend to remove their own rows through their DAO.
 * None of these travel in the XML of a subclass that is sent to clients.
 */
@MappedSuperclass
@XmlAccessorType(XmlAccessType.NONE)
public abstract class MModel implements Serializable {

	private static final long serialVersionUID = 1L;

	protected Long id;
	protected Date created = new Date();
	protected Date modified;
	protected Date deleted;
	protected Long version;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created")
	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "modified")
	public Date getModified() {
		return modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "deleted")
	public Date getDeleted() {
		return deleted;
	}

	public void setDeleted(Date deleted) {
		this.deleted = deleted;
	}

	/** Optimistic-locking version. */
	@Version
	@Column(name = "version")
	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	/** Marks the entity deleted now; the row stays. */
	public void delete() {
		this.deleted = new Date();
	}

	/** Marks the entity modified now. */
	public void touch() {
		this.modified = new Date();
	}

	@Transient
	public boolean isEntityDeleted() {
		return this.deleted != null;
	}

	/**
	 * Removes the entity for good. The base holds no rows of its own; subclasses call this first
	 * and then remove themselves through their DAO.
	 */
	public void deletePersistent() {
	}
}
