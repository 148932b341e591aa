/*
 * Switches the comments panel between the "all" and "selection" scopes on each click. It enables
 * or disables the panel's new-comment item to match, then reloads the comment table.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener for the comment's scope toggle button
 * 
 */
class ScopeToggleListener implements SelectionListener {

	final CommentsPanel owner;

	/**
	 * Default constructor
	 * @param panel the Comments Panel who originated the action
	 */
	ScopeToggleListener(CommentsPanel panel) {
		this.owner = panel;
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent selectionEvent) {

		// Case is ignored here, so any scope other than some casing of "all" switches back to
		// "all".
		if (CommentsPanel.getScope(owner).equalsIgnoreCase("all")) {
			CommentsPanel.setScope(owner, "selection");

			// In selection scope, new comments are blocked when the commented model is a
			// CustomComponent or CustomComponentItem; any other model allows them.
			if (CommentsPanel.getCommentableModel(owner)instanceof CustomComponent
					|| CommentsPanel.getCommentableModel(owner)instanceof CustomComponentItem) {
				CommentsPanel.getNewCommentItem(owner).setEnabled(false);
			} else{
				CommentsPanel.getNewCommentItem(owner).setEnabled(true);
			}
			

		} else {
			// The all scope always allows new comments.
			CommentsPanel.setScope(owner, "all");
			CommentsPanel.getNewCommentItem(owner).setEnabled(true);
		}

		// Reloads the comment list
		owner.refreshTable();

	}

}
