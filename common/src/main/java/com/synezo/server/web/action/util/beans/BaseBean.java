package com.synezo.server.web.action.util.beans;

import com.synezo.util.prettydate.PrettyDate;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlTransient;

/**
 * BaseBean: the matching bean for MModel
 */
public class BaseBean implements Comparable < BaseBean >, Serializable {

	private static final long serialVersionUID = 6406652230255656783L;
	
	/**
	 * the id of the object
	 */
	protected Long id;
	
	/**
	 * the creation date
	 */
	@XmlTransient
	protected PrettyDate create;

	/**
	 * the deletion date
	 */
	@XmlTransient
	protected PrettyDate delete;

	/**
	 * the modification date
	 */
	@XmlTransient
	protected PrettyDate modify;
	
	/**
	 * name
	 */
	protected String name;
	
	
	/**
	 * Constructor with no parameters
	 */
	public BaseBean() { }
	
	/**
	 * Constructor with code and create date
	 * @param code
	 * @param create
	 */
	public BaseBean( long code, Date create ) {
		this.id = code;
		// The date is wrapped in a PrettyDate, so getCreate() returns the wrapper rather than the
		// caller's Date.
		this.create = new PrettyDate( create );
	}
	
	/**
	 * Constructor with code, create and delete dates
	 * @param code
	 * @param create
	 * @param delete
	 */
	public BaseBean( long code, Date create, Date delete ) {
		// Sets id and create through the two-argument constructor, then wraps the deletion date
		// the same way.
		this( code, create );
		this.delete = new PrettyDate( delete );
	}
	
	/**
	 * Returns the id of the object
	 * @return
	 */
	public Long getId() {
		return id;
	}
	
	/**
	 * Sets the id of the object
	 * @param id
	 */
	public void setId( Long id ) {
		this.id = id;
	}
	
	/**
	 * Returns the creation date
	 * @return
	 */
	public Date getCreate() {
		// The returned object is a PrettyDate, which this return shows is a Date.
		return create;
	}
	
	/**
	 * Sets the creation date
	 * @param create
	 */
	public void setCreate( Date create ) {
		this.create = new PrettyDate( create );
	}
	
	/**
	 * Returns the deletion date
	 * @return
	 */
	public Date getDelete() {
		return delete;
	}
	
	/**
	 * Sets the deletion date
	 * @param delete
	 */
	public void setDelete( Date delete ) {
		this.delete = new PrettyDate( delete );
	}
	
	/**
	 * Returns the modification date
	 * @return
	 */
	public Date getModify() {
		return modify;
	}
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName( String name ) {
		this.name = name;
	}

	
	/**
	 * Sets the modification date
	 * @param modify
	 */
	public void setModify( Date modify ) {
		this.modify = new PrettyDate( modify ); 
	}
	
	/**
	 * Case-insensitive by name, so names that differ only in case compare as equal. A sorted set
	 * keeps just one of them. this.name must be non-null, and a null name on o throws.
	 */
	@Override
	public int compareTo( BaseBean o ) {
		return this.name.compareToIgnoreCase( o.getName() );
	}
	
}
