package com.synezo.evc.model.widgets;

import com.synezo.evc.model.files.WidgetsLibraryFileManager;

/**
 * Each manager owns one WidgetsLibraryFileManager, built from the same path given to the constructor.
 */
public class UserWidgetManager extends WidgetManager {

	WidgetsLibraryFileManager fileManager;
	String path;

	public UserWidgetManager(String path) {
		this.path = path;
		fileManager = new WidgetsLibraryFileManager(path);
	}
	
	public WidgetsLibraryFileManager getFileManager() {
		return fileManager;
	}
}
