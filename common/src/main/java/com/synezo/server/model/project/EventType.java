package com.synezo.server.model.project;

public enum EventType
{

	NEW_PROJECT,
	NEW_PUBLICATION,
	NEW_VERSION,
	NEW_TEAMWORK_PROTOTYPE,
	MODIFY,
	DELETE,
	COMMENT,
	COMMENTS,
	// Test publication
	MODIFY_TEST_PUBLICATION,
	NEW_TEST_PUBLICATION,
	DELETE_TEST_PUBLICATION,
	// Permissions
	NEW_USER,
	NEW_ADMIN,
	NEW_EDITOR,
	NEW_REVIEWER,
	NEW_TEAMWORK_USER,
	REVOKE_ADMIN,
	REVOKE_EDITOR,
	REVOKE_REVIEWER,
	ARCHIVED,
	RESTORED,
	// Cancellation/activation
	USER_CANCELLATION,
	NON_PAYMENT_CANCELLATION,
	SUPERUSER_CANCELLATION,
	USER_UNDO_CANCEL,
	NEW_USER_ACTIVATION_FIRST,
	NEW_USER_ACTIVATION_SECOND,
	NEW_ACCOUNT,
	ACCOUNT_TURNED_FREE,
	ACCOUNT_TURNED_PAYMENT,
	NEW_DEVELOPER,
	NEW_PAYMENT_ACCOUNT,
	NEW_VIEW_ON_DEVICE,
	// Change logo
	CHANGE_LOGO
	;

	/**
	 * For example NEW_PROJECT gives "event.NEW_PROJECT".
	 */
	public String getKey() {
		return "event." + toString();
	}
	
	/**
	 * Tests whether the event type is a NEW event.
	 */
	public boolean isNew() {
		// Classification is by name prefix, so NEW_USER_ACTIVATION_FIRST and NEW_TEST_PUBLICATION
		// count as new; renaming a constant can change its category.
		return toString().startsWith("NEW");
	}
	
	/**
	 * Tests whether the event type is a DELETE (or REVOKE) event.
	 */
	public boolean isDelete() {
		return toString().startsWith("DELETE") || toString().startsWith("REVOKE");
	}
	
	/**
	 * Tests whether the event type is a comment event.
	 */
	public boolean isComment() {
		// Matches both COMMENT and COMMENTS.
		return toString().contains("COMMENT");
	}
	
	/**
	 * Tests whether this is a modification (not added, deleted or comment).
	 */
	public boolean isModify() {
		// Everything left over, including ARCHIVED, RESTORED, CHANGE_LOGO, MODIFY_TEST_PUBLICATION
		// and the cancellation events.
		return !(isNew() || isDelete() || isComment());
	}

	/**
	 * Tests whether the activity is related to a test publication.
	 */
	public boolean isTestEvent() {
		return toString().endsWith("TEST_PUBLICATION");
	}
}
