/*
 * An input offering choices: default values, current selections, one of six select kinds, a
 * horizontal flag and spacing.
 */
package com.synezo.prototyper.api.ui.component;

import java.util.List;

public interface ISelect extends IInput {

	public static enum ApiSelectType {
		SELECTIONLIST,
		MULTISELECTIONLIST,
		DROPDOWN,
		NATIVEDROPDOWN,
		CHECKBOXLIST,
		RADIOBUTTONLIST;
	}
		
	List<String> getApiDefaultValues();
	
	List<String> getApiSelections();
	
	ApiSelectType getApiSelectType();
	
	Boolean isApiHorizontal();
	
	int getApiSpacing();
}
