package com.synezo.siteXmlDef.model;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.Hashtable;

/**
 * Comments attached to one model element, which getOwner returns.
 */
public interface CommentStore {
	public void addComment( Comment comment);
	
	public boolean hasComments();
	
	/**
	 * get all comments for an element. includes also those from children if deleted
	 */
	public Hashtable<String, Comment> getAllComments();
	
	/**
	 * get all comments for an element. includes also those from children if deleted
	 */
	public Hashtable<String, Comment> getComments(boolean onlyActive);
	
	/**
	 * Only the element's own comments that are not deleted, without those of children.
	 */
	public Hashtable<String, Comment> getOwnComments();
	
	public void removeComment( Comment comment);
	
	public ManagedLookElement getOwner();
	
	public String getOwnerLabel();

	/** Has the listener told of the changes of the store's owner (its comments' changes among them). */
	public default void register(PropertyChangeListener listener) {
		if (getOwner() != null) {
			getOwner().addListener(listener);
		}
	}

	public default void unregister(PropertyChangeListener listener) {
		if (getOwner() != null) {
			getOwner().removeListener(listener);
		}
	}
}
