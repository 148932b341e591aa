package com.synezo.siteXmlDef.Igu.model.projects;

import com.synezo.evc.model.projects.ProjectChangeSet;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.SaveInfo;

import java.util.UUID;

/**
 * Base class for all project items
 * 
 */
public abstract class ProjectItem extends ModelElement {
	/**
	 * The item's name
	 */
	String name;

	/**
	 * The item's description
	 */
	String description;

	/**
	 * If this item is opened for edition
	 */
	boolean opened;

	/**
	 * The constant for the state of being opened
	 */
	public static final String STATE_OPENED = "OPENED";

	/**
	 * The constant for the state of being closed
	 */
	public static final String STATE_CLOSED = "CLOSED";

	/**
	 * The default status on creation. The item will be closed
	 */
	public static final String STATE_CLOSED_DEFAULT = STATE_CLOSED;

	/**
	 * Creates a new ProjectItem
	 * 
	 * @param name The project item's name
	 * @param description The project item's description
	 */
	public ProjectItem(String name, String description) {
		this.name = name;
		this.description = description;
		this.opened = false;
		// Each new item gets a fresh random UUID, so two items with the same name still have
		// different uuids.
		uuid = UUID.randomUUID().toString();
	}

	/**
	 * Gets this item's id
	 * 
	 * @return The item's id
	 */
	@Override
	public String getId() {
		// The id is the name, so setName also changes the id. Any map keyed by the old name keeps
		// the old key.
		return name;
	}

	/**
	 * Gets this item's name
	 * 
	 * @return The item's name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of this ProjectItem
	 * 
	 * @param name the name string
	 */
	public void setName(String name) {
		this.name = name;
		// Only the name change is announced through notifyChange. setDescription and setOpened
		// change state without a notification.
		notifyChange("_name", null, null);
	}

	/**
	 * Gets this item's description
	 * 
	 * @return The item's description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description of this ProjectItem
	 * 
	 * @param description the description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns if this item is being edited
	 * 
	 * @return true if this item is open, false otherwise
	 */
	public boolean isOpened() {
		return opened;
	}

	/**
	 * Opens this item for edition
	 * 
	 * @return True if the project was successfully opened, false otherwise
	 * @throws Exception
	 */
	public boolean open() throws Exception {
		// Always succeeds here and never throws.
		opened = true;
		return true;
	}

	/**
	 * Closes this item
	 */
	public void close() {
		opened = false;
	}

	@Override
	public boolean isAllowed(String property) {
		// STATE_OPENED is allowed only while opened and STATE_CLOSED only while closed. Every
		// other property is always allowed. A null property throws a NullPointerException.
		if (property.equals(STATE_OPENED)) {
			return opened;
		} else if (property.equals(STATE_CLOSED)) {
			return !opened;
		}
		return true;
	}

	/**
	 * Performs a save operation for this item
	 * 
	 * @return The save info for this item
	 * @throws Exception
	 */
	public abstract SaveInfo save(ProjectState file, ProjectChangeSet files, boolean clean) throws Exception;

	/**
	 * Sets the opened status of this item
	 * @param status The opened status
	 */
	public void setOpened(boolean status) {
		opened = status;
	}

	/** The folder of the project item, which the item keeps as its description. */
	public String getFolderPath() {
		return getDescription();
	}
}
