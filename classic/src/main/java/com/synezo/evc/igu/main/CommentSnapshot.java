/*
 * Holds an array copy of every comment in the owner's project comments manager. The manager is
 * fixed at construction, and the copy is taken there and again on each reload() call.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;

import java.util.List;

class CommentSnapshot {

	private CommentsManagerModel commentsManager;
	private Comment[] comments;
	final CommentsTabComposite owner;

	public CommentSnapshot(CommentsTabComposite owner) {
		this.owner = owner;
		this.commentsManager = CommentsTabComposite.getProjectOf(owner).getComments_manager();
		// Starts as an empty array so the field is never null, even if reload() throws.
		this.comments = new Comment[0];
		this.reload();
	}

	public void reload() {
		List<?> commentsList = this.commentsManager.getAllComments();
		// The array is rebuilt at the list's current size, so entries removed since the last
		// reload disappear; a list element that is not a Comment throws ClassCastException.
		this.comments = new Comment[commentsList.size()];
		for (int i = 0; i < commentsList.size(); i++) {
			this.comments[i] = (Comment) commentsList.get(i);
		}
	}
}
