package com.synezo.siteXmlDef.Igu.model;

import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import java.util.Hashtable;
import java.util.List;

/**
 * The comments and requirements held by one model element: comments by code, requirements by
 * code, and the versions of each requirement related to the element.
 */
public interface ICommentable extends ICommentsElement, IRequirementsElement {

	Hashtable<Long, Comment> getComments();

	Hashtable<String, RequirementModel> getRequirements();

	Hashtable<String, List<RequirementVersionModel>> getRequirementVersions();

	/** With those of the elements the item contains. */
	Hashtable<Long, Comment> getAllComments();

	/** With those of the elements the item contains. */
	Hashtable<String, List<RequirementVersionModel>> getAllRequirementVersions();

	/** With those of the elements the item contains. */
	Hashtable<String, RequirementModel> getAllRequirements();

	boolean hasComments();

	boolean hasRequirements();

	/** Forgets all comments and requirements. */
	void clear();
}
