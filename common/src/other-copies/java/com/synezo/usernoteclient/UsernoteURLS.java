/*
 * Maps each server action to its request path, and getCompleteURL builds the full address by
 * appending that path to the root URL of the UsernoteClient singleton. The root is read again on
 * every call, so a changed root applies to later calls.
 */
package com.synezo.usernoteclient;

/**
 * Constants for the different usernote urls that should be accessed.
 * 
 */
public enum UsernoteURLS {
	
	/**
	 * Slash-prefixed API paths and bare action names are appended the same way; nothing adds or
	 * removes a separator between root and path.
	 */
	SIGNIN_URL("/api/signin.action"),
	DOGETPROJECTS_URL("doGetMProjects.action"),
	DOPUBLISHPROTOTYPE_URL("doPublishPrototype.action"),
	DONEWPROTOTYPEVERSION_URL("doNewPrototypeVersion.action"),
	LISTPROJECTS_URL("listProjects.action"),
	LISTPROTOTYPES_URL("listPrototypes.action"),
	DOGETLOGINTOKEN_URL("doGetLoginToken.action"),
	ACCOUNTSETTINGS_URL("administerAccount.action"),
	FETCH_PROJECTS_URL("doGetMProjects.action"),
	FETCH_COMMENTS_URL("doGetComments.action"),
	FETCH_SHARED_LIBRARIES_URL("doGetWidgetLibraries.action"),
	FETCH_SHARED_LIBRARIES_IDS_URL("doGetWidgetLibrariesIDS.action"),
	COMMIT_SHARED_LIBRARY_URL("doCommitWidgetLibrary.action"),
	DELETE_SHARED_LIBRARY_URL("doDeleteWidgetLibrary.action"),
	FETCH_SHARED_LIBRARY_URL("doGetWidgetLibrary.action"),
	
	
	FETCH_ACCOUNTS("/api/accounts.action"),
	SHARE("/api/share.action"),
	FETCH_CONTACTS("/api/contacts.action"),
	FETCH_EDITORS("/api/editors.action"),
	INVITE_URL("/api/invite.action");
	
	String action;
	UsernoteURLS(String action){
		this.action=action;
	}
	
	public String getAction() {
		return action;
	}
	
	/**
	 * Plain concatenation: a root of "R" with SHARE gives "R/api/share.action", and with
	 * LISTPROJECTS_URL gives "RlistProjects.action".
	 */
	public String getCompleteURL() {
		StringBuilder complete = new StringBuilder();
		complete.append(UsernoteClient.getInstance().getUsernoteRootURL());
		complete.append(action);
		return complete.toString();
	}

}
