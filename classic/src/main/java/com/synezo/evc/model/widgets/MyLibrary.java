/*
 * User widget library that stores its widgets through a file manager for the given path.
 */
package com.synezo.evc.model.widgets;

public class MyLibrary extends UserWidgetLibrary {

	public MyLibrary(String filePath) {
		a(new WidgetsLibraryFileManager(filePath));
	}

}
