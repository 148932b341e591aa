/*
 * Names the ten style categories the change-style listeners pass to findSection to locate their
 * editor sections.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle;

/**
 * Enumeration with all style types.
 */
enum StyleKind {
	BACKGROUND, BORDER, TRANSPARENCY, SHADOW, SPACING, PADDING, TEXT, PIJAMA, BORDERLINE, SVG_OVERLAY;

	/**
	 * Holds the same ten constants in declaration order.
	 */
	private static final StyleKind[] ALL_STYLES = {BACKGROUND, BORDER, TRANSPARENCY, SHADOW, SPACING, PADDING, TEXT, PIJAMA, BORDERLINE, SVG_OVERLAY};
}
