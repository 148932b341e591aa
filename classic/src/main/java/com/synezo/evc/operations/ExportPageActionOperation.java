/*
 * Exports one screen, together with its page-action resources, as a zip file at a chosen path. The
 * screen is cloned along with its ids, annotations and events, and the clone is pruned. A fresh
 * exportFolder under the app data directory is then filled with resources, screen.xml, comments,
 * requirements, properties and a preview. That folder is zipped into a tmp directory, and the zip
 * is copied over the destination and the temporary files are removed. Every failure is logged and
 * reported, and mapped to 2 for XML parse problems or -2 for I/O and other errors.
 */
package com.synezo.evc.operations;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ScreenLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.IDUtils;
import com.synezo.util.datamanage.AnnotationsUtils;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.LookPruner;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom.JDOMException;

public class ExportPageActionOperation extends AbstractExportOperation {

	public ExportPageActionOperation(AbstractModel ev) {
		super(ev);
	}

	@Override
	public int doOperation(List<OperationParameter> opParams) {

		try {
			// Parameter 0 is the full destination path including the file name; parameter 1 must
			// hold the Screen.
			String destinationPath = opParams.get(0).getValue().toString();
			Screen navCanvas = (Screen) opParams.get(1).getValue();

			// All further changes, including pruning, are applied to the clone, so the screen
			// being edited is left as it was.
			Screen navCanvasClone = navCanvas.getClone(navCanvas.getName());
			navCanvasClone.freeId();

			IDUtils.cloneIds(navCanvas, navCanvasClone);
			AnnotationsUtils.cloneAssociatedAnnotations(navCanvas,navCanvasClone);
			EventsUtils.cloneEvents(navCanvas, navCanvasClone);

			Map<GraphAware, GraphAware> cloneMap = new HashMap<GraphAware, GraphAware>();
			// Pairs the original screen with its clone for the pruner.
			cloneMap.put(navCanvas, navCanvasClone);

			// We prune the screen clone.
			LookPruner.pruneLookByMap(navCanvasClone, cloneMap);

			String projectPath = GefUtilities.getAppDataDirectory() + File.separator + "exportFolder";
			// Clears whatever an earlier, possibly failed, run left behind, so only this export's
			// files end up in the archive.
			FileUtils.deepDeleteDir(projectPath);
			File projectFolder = new File(projectPath);
			projectFolder.mkdir();

			// We get all the resources of the screen
			List<EVCFileHandler<?>> resList = navCanvasClone.getResources(true);
			
			// Add all resources from the page action
			resList.addAll(EventsUtils.getResourcesFromEventActions(EventsUtils.getEventActionsFromCanvas(navCanvasClone, false)));
			
			// Copy all the resources into the temporary export folder
			copyResources(resList, projectPath);

			// For /home/u/out/page.zip with / as separator, filename is page.zip and exportFolder
			// is /home/u/out/, keeping the trailing separator for later concatenation. With no
			// separator, lastIndexOf gives -1, so filename is the whole path and exportFolder is
			// empty.
			String filename = destinationPath.substring(destinationPath.lastIndexOf(File.separator) + 1);
			String exportFolder = destinationPath.substring(0, destinationPath.length() - filename.length());

			TranslatorsUtilities translator = new TranslatorsUtilities();
			EVCProjectModel evcProject = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			translator.setProject(evcProject);
			translator.setFileManager(evcProject.getFileManager());			

			ScreenLoader.saveScreen(navCanvasClone, projectFolder.getPath() + File.separator + "screen.xml", translator);

			// The comments/attachments and requirements folders must exist before saveComments and
			// saveRequirements write into them. The import side reads from the same relative
			// paths.
			File commentsFolder = new File(projectPath + File.separator + "comments");
			commentsFolder.mkdir();

			File attachmentsFolder = new File(commentsFolder + File.separator + "attachments");
			attachmentsFolder.mkdir();

			File requirementsFolder = new File(projectPath + File.separator + "requirements");
			requirementsFolder.mkdir();

			// We call the static methods from AbstractExportOperation in order to save the screen's comments and requirements
			saveComments(navCanvasClone, commentsFolder, translator);
			saveRequirements(navCanvasClone, requirementsFolder, translator);

			// We export the project's properties
			writeProperties(projectFolder.getPath(), navCanvas.getProject());
			ImageSaveUtil.saveCanvasImage(navCanvas, projectFolder.getPath()); // We generate the previews
			
			List<String> paths = new Vector<String>();
			paths.add(projectFolder.getPath());

			String tempDirectory = EVCPlugin.getUserDirPath() + "tmp";

			File tmp = new File(tempDirectory);
			if (!tmp.exists()) {
				tmp.mkdir();
			}

			GefUtilities.prototyperLogger.info("Compressing file: " + filename);
			// The export folder is zipped into tempDirectory/filename; the destination file is not
			// touched until the zip is complete.
			FileUtils.zipExport(paths, tempDirectory, filename, projectPath + File.separator);

			File someFile = new File(exportFolder + filename);

			// An existing destination file must be deletable. If it is not, the bare Exception
			// falls through to the last catch, which reports noWritingPermission and returns -2.
			if (someFile.exists() && !someFile.delete()) {
				throw new Exception();
			}

			GefUtilities.prototyperLogger.info("Moving file to destination...");

			File tempFile = new File(tempDirectory + File.separator + filename);
			FileUtils.copyFileTo(tempFile, new File(exportFolder + filename));
			tempFile.delete();

			GefUtilities.prototyperLogger.info("Screen exported successfully!");

			// Delete the temporary folder
			FileUtils.deepDeleteDir(projectPath);

			return 0;
		} catch (MalformedSiteXml e) {
			// Malformed site XML and JDOM parse errors share the localized screen-export message
			// and return 2.
			GefUtilities.prototyperLogger.error(this, e);
			errorMessage = this.exceptionsBundle.getString("exportingScreenErrorMessage");
			ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, this.exceptionsBundle.getString("exportingError"), errorMessage);
			return 2;
		} catch (JDOMException e) {
			GefUtilities.prototyperLogger.error(this, e);
			errorMessage = this.exceptionsBundle.getString("exportingScreenErrorMessage");
			ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, this.exceptionsBundle.getString("exportingError"), errorMessage);
			return 2;
		} catch (IOException e) {
			// I/O failures show the exception's own message instead of a bundle string.
			GefUtilities.prototyperLogger.error(this, e);
			errorMessage = e.getMessage();
			ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, this.exceptionsBundle.getString("exportingError"), errorMessage);
			return -2;
		} catch (Exception e) {
			GefUtilities.prototyperLogger.error(this, e);
			errorMessage = this.exceptionsBundle.getString("noWritingPermission");
			ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, this.exceptionsBundle.getString("exportingError"), errorMessage);
			return -2;
		}
	}

	@Override
	public String getName() {
		return "Export PageAction";
	}

	@Override
	public String getDescription() {
		return "Export PageAction";
	}

}
