/*
 * Holds the identifier, display name and create, delete and modify timestamps shared by web beans,
 * and orders beans alphabetically by name, ignoring case. Each date setter and constructor wraps
 * the given Date in a new PrettyDate, which the getters return typed as Date.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.util.prettydate.PrettyDate;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Base bean class that provides the ID and create dates of objects
 * 
 * 
 */

public class BaseBean implements Comparable<BaseBean>, Serializable {
	
	private static final long serialVersionUID = 6406652230255656783L;
	
	protected Long id;
	
	/**
	 * JAXB XML binding leaves out the create, delete and modify dates.
	 */
	@XmlTransient
	protected PrettyDate create;
	
	@XmlTransient
	protected PrettyDate delete;
	
	@XmlTransient
	protected PrettyDate modify;
	
	protected String name;

	public BaseBean() {
	}

	public BaseBean(long id, Date create) {
		this.id = id;
		this.create = new PrettyDate(create);
	}

	public BaseBean(long id, Date create, Date delete) {
		this(id, create);
		this.delete = new PrettyDate(delete);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getCreate() {
		return create;
	}

	public void setCreate(Date create) {
		this.create = new PrettyDate(create);
	}

	public Date getDelete() {
		return delete;
	}

	public void setDelete(Date delete) {
		this.delete = new PrettyDate(delete);
	}

	public Date getModify() {
		return modify;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setModify(Date modify) {
		this.modify = new PrettyDate(modify);
	}

	@Override
	public int compareTo(BaseBean o) {
		// The comparison ignores case, so "alpha" and "Alpha" compare equal. The name must be set
		// on both beans, or this throws NullPointerException.
		return name.compareToIgnoreCase(o.getName());
	}

}
