package com.synezo.siteXmlDef.Igu.model;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A classic model object that comments and requirements can be attached to, once it is made
 * commentable.
 */
public abstract class AbstractCommentableModel extends AbstractModel {

	private boolean commentable = false;
	private CommentableElement commentableElement;

	protected String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * The project the object belongs to; the active project unless the subclass knows its own.
	 */
	public EVCProjectModel getProject() {
		return EVCProjectManagerModel.getEvcProjectManagerModel().getActiveProject();
	}

	public void setCommentable(boolean commentable) {
		this.commentable = commentable;
	}

	@Override
	public boolean isCommentable() {
		return commentable;
	}

	/**
	 * The holder of this object's comments and requirements, created on first use.
	 */
	@Override
	public ICommentable getCommentable() {
		if (commentableElement == null) {
			commentableElement = new CommentableElement(this);
		}
		return commentableElement;
	}

	/**
	 * The name shown for this kind of object in comment and requirement lists.
	 */
	public String getClassName() {
		return getClass().getSimpleName();
	}

	/**
	 * The commentable objects this one contains, whose comments and requirements count as its own
	 * in getAllComments and getAllRequirementVersions; none by default.
	 */
	public List<AbstractCommentableModel> getCommentableChildren() {
		return new ArrayList<AbstractCommentableModel>();
	}
}
