package com.synezo.siteXmlDef.Igu.model;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;

/**
 * A model element that comments can be attached to.
 */
public interface ICommentsElement {

	AbstractCommentableModel getItem();

	String getClassName();

	void addComment(Comment comment);

	void removeComment(Comment comment);
}
