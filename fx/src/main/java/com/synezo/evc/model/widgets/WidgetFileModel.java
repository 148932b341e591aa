package com.synezo.evc.model.widgets;

import com.synezo.AppPaths;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetLibrary;

import java.io.File;
import java.io.IOException;

public class WidgetFileModel extends FontStorage {
	protected String basePath;
	protected WidgetLibrary library;	// Parent library of this model
	private boolean userOwned;

	/**
	 * Defaults to user owned.
	 */
	public WidgetFileModel(String basePath) {
		this(basePath, true);
	}

	public WidgetFileModel(String basePath, boolean userOwned) {
		super();

		this.basePath = basePath;
		this.userOwned = userOwned;
	}

	@Override
	public String getRootDir() {
		// setLibrary must be called first; e.g. basePath "w" and library id "lib" give "w" +
		// separator + "lib".
		return basePath + File.separator + library.getId();
	}

	@Override
	public String getDirectory() throws IOException {
		// User libraries live under user_widgets in the application base path, whatever basePath
		// is.
		if (library instanceof CustomWidgetLibrary) {
			return AppPaths.getBasePath() + "user_widgets" + File.separator + library.getId();
		}

		return super.getDirectory();
	}

	public void setLibrary(WidgetLibrary library) {
		this.library = library;
	}

	/**
	 * The library this storage is set on hands itself here, so the folder paths name its id.
	 */
	@Override
	public void initLibrary(WidgetLibrary widgetLibrary) {
		setLibrary(widgetLibrary);
	}

	@Override
	public boolean isUserOwned() {
		return userOwned;
	}
	
	/**
	 * The storage of the folder holding this library's folder, for a copy of the library (CustomWidgetLibrary.getReferenced).
	 */
	@Override
	public FontStorage getParentStorage() {
		return copy();
	}

	/**
	 * The library is not carried over; the copy needs setLibrary before getPath is used.
	 */
	public FontStorage copy() {
		return new WidgetFileModel(basePath, this.userOwned);
	}
}
