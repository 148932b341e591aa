/*
 * Copies a prototype model into a transfer bean. The model constructor pulls the id, name, current
 * revision, both version strings, the creation and modification dates and the shared prototype id;
 * the description and account id are left for the setters. Dates are wrapped as PrettyDate values,
 * and when the model has no modification date the constructor takes one from a fixed fallback
 * order.
 */
package com.synezo.server.web.action.util.beans;

import com.synezo.server.model.teamwork.AbstractMPrototype;
import com.synezo.util.prettydate.PrettyDate;

import javax.xml.bind.annotation.XmlTransient;

public class BasePrototypeBean extends BaseBean  {


	private static final long serialVersionUID = -9080647181088699780L; 

    /**
     * Excluded from XML binding, so the description is reachable only through the getter and
     * setter, not in marshalled output.
     */
    @XmlTransient
    protected String description;
    protected String sharedPrototypeID;
    protected String accountID;
    protected Integer revision;
    protected String JPVersion;
    protected String lastJPVersion;


	/**
	 * Leaves every field null; JAXB and bean frameworks need a no-argument constructor to create
	 * instances.
	 */
	public BasePrototypeBean(){

    }

	/**
	 * The id, name, create and modify fields assigned here are not declared in this class but in
	 * BaseBean.
	 */
	public BasePrototypeBean (AbstractMPrototype model)
	{
		this.id = model.getId();
		this.name = model.getName();
		this.revision = model.getCurrentRevision();
		this.JPVersion = model.getJPVersion();
		this.lastJPVersion = model.getLastJPVersion();
		this.create = new PrettyDate(model.getCreated());
        // The modification date falls back in order: the model's modified date, else the creation
        // date of the last revision update, else the prototype's creation date; e.g. with no
        // modified date and three updates, the third update's date is used.
        if(model.getModified()==null){
        	if(model.getRevisionUpdates().size()>0){
        		this.modify = new PrettyDate(model.getRevisionUpdates().get(model.getRevisionUpdates().size()-1).getCreated());
        	}else{
        		this.modify = new PrettyDate(model.getCreated());
        	}
        }else{
        	this.modify = new PrettyDate(model.getModified());
        }
        this.sharedPrototypeID=model.getSharedPrototypeID();
	}

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    
    public void setSharedPrototypeID (String shared) {
    	this.sharedPrototypeID = shared;
    }
    
    public String getSharedPrototypeID () {
    	return this.sharedPrototypeID;
    }

	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}

	public String getAccountID() {
		return accountID;
	}

	public void setRevision(Integer revision) {
		this.revision = revision;
	}

	public Integer getRevision() {
		return revision;
	}

    public String getJPVersion () {
        return this.JPVersion;
    }

    public void setJPVersion (String jVer) {
        this.JPVersion = jVer;
    }

    public String getLastJPVersion () {
        return this.lastJPVersion;        
    }

    public void setLastJPVersion (String jVer) {
        this.lastJPVersion = jVer;
    }
}
