/*
 * Maps each server action to its path fragment, and builds full request URLs by appending that
 * fragment to the shared client's root URL.
 */
package com.synezo.usernoteclient;

public enum UsernoteURLS {

	SIGNIN_URL("/api/signin.action"),
	DOGETPROJECTS_URL("doGetMProjects.action"),
	DOPUBLISHPROTOTYPE_URL("doPublishPrototype.action"),
	DONEWPROTOTYPEVERSION_URL("doNewPrototypeVersion.action"),
	LISTPROJECTS_URL("listProjects.action"),
	LISTPROTOTYPES_URL("listPrototypes.action"),
	DOGETLOGINTOKEN_URL("doGetLoginToken.action"),
	ACCOUNTSETTINGS_URL("administerAccount.action"),
	/**
	 * Same action path as DOGETPROJECTS_URL, so both constants build identical URLs.
	 */
	FETCH_PROJECTS_URL("doGetMProjects.action"),
	FETCH_COMMENTS_URL("doGetComments.action"),
	FETCH_SHARED_LIBRARIES_URL("doGetWidgetLibraries.action"),
	FETCH_SHARED_LIBRARIES_IDS_URL("doGetWidgetLibrariesIDS.action"),
	COMMIT_SHARED_LIBRARY_URL("doCommitWidgetLibrary.action"),
	DELETE_SHARED_LIBRARY_URL("doDeleteWidgetLibrary.action"),
	FETCH_SHARED_LIBRARY_URL("doGetWidgetLibrary.action");

	String action;
	
	private UsernoteURLS(String action) {
		this.action = action;
	}
	
	public String getAction(){
		return action;
	}
	
	public String getCompleteURL(){
		return UsernoteClient.getInstance().getUsernoteRootURL() + action;
	}
	
}
