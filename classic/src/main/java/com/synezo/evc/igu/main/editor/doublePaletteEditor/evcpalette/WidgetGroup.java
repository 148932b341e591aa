/*
 * Names three widget groups; allGroups lists them in declaration order.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

public enum WidgetGroup {
	
	MY_UI_WIDGETS,
	UI_WIDGETS,
	SCENARIO_WIDGETS;
	
	private static final WidgetGroup allGroups[] = {
		MY_UI_WIDGETS,
		UI_WIDGETS,
		SCENARIO_WIDGETS
	};

}
