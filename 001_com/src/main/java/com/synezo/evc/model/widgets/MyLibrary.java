package com.synezo.evc.model.widgets;

import com.synezo.evc.model.files.WidgetsLibraryFileManager;

public class MyLibrary extends UserWidgetLibrary {

	/**
	 * Backs this library with a file manager for the given path.
	 */
	public MyLibrary(String filePath) {
		a(new WidgetsLibraryFileManager(filePath));
	}

}
