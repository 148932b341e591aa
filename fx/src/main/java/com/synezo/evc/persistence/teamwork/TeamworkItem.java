package com.synezo.evc.persistence.teamwork;

import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.teamwork.TeamworkUnitType;

/**
 * A mutable holder. TeamworkItemIndex groups items by type and sorts them by key within each
 * group.
 */
public class TeamworkItem {

	/** PRIVATE DATA **/
	private String key;

	private TeamworkUnitType type;

	private String label;

	private ProjectVersion model;

	/** PUBLIC INTERFACE **/
	public TeamworkItem(String key, TeamworkUnitType type, String label,
			ProjectVersion model) {
		// If key or type changes after the item has been added to an index, the index does not
		// move it. It stays filed under its old key and type.
		this.setKey(key);
		this.setType(type);
		this.setLabel(label);
		this.setModel(model);
	}

	/**
	 * @param key
	 *            the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(TeamworkUnitType type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public TeamworkUnitType getType() {
		return type;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param model
	 *            the model to set
	 */
	public void setModel(ProjectVersion model) {
		this.model = model;
	}

	/**
	 * @return the model
	 */
	public ProjectVersion getModel() {
		return model;
	}

}
