/*
 * Keeps one element's requirements and comments: requirements as lists of versions keyed by their
 * requirement's code, and comments keyed by uuid. The own-content readers look only at these two
 * tables. When the owner is a ChildCollector flagged deleted, the collecting readers also merge in
 * what deleted child components hold. Comment readers drop comments flagged deleted, and
 * requirement readers report a code only when its active version is stored here.
 * getRequirementsMap and getRequirementList hand out the live tables, so changes made through them
 * alter the registry.
 */
package com.synezo.siteXmlDef.model;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.interfaces.ChildCollector;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class RequirementRegistry implements ModelStore {

	/**
	 * Maps a requirement code to the versions of that requirement held for the owner;
	 * removeRequirement never leaves an empty list behind.
	 */
	private Hashtable<String,List<Requirement2>> requirements;
	/**
	 * Maps a comment uuid to its comment; comments flagged deleted stay stored and are filtered
	 * out by the readers.
	 */
	private Hashtable<String,Comment> comments;
	private ManagedLookElement owner;
	public  RequirementRegistry(ManagedLookElement owner){
		this.owner=owner;
		requirements=new Hashtable<String,List<Requirement2>>();
		comments=new Hashtable<String,Comment>();
	}
	public void addRequirement( Requirement2 requirement) {
		// Versions are grouped by their parent requirement's code; a version equal to one already
		// listed is not added again.
		List<Requirement2> versions=requirements.get(requirement.getParent().getCode());
		if(versions!=null){
			if(!versions.contains(requirement)){
				versions.add(requirement);
			}

		}
		else{
			List reqVersions=new ArrayList<>();
			reqVersions.add(requirement);
			requirements.put(requirement.getParent().getCode(),reqVersions);

		}
	}
	public boolean hasRequirements(){
		return !getOwnRequirements().isEmpty();
	}
	
	/**
	 * get all requirements for an element. includes also those from children if deleted
	 */
	public Hashtable<String, Requirement> collectRequirements(boolean onlyActive) {
		// This is a fresh table, so merging children into it never touches the stored map.
		Hashtable requirements=getOwnRequirements();
		
		// Only a deleted container gathers its deleted descendants' requirements; a child's entry
		// replaces an own entry that has the same code.
		if(getOwner() instanceof ChildCollector && getOwner().isDeleted2()){
			List<? extends CanvasComponentModel> children=((ChildCollector)getOwner()).getSiteComponentsDeep(onlyActive);
			for(CanvasComponentModel ccm:children){
				if(ccm.isDeleted2()){
					Hashtable<String, Requirement> childReq=ccm.getRequirements().getOwnRequirements();
					requirements.putAll(childReq);
				}
			}

		}

		return requirements;
	}
	
	/**
	 * get all requirements for an element. includes also those from children if deleted
	 */
	public Hashtable<String, Requirement> getAllRequirements() {
		return collectRequirements(false);
	}
	
	/**
	 * Get requirements list uncategorized 
	 */
	public Hashtable<String,List<Requirement2>> getAllRequirementLists() {
		// When the owner is not a deleted container, the live map itself is returned.
		Hashtable<String,List<Requirement2>> requirements=getRequirementsMap();
		
		if(getOwner() instanceof ChildCollector && getOwner().isDeleted2()){
			// The clone is shallow and its lists are still shared, so the merge below builds a new
			// list per code instead of adding to a stored one.
			requirements=(Hashtable<String,List<Requirement2>>)requirements.clone();
			
			List<? extends CanvasComponentModel> children=((ChildCollector)getOwner()).getDefaultSiteComponents();
			for(CanvasComponentModel ccm:children){
				if(ccm.isDeleted2()){//evaluate if child removed
					ModelStore reqsChild = ccm.getRequirements();
					for(Enumeration<List<Requirement2>> rls=reqsChild.getRequirementsMap().elements();rls.hasMoreElements();){
						List<Requirement2> currReql=rls.nextElement();
						for(Requirement2 currReq:currReql){
							if(requirements.containsKey(currReq.getParent().getCode())){
								// Example: the owner holds [v1] under code R1 and a deleted child
								// holds v2 of R1, so the result maps R1 to a new [v1, v2] while
								// the stored list stays [v1].
								List<Requirement2> merged=new ArrayList<>(requirements.get(currReq.getParent().getCode()));
								merged.add(currReq);
								requirements.put(currReq.getParent().getCode(),merged);
							}
							else{
								List reqVersions=new ArrayList<>();
								reqVersions.add(currReq);
								requirements.put(currReq.getParent().getCode(),reqVersions);

							}	
						}
					}
				}
			}

		}		
		return requirements;
	}
	
	public Hashtable<String, Requirement> getOwnRequirements() {
		Hashtable<String, Requirement> ownRequirements=new Hashtable<String, Requirement>();
		for(Enumeration<String> e=requirements.keys();e.hasMoreElements();){
			String key=e.nextElement();
			List<Requirement2> rls=requirements.get(key);
			for(Requirement2 rl2:rls){
				// The parent is reported only if a stored version equals its active version;
				// stored [v1, v2] with active v2 gives the parent, and with active v3 gives
				// nothing for that code.
				if(rl2.getParent().getActiveVersion().equals(rl2)){
					ownRequirements.put(rl2.getParent().getCode(),rl2.getParent());
					break;
				}
			}
		}
		return ownRequirements;
	}
	/**
	 * When the removed version is the only one its code holds, the whole code entry is removed, so no empty lists stay
	 * in the map.
	 */
	public void removeRequirement(Requirement2 requirement) {
		List<Requirement2> versions=requirements.get(requirement.getParent().getCode());
		if(versions!=null){
			// With two or more versions, the given one is removed if present; a single-version
			// list that lacks the given version is left unchanged.
			if(versions.size() >1){
				versions.remove(requirement);
			}

			else if(versions.contains(requirement)){
				requirements.remove(requirement.getParent().getCode());
			}
		}
	}
	public void addRequirementGroup(Requirement requirement) {
		// Each version goes through addRequirement, so it is keyed by its own parent's code and
		// checked for duplicates.
		for(Enumeration<Requirement2> elements=requirement.getVersions().elements();elements.hasMoreElements();){
			Requirement2 r=elements.nextElement();
			addRequirement(r);
		}

	}
	public void removeRequirementGroup(Requirement requirement) {
		// Drops every version stored under the code at once.
		requirements.remove(requirement.getCode());

	}
	public List<Requirement2> getRequirementList(Requirement requirement) {
		// Returns the live list, or null when no version of this code is stored.
		return requirements.get(requirement.getCode());		
	}
	public Hashtable<String,List<Requirement2>> getRequirementsMap() {		
		return requirements;
	}
	public void addComment(Comment comment) {
		// A comment whose uuid is already stored replaces the earlier one.
		comments.put(comment.getUuid(),comment);
	}
	
	public Hashtable<String, Comment> getComments(boolean onlyActive) {
		
		// The clone is shallow, so the merges and removals below leave the stored comments as they
		// are.
		Hashtable<String, Comment> clonedC = (Hashtable<String, Comment>) comments.clone();
		if(getOwner() instanceof ChildCollector && getOwner().isDeleted2()){
			// onlyActive only selects which descendants are walked.
			List<? extends CanvasComponentModel> children=((ChildCollector)getOwner()).getSiteComponentsDeep(onlyActive);
			for(CanvasComponentModel ccm:children){
				if(ccm.isDeleted2()){
					Hashtable<String, Comment> childComments=ccm.getRequirements().getOwnComments();
					clonedC.putAll(childComments);
				}
			}
		}
		// Keys are gathered first and removed afterwards, so the table is not changed while its
		// key set is streamed; the owner's own deleted comments are dropped here too.
		List<String> rm = clonedC.keySet().stream().filter(key->clonedC.get(key).isDeleted()).collect(Collectors.toList());
		for(String rmk : rm) {
			clonedC.remove(rmk);
		}
		return clonedC;
	}
	
	public Hashtable<String, Comment> getAllComments() {
		return getComments(false);
	}
	
	public Hashtable<String, Comment> getOwnComments() {
			Hashtable<String, Comment> uncommentedComments=new Hashtable<String, Comment>();
			comments.entrySet().stream().filter(entry->!entry.getValue().isDeleted()).forEach(entry->uncommentedComments.put(entry.getKey(), entry.getValue()));
			
		return uncommentedComments;
	}
	
	
	public boolean hasComments() {
		// True when at least one stored comment is not flagged deleted; deleted comments alone
		// give false.
		return !comments.values().stream().filter(comment->!comment.isDeleted()).findAny().isEmpty();
	}

	public void removeComment(Comment comment) {
		// Removes by uuid whether or not the comment is flagged deleted.
		comments.remove(comment.getUuid());
	}
	public void onPropertyChange(String property, Object oldVal, Object newVal) {

	}
	@Override
	public String getOwnerLabel(){
		if(owner instanceof ManagedLookElement){
			return owner.getDisplayName2();
		}
		return owner.getName();
	}
	
	public String getOwnerId(){
		
		return owner.getId();
	}
	public String getOwnerName(){
		return owner.getName();
	}
	@Override
	public ManagedLookElement getOwner(){
		return owner;
	}
	@Override
	public void clear() {
		// Empties both tables; the owner link is kept.
		requirements.clear();
		comments.clear();
		
	}
}
