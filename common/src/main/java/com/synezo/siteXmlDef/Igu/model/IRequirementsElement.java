package com.synezo.siteXmlDef.Igu.model;

import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

/**
 * A model element that requirements (and their versions) can be related to.
 */
public interface IRequirementsElement {

	AbstractCommentableModel getItem();

	String getClassName();

	void addRequirement(RequirementModel requirement);

	void removeRequirement(RequirementModel requirement);

	void addRequirementVersion(RequirementVersionModel version);

	void removeRequirementVersion(RequirementVersionModel version);
}
