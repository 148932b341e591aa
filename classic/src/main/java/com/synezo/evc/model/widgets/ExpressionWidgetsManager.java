/*
 * Holds two separate lists of widget libraries, primary and secondary. Adding appends with no
 * duplicate check, and the getters hand out the live lists.
 */
package com.synezo.evc.model.widgets;

import java.util.ArrayList;
import java.util.List;

public class ExpressionWidgetsManager {

	public static final String CLASS_NAME = "com.synezo.evc.model.widgets.ExpressionWidgetsManager";

	List<WidgetLibrary> primaryLibraries = new ArrayList<WidgetLibrary>();
	List<WidgetLibrary> secondaryLibraries = new ArrayList<WidgetLibrary>();
	
    public void addPrimaryLibrary(WidgetLibrary expressionWidgetLibrary) {
        this.primaryLibraries.add(expressionWidgetLibrary);
    }

    public void addSecondaryLibrary(WidgetLibrary expressionWidgetLibrary) {
        this.secondaryLibraries.add(expressionWidgetLibrary);
    }

	
	public List<WidgetLibrary> getPrimaryLibraries(){
		return this.primaryLibraries;
	}
	
	public List<WidgetLibrary> getSecondaryLibraries(){
		return this.secondaryLibraries;
	}

	/**
	 * Replaces the list reference, so later addPrimaryLibrary calls append to the caller's list.
	 */
	public void setPrimaryLibraries(List<WidgetLibrary> primaryLibraries) {
		this.primaryLibraries = primaryLibraries;
	}

	public void setSecondaryLibraries(List<WidgetLibrary> secondaryLibraries) {
		this.secondaryLibraries = secondaryLibraries;
	}
}
