/*
 * Uploads a local user widget library to the remote repository. It stamps the current project's
 * version on the shared info, then zips widgets.xml, the images folder and thumbnail.png from the
 * library's resources root into request.zip in the app data directory. That zip is sent along with
 * the library. On success the server's reply supplies the revision, name, project id and library
 * id, and the library is marked shared and unchanged. Then info.xml is rewritten, and the sent
 * files plus info.xml are copied into a base subfolder.
 */
package com.synezo.evc.operations.widgets.shared;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import org.osgi.framework.Version;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteService2;
import com.synezo.usernote.UsernoteSession;
import com.synezo.util.Pair;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * User widgets library delivery operation to delivery a local library contents into the remote repository version.
 *
 */
public class CommitSharedLibraryOperation extends AbstractSharedWidgetsOperation {
	
	public CommitSharedLibraryOperation (AbstractModel modelObject) {
		super(modelObject);
		
		library = (UserWidgetLibrary) modelObject;
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		
		result = 0;
		
		if (!isNoteEnabled())
			return 2;
		
		// get current project version
		Version version = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getVersion();
		library.getSharedInfo().setVersion(version);
		// All upload content is taken from this folder, and any other files in it are left out of
		// the zip.
		File rootWidgetsFolder = new File(library.getFileManager().getResourcesRootPath()); 
		String targetPath = GefUtilities.getAppDataDirectory();
		String zipName = "request.zip";
		List<String> listFiles = new ArrayList<String>();
		try {
			File[] files = rootWidgetsFolder.listFiles();
			for (File file: files) {
				if (file.getName().equals("widgets.xml") || 
						file.getName().equals("images") ||
						file.getName().equals("thumbnail.png")) {
					listFiles.add(file.getCanonicalPath());
				}
			}
			// An IOException from resolving canonical paths or zipping returns 2 before anything
			// is sent.
			FileUtils.zip(listFiles, targetPath, zipName);
		} catch (IOException ex) {
			result = 2;
			return  result;
		}
		
		File zipFile = new File(targetPath + File.separator + zipName);
				
		// As in the other shared operations, the Pair carries an ErrorInfo first and, when there
		// is no error, the server's copy of the library second.
		Pair createResult = UsernoteService2.getInstance().commitLibrary(this.library, zipFile);
		note = (ErrorInfo) createResult.first;
		if (note == null){
			library.getSharedInfo().setRevision(((UserWidgetLibrary)createResult.second).getSharedInfo().getRevision());
			library.getSharedInfo().setName(UsernoteSession.getInstance().getUsername());
			library.getSharedInfo().setName(((UserWidgetLibrary)createResult.second).getSharedInfo().getName());
			library.getSharedInfo().setProjectId(((UserWidgetLibrary)createResult.second).getSharedInfo().getProjectId());
			// Clearing the changed flag keeps CommitAllSharedLibrariesOperation from sending this
			// library again until something sets the flag once more.
			library.getSharedInfo().setChanged(false);
			
			// Take the owner reported by the server
			library.getSharedInfo().setLibraryId(((UserWidgetLibrary)createResult.second).getSharedInfo().getLibraryId());
			library.setShared(true);
			
			// Persist library info in the info.xml library file
			try {
				// Written after the shared info is updated, so info.xml records the new revision
				// and ids; a write failure is silently skipped.
				com.synezo.evc.persistence.widgets.WidgetLibraryWriter.writeInfoFile(library.getFileManager().getResourcesRootPath() + 
						File.separator + "info.xml", this.library);
			} catch (Exception ex) {
				// Do nothing
			}
			
			// Copy the committed files to the local base folder; failures are ignored
			listFiles.add(rootWidgetsFolder + File.separator + "info.xml");
			try {
				// After this copy, base holds the same set of files that was just sent, plus the
				// freshly written info.xml.
				FileUtils.copyToDirectory(listFiles, library.getFileManager().getResourcesRootPath() + 
						File.separator + "base");
			} catch (IOException ex) {
			}				
		}
		else 
			result = -2;

		return result;

	}


	public String getDescription() {
		String description = "";
		description = Messages2.getMessage("UsernoteTransferDialog.commitLibrary");
		MessageFormat form = new MessageFormat(description);
		description = form.format(new Object[]{library.getName()});
		return description;
	}

	public String getName() {
		return "editSharedLibrary";//$NON-NLS-1$
	}

	public String getTitle() {
		return "editSharedLibraryTitle"; //$NON-NLS-1$ 
	}
	public int getType() {
		return 15;
	}

}
