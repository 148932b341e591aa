/*
 * Removes every library held by the application's library manager and deletes the contents of each
 * library's folder under user_widgets in the base path. If an IOException occurs, the loop stops
 * and FAILED is returned, and any libraries removed before that stay removed.
 */
package com.synezo.evc.gui.main.actions.libraries.shared;

import com.synezo.AppPaths;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.widgets.LibraryFileConstants;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DisconnectSharedLibrariesOperation extends LibraryOperation {

	/**
	 * Fetched from the application on each run, not in the constructor.
	 */
	private LibraryFileConstants registry;
	
	public DisconnectSharedLibrariesOperation() {
		super(null);	
	}
	
	@Override
	public ActionStatus performOperation() {
		ActionStatus result = ActionStatus.OK;
		this.registry = Application.instance.getLibraryManager();
		List<CustomWidgetLibrary> libraries = this.registry.getLibraries();

		try {
			for (CustomWidgetLibrary library : libraries)
			{
				this.registry.removeLibrary(library);
				// The folder is built from the library id, so the files are removed after the
				// library leaves the registry.
				FileUtils.deepDeleteDirExceptRoot(AppPaths.getBasePath() + File.separator + "user_widgets" + File.separator + library.getId());
			}
		} catch (IOException e) {
			result = ActionStatus.FAILED;
		}
		
		return result;
	}
	

	@Override
	public boolean isEnabled() {
		// Always enabled and available; it takes no model item.
		return true;
	}
	
	@Override
	public boolean isAvailable() {
		return true;
	}
	
	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.DISCONNECT_SHARED_LIBRARIES;
	}
}
