/*
 * Palette tool base that keeps a name, display name and key for subclasses and takes its icon from
 * the panel that getPanel returns. Its string constants name the widget create, delete, rename and
 * image-edit property events.
 */
package com.synezo.evc.model.widgets;

import org.eclipse.swt.graphics.Image;

public class AbstractWidgetTool extends WidgetTool {

	String name;
	String displayName;
	protected String key;
	public static final String PROP_CREATE = "p_widget_create";
	public static final String PROP_DELETE = "p_widget_delete";
	public static final String PROP_RENAME = "p_widget_rename";
	public static final String PROP_EDIT_IMAGE = "p_widget_edit_image";
	
	public AbstractWidgetTool(String id, WidgetToolGroup group){
		super(id,group);
	}

	/**
	 * Returns the raw name field, which this class never assigns; ExpressionWidgetTool sets it
	 * through setName.
	 */
	public String getStoredName(){
		return name;
	}

	/**
	 * The tool's palette icon: its widget's icon; function tools load their own.
	 */
	public Image getIcon() throws Exception {
		return getPanel().getIcon();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
	}
}
