/*
 * The four sides a callout can open toward from its target.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

public enum Direction {
	UP,
	DOWN,
	LEFT,
	RIGHT;

	private static final Direction[] ALL = { UP, DOWN, LEFT, RIGHT };
}
