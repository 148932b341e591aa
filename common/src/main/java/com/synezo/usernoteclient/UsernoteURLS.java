/*
 * Maps each server action to its path relative to the server root and builds the absolute URL from
 * it. Each constant holds only that path; many paths begin with "api/", others sit directly under
 * the root, and none starts with a slash. getAction returns the path as stored, while
 * getCompleteURL joins it to the root that the UsernoteClient singleton reports at the moment of
 * the call, so a changed root takes effect on the next call without touching the enum.
 */
package com.synezo.usernoteclient;

/**
 * This enum saves all the actions of the server. You can call getCompleteURL to get the complete url.
 * 
 * Normally this URLS will have the format:
 * http://server.example/action
 * 
 * This list doesn't mean that this hosted server has all this actions.
 */
public enum UsernoteURLS {

	/**
	 * Paths are appended to the root exactly as written, so SIGNIN_URL resolves to
	 * <root>/api/signin.action while the next three entries have no api/ segment.
	 */
	SIGNIN_URL("api/signin.action"),
	DOGETPROJECTS_URL("doGetMProjects.action"),
	/**
	 * FETCH_PROJECTS_URL stores the same path as DOGETPROJECTS_URL, so both constants produce the
	 * same URL.
	 */
	FETCH_PROJECTS_URL("doGetMProjects.action"),
	DONEWPROTOTYPEVERSION_URL("doNewPrototypeVersion.action"),
	ACTIVATE_LICENSE_URL("api/activateAccountLicense.action"),
	DEACTIVATE_LICENSE_URL("api/deactivateAccountLicense.action"),
	
	//This action doesn't have the 'api/' prefix
	DOGETLOGINTOKEN_URL("doGetLoginToken.action"),  

	FETCH_ADMIN_ACCOUNTS_URL("api/fetchAdminAccounts.action"),
	CHECK_SAML("status.action"), 
	SIGN_UP("doSignUpClient.action"),
	SIGN_UP_WEB("doSignUpClientWeb.action"),
	NOTIFY_AVAILABLE_COPIES("api/doNotifyAvailableCopies.action"), 
	CHECK_USER_ACCOUNT_URL("api/checkUserAccount.action"),
	GET_ACCOUNT_LICENSE_URL("api/getAccountLicense.action"),
	FETCH_ACCOUNTS( "api/accounts.action"),
	RESET_USER_ACTIVATION("api/resetUserActivation.action"),
	CREATE_NEW_FROM_HISTORY("api/createNewFromHistory.action"), 
	
	FETCH_OWN_TWPROTOTYPES("api/twOwnPrototypes.action"),
	FETCH_TWPROTOTYPES("api/twPrototypes.action"),
	FETCH_TWPROTOTYPE("api/twPrototype.action"),
	FETCH_CONTACTS("api/contacts.action"),
	FETCH_EDITORS("api/editors.action"),
	INVITE_URL("api/invite.action"),
	FETCH_BLOCKS_URL("api/blocks.action"),
	BLOCK_URL("api/block.action"),
	UNBLOCK_URL("api/unblock.action"),
	UNBLOCK_USERS_URL("api/unblockUsers.action"),
	COMMIT_URL("api/uploadChanges.action"),
	UPDATE_URL("api/updates.action"),
	CHECK_UPDATE_URL("api/checkUpdates.action"), 
	FETCH_REVISIONS_URL("api/history.action"), 
	CHANGE_OWNER_URL("api/changeOwner.action"), 
	SHARE("api/share.action"),
	FETCH_PUBLISHERS_URL ("api/publishers.action"), 
	DO_COMMENT_PUBLISH_URL( "api/commentUpdate.action"),
	UPGRADE_LEGACY_PUBLISHED( "api/upgradeLegacyPublished.action"),
	UPGRADE_LEGACY_TEAMWORK( "api/upgradeLegacyTeamwork.action"),
	RESEND_USER_TWINVITE( "api/resendUserTWInvite.action"), 
	
	/**
	 * The widget-library and publishing actions in this group sit at the root, except
	 * POST_METRICS_URL and FETCH_PUBLISH_ACCOUNTS, which go through api/.
	 */
	FETCH_SHARED_LIBRARIES_URL("doGetWidgetLibraries.action"),
	FETCH_SHARED_LIBRARIES_IDS_URL("doGetWidgetLibrariesIDS.action"),
	COMMIT_SHARED_LIBRARY_URL("doCommitWidgetLibrary.action"),
	DELETE_SHARED_LIBRARY_URL("doDeleteWidgetLibrary.action"),
	FETCH_SHARED_LIBRARY_URL("doGetWidgetLibrary.action"),
	DOPUBLISHPROTOTYPE_URL("doPublishPrototype.action"),
	DOPUBLISHFORTEST_URL("doPublishForTest.action"),
	POST_METRICS_URL("api/metrics.action"),
	FETCH_PUBLISH_ACCOUNTS ("api/doFetchPublishAccounts.action"), 
	
	DOUPLOADPROTOTYPE_URL("api/uploadPrototype.action"), 
	CHANGE_PROTOTYPE_ACCESS("api/changePrototypeLinkAccess.action"),
	DELETE_PROTOTYPE("api/deletePrototype.action"), 
	ARCHIVE_PROTOTYPE("api/archivePrototype.action"),
	UNARCHIVE_PROTOTYPE("api/unarchivePrototype.action"),
	RENAME_PROTOTYPE("api/renamePrototype.action"),
	MOVE_PROTOTYPE("api/movePrototype.action"),
	DUPLICATE_PROTOTYPE("api/duplicatePrototype.action"),
	INTEGRATE_TEST_PROTOTYPE("api/integrateTestPrototype.action"),
	
	
	DOWNLOAD_PROTOTYPE_FILE("api/downloadPrototypeFile.action"),
	
	NEW_USER("api/newUser.action"),
	NEW_USERS("api/newUsers.action"),
	DELETE_USER("api/deleteUser.action"),
	MODIFY_PROFILE_URL("api/modifyUserProfile.action"),
	RESEND_USER_INVITE("api/resendUserInvite.action"),
	CHECK_USER_EXISTS("api/checkUserExists.action"),
	
	NEW_GROUP("api/newGroup.action"),
	DELETE_GROUP("api/deleteGroup.action"), 
	RENAME_GROUP("api/renameGroup.action"),
	MANAGE_GROUP_MEMBERS("api/manageGroupMembers.action"),
	NEW_PROJECT("api/newProject.action"),
	DELETE_PROJECT( "api/deleteProject.action"), 
	RENAME_PROJECT("api/renameProject.action"),
	VIEW_ACCOUNT_PROJECTS("api/viewAccountProjects.action"),
	DELETE_ARCHIVE_PROJECTS("api/deleteArchivedProjects.action"),
	FETCH_PROJECT_PROTOTYPES("api/fetchProjectPrototypes.action"),
	
	CHANGE_USER_ROLE( "api/changeUserRole.action"), 
	
	UPLOAD_FONTS("api/uploadFontFiles.action"),
	DELETE_FONTS("api/deleteFontFiles.action"),
	
	/**
	 * ACCOUNTSETTINGS_URL and PLANS_URL sit at the root; the other account actions in this group
	 * go through api/.
	 */
	ACCOUNTSETTINGS_URL("accountSettings.action"), 
	UPDATE_BRANDING("api/doModifyBranding.action"), 
	UPDATE_SAML_SETTINGS("api/doModifySSOSettings.action"),
	PLANS_URL("plans.action"),
	GET_ACCOUNT_MAX_PROTOTYPES( "api/doGetAccountMaxPrototypes.action"),
	TURN_ACCOUNT_TO_FREE( "api/turnAccountToFree.action"),
	
	/**
	 * Only GETFONTS_URL here carries api/; the listing actions below it and the admin entry are
	 * resolved at the root.
	 */
	GETFONTS_URL("api/doGetFonts.action"),
	FETCH_COMMENTS_URL ("doGetComments.action"),
	LISTPROJECTS_URL("listProjects.action"),
	LISTPROTOTYPES_URL("listPrototypes.action"),
	LIST_USERS_URL("listUsersAndGroups.action"),
	LIST_USERS_ADMIN_URL("listUsers.action"),
	
	//ADMIN SIDE
	ADMINISTRATION_LIST_ACCOUNTS( "listAccounts.action");

	/**
	 * Set once by the constructor and read by getAction and getCompleteURL.
	 */
	String action;
	
	private UsernoteURLS(String action){
		this.action = action;
	}

	public String getAction(){
		return action;
	}
	/**
	 * Returns the complete URL of this action on the current server.
	 */
	public String getCompleteURL(){
	    // The root is fetched on every call rather than cached, and it must be non-null because
	    // endsWith is called on it.
	    String current_server = UsernoteClient.getInstance().getUsernoteRootURL();
		// Adds a slash only when one is missing, so roots ending in "/app" and "/app/" both give
		// ".../app/api/signin.action" for SIGNIN_URL.
		if (!current_server.endsWith("/"))
			current_server += "/";
		return current_server + action;
	}
	
}
