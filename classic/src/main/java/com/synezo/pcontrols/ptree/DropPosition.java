package com.synezo.pcontrols.ptree;

/**
 * The position of a tree item in a tree.
 */
public enum DropPosition {
	/**
	 * Where a dropped item lands relative to the target item: before it, below it, or into it.
	 */
	BEFORE, BELOW, INTO
}
