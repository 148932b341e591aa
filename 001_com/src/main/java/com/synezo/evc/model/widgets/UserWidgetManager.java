package com.synezo.evc.model.widgets;

import com.synezo.evc.model.files.MyWidgetsFileManager;

/**
 * Each manager owns one MyWidgetsFileManager, built from the same path given to the constructor.
 */
public class UserWidgetManager extends WidgetManager {

	MyWidgetsFileManager fileManager;
	String path;

	public UserWidgetManager(String path) {
		this.path = path;
		fileManager = new MyWidgetsFileManager(path);
	}
	
	public MyWidgetsFileManager getFileManager() {
		return fileManager;
	}
}
