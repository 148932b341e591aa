/*
 * Downloads the user's libraries and installs each one under a user_widgets folder, which is in
 * the working directory in development mode and under the application base path otherwise. For
 * each library, any existing folder is replaced with the download, a "base" subfolder gets a
 * second copy plus the saved info.xml, the temporary download is deleted, and the library is
 * loaded into the library manager. A non-null status from the download, or any exception, becomes
 * an ERROR status that carries its message.
 */
package com.synezo.evc.gui.main.actions.libraries.shared;

import com.synezo.AppPaths;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.widgets.LibraryFileConstants;
import com.synezo.evc.persistence.widgets.LibraryLoader;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.Platform;

public class LoadUserLibrariesOperation extends LibraryOperation {
	
	private UsernoteResult client;
	private LibraryFileConstants registry;
	
	public LoadUserLibrariesOperation() {
		super(null);
	}
	
	/**
	 * Adds the library only if loading returns non-null; exceptions are swallowed so one broken
	 * library does not stop the rest.
	 */
	private void loadLibrary(String path, String id){
		
		try {
			CustomWidgetLibrary library = LibraryLoader.loadLibrary(path, id);
			if (library!=null){
				registry.addLibrary(library);
			}
			
		} catch (Exception e) {
			//Libraries that fail to load are skipped
		}
	}
	
	public UsernoteResult getClient() {
		return this.client;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}
	
	@Override
	public boolean isAvailable() {
		return true;
	}
	
	@Override
	public ActionStatus performOperation() {
		ActionStatus result = ActionStatus.OK;
		registry = Application.instance.getLibraryManager();

		//Get new data
		Pair<UsernoteStatus, Object> rInfo = UserNoteManager.getInstance().downloadLibraries();
		// usernoteStatus is inherited; null means success, and the second element is then a map
		// from each library to its downloaded temp folder.
		usernoteStatus = rInfo.first;
		String absOfFile;
		if (usernoteStatus == null) {
			try {
					if (Platform.inDevelopmentMode()){
						absOfFile = new File("." + File.separator + "user_widgets").getAbsolutePath();	
					}
					else{
						absOfFile = AppPaths.getBasePath() + File.separator +  "user_widgets";
					}
						
					File folder = new File(absOfFile);
			
					// Only the last path element is created; mkdir does not create missing
					// parents.
					if (!folder.exists()){
						folder.mkdir();
					}
					
					//Delete temp folders (Clean process)
					File tempDir;
					List<CustomWidgetLibrary> libraries = new ArrayList<>();
					File temp = null;
		
					
					for (CustomWidgetLibrary library : ((HashMap<CustomWidgetLibrary, Object>)rInfo.second).keySet()) {
						libraries.add(library);
						temp = ((File)((HashMap<CustomWidgetLibrary, Object>)rInfo.second).get(library));
						tempDir = new File(folder.getCanonicalPath() + File.separator + library.getId());

						// The old folder is deleted first so files from a previous version do not
						// survive the copy.
						FileUtils.deepDeleteDir(tempDir.getCanonicalPath());
						FileUtils.copyDirectoryTo(temp.getCanonicalPath(), folder.getAbsolutePath() + File.separator + library.getId());
						File base = new File(tempDir.getCanonicalPath() + File.separator + "base");
						
						if (!base.exists()){
							base.mkdir();
						}
												
						// The download is copied into "base" only after saveInfo, and info.xml is
						// then copied from the library folder.
						WidgetLibraryPersistence.saveInfo(library);
						FileUtils.copyDirectoryTo(temp.getCanonicalPath(), base.getCanonicalPath());
						// Runs after saveInfo, so base receives info.xml as it stands after
						// saving.
						FileUtils.copyFileTo(tempDir  + File.separator + "info.xml", base.getCanonicalPath());
						FileUtils.deepDeleteDir(temp.getCanonicalPath());
						// After the loop, temp is the parent of the last download, and that parent
						// is deleted once.
						temp = temp.getParentFile();
						this.loadLibrary(tempDir.getCanonicalPath(), library.getId());
					}
					
					// Guard for an empty map, where temp stays null.
					if (libraries.size() > 0){
						FileUtils.deepDeleteDir(temp.getCanonicalPath());
					}
			}
		 
			catch (Exception e){
					// Libraries processed before the exception stay installed and registered; the
					// rest are skipped.
					result = new ActionStatus(ActionStatus.ERROR.getCode(), e.getMessage());
				}
		}
		else
		{
			result = new ActionStatus(ActionStatus.ERROR.getCode(), usernoteStatus.getMessage());
		}

		return result;
	}

	@Override
    public MetricActionNames getMetricName() {
		return null;
	}
}
