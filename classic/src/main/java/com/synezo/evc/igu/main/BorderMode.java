/*
 * Two border modes; under LINE_BORDER, LineStyleDropdown leaves the none style out of its menu.
 */
package com.synezo.evc.igu.main;

public enum BorderMode{
	FULL_BORDER,
	LINE_BORDER;
	
	private static final BorderMode[] borderModes = {FULL_BORDER, LINE_BORDER};

}
