package com.synezo.perspectives;

/**
 * The Enum ContributionEnum.
 * Contains all contributions (menus, groups of actions, etc) that can be used by a ApplicationPerspective.
 */
public enum ContributionEnum{	
	/**
	 * These constants carry no label, so callers can tell them apart only by name() or ordinal().
	 */
	PROJECT,
	APP,
	EDITOR,
	SCENARIOS,
	COMMENTS,
	REQUIREMENTS
}
