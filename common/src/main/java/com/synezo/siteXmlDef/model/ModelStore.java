/*
 * One store for an element's comments and requirements, emptied together by clear.
 */
package com.synezo.siteXmlDef.model;

public interface ModelStore extends CommentStore, RequirementStore {

	public void clear();

}
