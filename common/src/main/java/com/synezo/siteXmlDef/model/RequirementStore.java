package com.synezo.siteXmlDef.model;

import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;

import java.util.Hashtable;
import java.util.List;

/**
 * Requirement storage of one element; versions are grouped under the code of their parent
 * requirement.
 */
public interface RequirementStore {
	public void addRequirementGroup( Requirement requirement);
	public void addRequirement(Requirement2 requirement);
	public boolean hasRequirements();
	
	/**
	 * get all requirements for an element. includes also those from children if deleted
	 */
	public Hashtable<String, Requirement> getAllRequirements();

	/**
	 * get all requirements for an element. includes also those from children if deleted
	 */
	public Hashtable<String, Requirement> collectRequirements(boolean onlyActive); 
	
	/**
	 * Get requirements list uncategorized 
	 */
	public Hashtable<String,List<Requirement2>> getAllRequirementLists();

	/**
	 * Own requirements only, one parent requirement per code, without children.
	 */
	public Hashtable<String, Requirement> getOwnRequirements();
	
	public void removeRequirementGroup( Requirement requirement);
	
	public void removeRequirement( Requirement2 requirement);
	
	/**
	 * Stored versions under the given requirement's code.
	 */
	public List<Requirement2> getRequirementList(Requirement requirement);
	
	/**
	 * The grouped versions, keyed by parent requirement code.
	 */
	public Hashtable<String,List<Requirement2>> getRequirementsMap();
	
	
	/**
	 * Requirements owner
	 */
	public ManagedLookElement getOwner();
	
	public String getOwnerLabel();
	
	
}
