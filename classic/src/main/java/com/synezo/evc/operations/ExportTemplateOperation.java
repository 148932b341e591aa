/*
 * Exports a template as one archive file at a path the caller chooses. It works on a clone that
 * carries the original's ids, annotations and events, then prunes that clone. It stages the
 * template XML, properties, canvas image, resources, comments and requirements in an exportFolder
 * under the application data directory. That folder is zipped into a tmp directory under the user
 * dir, the archive is copied to the destination, and the temporary copies are deleted. The result
 * is 0 on success, 2 for XML parse errors, and -2 for I/O or any other failure.
 */
package com.synezo.evc.operations;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.persistence.templates.TemplateLoader;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.senderror.client.ErrorReportMode;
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
import java.util.Vector;

import org.jdom.JDOMException;

/**
 * This class is used to export a template to a compressed file. It extends
 * AbstractExportOperation
 */
public class ExportTemplateOperation extends AbstractExportOperation {

    public ExportTemplateOperation(AbstractModel element) {
        super(element);
    }

    @Override
    public String getName() {
	return Messages2.getMessage("ExportTemplateOperation.5");
    }

    @Override
    public String getDescription() {
	return Messages2.getMessage("ExportTemplateOperation.6");
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {

	try {
	    // The destination path comes from the second parameter and the Template from the first; a
	    // short list or a wrong type throws, lands in the last catch and returns -2.
	    String exportPath = parameters.get(1).h().toString();
	    Template exportData = (Template) parameters.get(0).h();

	    Template originalTemplate = exportData;
	    // Further work runs on a clone with its id freed, while the original stays available for
	    // the uuid lookup and the canvas image.
	    exportData = exportData.getClone();
	    exportData.freeId();

	    IDUtils.cloneIds(originalTemplate, exportData);
	    AnnotationsUtils.cloneAssociatedAnnotations(originalTemplate,
		    exportData);
	    EventsUtils.cloneEvents(originalTemplate, exportData);

	    // The map holds a single original-to-clone pair, which LookPruner uses to prune the clone.
	    HashMap originalCloneMap = new HashMap();
	    originalCloneMap.put(originalTemplate, exportData);

	    LookPruner.pruneLookByMap(exportData, originalCloneMap);

	    String exportFolderPath = GefUtilities.getAppDataDirectory()
		    + File.separator + "exportFolder";
	    // The folder is deleted before mkdir, so files left by an earlier or failed export never
	    // end up in this archive.
	    FileUtils.deepDeleteDir(exportFolderPath);
	    File exportFolder = new File(exportFolderPath);
	    exportFolder.mkdir();

	    List resources = exportData.getResources(true);
	    resources.addAll(EventsUtils.getResourcesFromEventActions(EventsUtils
		    .getEventActionsFromCanvas(exportData, false)));

	    copyResources(resources, exportFolderPath);

	    // Splits at the last separator: "/home/u/out/t.zip" gives the name "t.zip" and the
	    // directory part "/home/u/out/"; with no separator, the whole string becomes the name and
	    // the directory part is empty.
	    String fileNameWithoutPath = exportPath.substring(exportPath
		    .lastIndexOf(File.separator) + 1);
	    String functionalPath = exportPath.substring(0, exportPath.length()
		    - fileNameWithoutPath.length());

	    TranslatorsUtilities translatorsUtilities = new TranslatorsUtilities();
	    EVCProjectModel currentProject = EVCProjectManagerModel
		    .getEvcProjectManagerModel().getCurrentProject();
	    translatorsUtilities.setProject(currentProject);
	    translatorsUtilities
		    .setFileManager(currentProject.getFileManager());

	    // template.xml is written from the project's store entry with the original's uuid, not
	    // from the pruned clone.
	    TemplateLoader.exportTemplate(currentProject.getTemplateStore().getItemByUuid(originalTemplate.getUuid()), exportFolder.getPath()
		    + File.separator + "template.xml", currentProject.getProjectState());

	    writeProperties(exportFolder.getPath(), originalTemplate
		    .getProject());

	    ImageSaveUtil.saveCanvasImage(originalTemplate,
		    exportFolder.getPath());

	    // These folders must exist before saveComments and saveRequirements write into them.
	    File commentsFolder = new File(exportFolderPath + File.separator
		    + "comments");
	    commentsFolder.mkdir();
	    new File(commentsFolder + File.separator + "attachments").mkdir();
	    File requirementsFolder = new File(exportFolderPath
		    + File.separator + "requirements");
	    requirementsFolder.mkdir();

	    saveComments(exportData, commentsFolder, translatorsUtilities);
	    saveRequirements(exportData, requirementsFolder,
		    translatorsUtilities);

	    Vector<String> filesToZip = new Vector<String>();

	    filesToZip.add(exportFolder.getPath());

	    // The archive is built in the tmp directory first, which is created here if it is absent.
	    String tempPath = EVCPlugin.getUserDirPath() + "tmp";
	    File tmpDir = new File(tempPath);

	    if (!tmpDir.exists()) {
		tmpDir.mkdir();
	    }
	    GefUtilities.prototyperLogger.info("Compressing file: "
		    + fileNameWithoutPath);
	    String path = exportFolderPath + File.separator;
	    FileUtils.zipExport(filesToZip, tempPath, fileNameWithoutPath, path);

	    // move the file to the destination path
	    // to do that we delete first the dest file
	    File destFile = new File(functionalPath + File.separator
		    + fileNameWithoutPath);
	    // If an existing destination cannot be deleted, the plain Exception reaches the last
	    // catch, which reports noWritingPermission and returns -2.
	    if (destFile.exists()) {
		boolean deleted = destFile.delete();
		if (!deleted) {
		    throw new Exception();
		}
	    }

	    GefUtilities.prototyperLogger
		    .info("Moving file to destination...");

	    File tmpFile = new File(tempPath + File.separator
		    + fileNameWithoutPath);
	    destFile = new File(functionalPath + File.separator
		    + fileNameWithoutPath);
	    FileUtils.copyFileTo(tmpFile, destFile);
	    tmpFile.delete();

	    GefUtilities.prototyperLogger.info("Template exported successfully!");

	    // Finally we delete the export folder
	    FileUtils.deepDeleteDir(exportFolderPath);

	    return 0;

	} catch (MalformedSiteXml e) {
	    GefUtilities.prototyperLogger.error(this, e);

	    // Both XML-related failures share the template error message and return 2, not -2.
	    errorMessage = exceptionsBundle
		    .getString("exportingTemplateErrorMessage");
	    ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR,
		    exceptionsBundle.getString("exportingError"), errorMessage);

	    return 2;
	} catch (JDOMException e) {
	    GefUtilities.prototyperLogger.error(this, e);

	    errorMessage = exceptionsBundle
		    .getString("exportingTemplateErrorMessage");
	    ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR,
		    exceptionsBundle.getString("exportingError"), errorMessage);

	    return 2;
	} catch (IOException e) {
	    GefUtilities.prototyperLogger.error(this, e);

	    // For I/O failures the exception's own message is shown.
	    errorMessage = e.getMessage();
	    ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR,
		    exceptionsBundle.getString("exportingError"), errorMessage);

	    return -2;

	} catch (Exception e) {
	    GefUtilities.prototyperLogger.error(this, e);

	    errorMessage = exceptionsBundle.getString("noWritingPermission");
	    ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR,
		    exceptionsBundle.getString("exportingError"), errorMessage);

	    return -2;
	}

    }
}
