package com.synezo.siteXmlDef.Igu.model;

import com.synezo.siteXmlDef.Igu.model.identification.UserIDManager;

/**
 * A classic model object with a user id: the readable id the user sees and edits, kept unique
 * within its canvas by the project's UserIDManager.
 */
public abstract class AbstractIdentifiedModel extends AbstractCommentableModel {

	/**
	 * The stem new user ids of this kind of object are made from.
	 */
	public String getBaseId() {
		return getClass().getSimpleName().toLowerCase();
	}

	public UserIDManager getUserIdManager() {
		return getProject().getUserIdManager();
	}

	/**
	 * Takes the given id if it is free in the canvas, or the free id the manager makes from it.
	 */
	public String createIdFromId(String id) {
		String created = getUserIdManager().createIdFromId(this, id);
		if (created != null) {
			userId = created;
		}
		return userId;
	}

	/**
	 * Renames the user id; the manager keeps the old one when the new one is taken.
	 * Returns the new id, or null when the id was not changed.
	 */
	public String changeId(String newId) {
		String renamed = getUserIdManager().renameId(this, newId);
		if (renamed != null) {
			userId = renamed;
		}
		firePropertyChange("_name", null, null);
		return renamed;
	}

	/** Releases the user id in its canvas (on delete). */
	public void freeId() {
		getUserIdManager().freeId(this);
	}

	/** Registers the user id in its canvas again (on create, undo or redo). */
	public void restoreId() {
		getUserIdManager().restoreId(this);
	}
}
