/*
 * Keeps one project's requirements, keyed by code, with the registry of requirement fields and
 * table columns they share. Adding, renaming or removing a field updates the registries and then
 * walks every version of every stored requirement to keep them in step. Removing a requirement
 * also detaches it from each store it is linked to, and mergeChildren follows those links to
 * collect teamwork items. A counter hands out increasing ids.
 */
package com.synezo.siteXmlDef.Gui.model.requirements;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ManagedLookElement;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.RequirementStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

public class RequirementsManagerModel extends ModelElement implements TeamworkItem, ProjectElement {
	
	/**
	 * The fields every requirement has; getName returns the display title, which is also the key
	 * in the field and column registries.
	 */
	public static enum RequirementFixField {	
		AUTHOR("Author"), NAME("Name"), TYPE("Type"), SOURCE("Source"), COMMENTS("Comments"), DESCRIPTION("Description"),
		JUSTIFICATION("Justification"), FIT_CRITERIA("Fit criteria"), CATEGORY("Category"), TEST("Test");
		
		private String title;
		private RequirementFixField(String title) {
			this.title = title;
		}
		
		public String getName() {
			return title;
		}
	}
	
	/**
	 * Requirements keyed by code; adding a second requirement with the same code replaces the
	 * first.
	 */
	private Hashtable<String, Requirement> requirementMap;
	
	public static final String DISPLAY_NAME = "Requirements";
	
	private int counter;
	
	private String path;
	
	/**
	 * Both registries are LinkedHashMaps, so getFields and getColumns return entries in insertion
	 * order.
	 */
	private HashMap<String, RequirementField> fieldsByName = new LinkedHashMap<String, RequirementField>();;
	
	private HashMap<String, RequirementFieldInfo> columnsByName = new LinkedHashMap<String, RequirementFieldInfo>();
	
	private EVCProjectModel project;
	
	public RequirementsManagerModel(EVCProjectModel project) {
		requirementMap = new Hashtable<String, Requirement>();
		counter = 0;
		path = "";
		this.project = project;
		initColumns();
	}
	
	/**
	 * Columns end up as the ten fixed fields in enum order, then Code, Version, Related Component
	 * and View, fourteen in all; the field registry holds only the ten fixed ones.
	 */
	private void initColumns() {
		// Register a field and a column for every fixed field, plus the extra columns
		for (RequirementFixField field : RequirementFixField.values()) {
			RequirementField requirementField = new RequirementField(field.getName(), false);
			RequirementFieldInfo rInfo = new RequirementFieldInfo(field.getName(), false);
			fieldsByName.put(field.getName(), requirementField);
			columnsByName.put(field.getName(), rInfo);
		}
		RequirementFieldInfo code = new RequirementFieldInfo(ColumnType.CODE.getTitle(), false);
		columnsByName.put(ColumnType.CODE.getTitle(), code);
		RequirementFieldInfo version = new RequirementFieldInfo(ColumnType.VERSION.getTitle(), false);
		columnsByName.put(ColumnType.VERSION.getTitle(), version);
		RequirementFieldInfo related_Component = new RequirementFieldInfo(ColumnType.RELATED_COMPONENT.getTitle(), false);
		columnsByName.put(ColumnType.RELATED_COMPONENT.getTitle(), related_Component);
		RequirementFieldInfo view = new RequirementFieldInfo("View", false);
		columnsByName.put("View", view);
	}
	
	/**
	 * Get the list of available columns for this component instance
	 * 
	 * @return The list of available columns
	 */
	public List<RequirementFieldInfo> getColumns() {
		List<RequirementFieldInfo> result = new ArrayList<RequirementFieldInfo>();
		for (String name : columnsByName.keySet()) {
			result.add(columnsByName.get(name));
		}
		return result;
	}
	
	/**
	 * Get the list of available fields for this component instance
	 * 
	 * @return The list of available fields
	 */
	public List<RequirementField> getFields() {
		List<RequirementField> result = new ArrayList<RequirementField>();
		for (String name : fieldsByName.keySet()) {
			result.add(fieldsByName.get(name));
		}
		return result;
	}
	/**
	 * Gets the field with the given name
	 * 
	 * @param name The name of the field
	 * 
	 * @return The field
	 */
	public RequirementField getField(String name) {
		return fieldsByName.get(name);
	}
	
	/**
	 * Gets the column with the given name
	 * 
	 * @param name The name of the column
	 * 
	 * @return The column
	 */
	public RequirementFieldInfo getColumn(String name) {
		return columnsByName.get(name);
	}
	
	/**
	 * Get the list of active fields for this component instance
	 * 
	 * @return The list of active fields
	 */
	public List<RequirementField> getVisibleFields() {
		List<RequirementField> result = new ArrayList<RequirementField>();
		for (String name : fieldsByName.keySet()) {
			if (fieldsByName.get(name).isLocked()) {
				result.add(fieldsByName.get(name));
			}
		}
		return result;
	}
	
	/**
	 * Add a new field to this component instance
	 * 
	 * @param name The field name
	 * 
	 * @return The field added, or null if it already exists
	 */
	public RequirementField addField(String name) {
		// A name already registered yields null and leaves both registries untouched; a new name
		// gets a field and a column built with true, where the fixed ones use false.
		RequirementField result = null;
		if (!fieldsByName.containsKey(name)) {
			result = new RequirementField(name, true);
			RequirementFieldInfo rInfo = new RequirementFieldInfo(name, true);
			fieldsByName.put(name, result);
			columnsByName.put(name, rInfo);
		}
		return result;
	}
	
	/**
	 * Adds the field by name to every version of every requirement stored now; requirements added
	 * afterwards are not reached.
	 */
	public void refreshField(RequirementField field) {
		for (Requirement r : requirementMap.values()) {
			for (Requirement2 version : r.getVersions().values()) {
				version.addField(field.getName());
			}
		}
	}
	
	public void renameField(String previousName, String newName) {
		// Does nothing if the old name is unknown or the new one is taken, so an existing field is
		// never overwritten.
		if (!fieldsByName.containsKey(previousName) || fieldsByName.containsKey(newName)) {
			return;
		}
		RequirementField f = fieldsByName.get(previousName);
		RequirementFieldInfo rInfo = columnsByName.get(previousName);
		// Re-inserting under the new key moves the entry to the end of the iteration order; the
		// field object is renamed, the column info is only re-keyed.
		fieldsByName.remove(previousName);
		columnsByName.remove(previousName);
		f.setName(newName);
		fieldsByName.put(newName, f);
		columnsByName.put(newName, rInfo);
		propagateRename(previousName, newName);
	}
	
	private void propagateRename(String previousName, String newName) {
		for (Requirement r : requirementMap.values()) {
			for (Requirement2 version : r.getVersions().values()) {
				version.renameField(previousName, newName);
			}
		}
	}
	
	/**
	 * Remove a field from this component instance
	 * 
	 * @param name The field name
	 * @return The removed value of every requirement version, or null if the field does not exist
	 */
	public HashMap<Requirement2, FieldValue> removeField(String name) {
		// Returns null for an unknown name; otherwise the map holds, for each version, the value
		// its removeField returned, so the values can be put back.
		if (!fieldsByName.containsKey(name)) {
			return null;
		}
		fieldsByName.remove(name);
		columnsByName.remove(name);
		HashMap<Requirement2, FieldValue> backup = new HashMap<Requirement2, FieldValue>();
		for (Requirement r : requirementMap.values()) {
			for (Requirement2 version : r.getVersions().values()) {
				backup.put(version, version.removeField(name));
			}
		}
		return backup;
	}
	
	public void addRequirement(Requirement r) {
		requirementMap.put(r.getCode(), r);
	}
	
	public void removeRequirement(Requirement r) {
		// Each linked store drops this requirement and its owner gets a "_name" change notice
		// before the requirement leaves the map by its code.
		for (Double key : r.getVersions().keySet()) {
			Requirement2 version = r.getVersions().get(key);
			for (RequirementStore store : version.getLinks()) {
				store.removeRequirementGroup(r);
				store.getOwner().notifyChange("_name", null, null);
			}
		}
		requirementMap.remove(r.getCode());
	}
	
	public void replaceRequirement(String key, Requirement r) {
		// Removes under the old key and stores under the requirement's current code, so a
		// requirement whose code changed is re-keyed; equal key and code just replace it.
		requirementMap.remove(key);
		requirementMap.put(r.getCode(), r);
	}
	
	public Requirement getRequirement(String key) {
		return requirementMap.get(key);
	}
	
	public Hashtable<String, Requirement> getRequirements2() {
		return requirementMap;
	}
	
	@Override
	public String getId() {
		return "";
	}
	
	public Integer nextId() {
		// Pre-increments, so a fresh model returns 1 first, then 2; after setCounter(5) the next
		// id is 6.
		counter++;
		return counter;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public EVCProjectModel getProject() {
		return project;
	}

	public void setProject(EVCProjectModel project) {
		this.project = project;
	}

	public void clearRequirements() {
		requirementMap.clear();
	}
	
	public void setRequirements(Hashtable<String, Requirement> requirements) {
		// The old map is cleared first, then the passed table is used as is, not copied.
		clearRequirements();
		this.requirementMap = requirements;
	}
	
	@Override
	public String getKey() {
		return "requirements";
	}

	@Override
	public String getName() {
		return DISPLAY_NAME;
	}

	@Override
	public TeamworkUnitType getUnitType() {
		return TeamworkUnitType.REQUIREMENTS;
	}
	
	@Override
	public List<TeamworkItem> mergeChildren(List<TeamworkItem> children, List<TeamworkItem> parsedItems) {
		List<TeamworkItem> mergedItems = new ArrayList<TeamworkItem>();
		
		// parsedItems records visited items; returning an empty list on a second visit stops
		// cycles through linked owners, and this model is marked before recursing.
		if (parsedItems.contains(this)) {
			return mergedItems;
		} else {
			parsedItems.add(this);
		}
		
		// Only when this model is among the children does it recurse: for each store linked from
		// any version, it merges the owner if it is a TeamworkItem, or the owner's canvas if the
		// owner is a CanvasComponentModel whose canvas is one.
		if (children.contains(this)) {
			for (String requirementCode : getRequirements2().keySet()) {
				Requirement requirement = getRequirements2().get(requirementCode);
				for (Double version : requirement.getVersions().keySet()) {
					Requirement2 requirement2 = requirement.getVersions().get(version);
					List<RequirementStore> requirementStoreList = requirement2.getLinks();
					for (RequirementStore store : requirementStoreList) {
						ManagedLookElement storeOwner = store.getOwner();
						if (storeOwner instanceof TeamworkItem) {
							mergedItems.addAll(((TeamworkItem)storeOwner).mergeChildren(children, parsedItems));
						} else if (storeOwner instanceof CanvasComponentModel) {
							AbstractCanvas canvas = ((CanvasComponentModel)storeOwner).getCanvas();
							if (canvas instanceof TeamworkItem) {
								mergedItems.addAll(((TeamworkItem)canvas).mergeChildren(children, parsedItems));
							}
						}
					}
				}
			}
			
			// The model is added after the items reached through its links, so they come first in
			// the result; a model not among the children returns an empty list.
			mergedItems.add(this);
			return mergedItems;
		}

		return mergedItems;
	}

	/**
	 * The author of the last requirement created, which the next requirement's settings propose
	 * (the classic model's lastAuthor).
	 */
	private String lastAuthor = "";

	/**
	 * Stores the value getUserName returns; no requirement's author is changed.
	 */
	public void setAuthor(String author) {
		this.lastAuthor = author;
	}

	public String getUserName() {
		return lastAuthor;
	}
}
