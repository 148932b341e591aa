/*
 * Packages a custom component into a zip archive at a path the user chose. doOperation duplicates
 * the component and copies its ids, annotations and events onto the duplicate. It then stages the
 * duplicate, its resources, comments, requirements, a properties file and a canvas image in a
 * fixed exportFolder under the app data directory. That folder is zipped into the user tmp
 * directory and the archive is moved to the destination. Each failure is logged, reported to the
 * user and mapped to a nonzero return code.
 */
package com.synezo.evc.operations.customComponents;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentLoader;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.operations.AbstractExportOperation;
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
import java.util.Vector;

import org.jdom.JDOMException;

public class ExportCustomComponentOperation extends AbstractExportOperation {

    public ExportCustomComponentOperation(AbstractModel graphAware) {
        super(graphAware);
    }

    @Override
    public int doOperation(List parameters) {

        try {
            // Parameter 0 holds the destination path and parameter 1 the component to export, in
            // that order.
            String filePath = ((OperationParameter) parameters.get(0)).getValue().toString();
            CustomComponent selectedMaster = (CustomComponent) ((OperationParameter) parameters.get(1)).getValue();

            // Every later step that frees ids, prunes looks or saves works on the duplicate; only
            // the properties file and the canvas image further down read selectedMaster.
            CustomComponent selectedMasterClone = selectedMaster.duplicate();
            selectedMasterClone.freeId();

            IDUtils.cloneIds(selectedMaster, selectedMasterClone);
            AnnotationsUtils.cloneAssociatedAnnotations(selectedMaster, selectedMasterClone);
            EventsUtils.cloneEvents(selectedMaster, selectedMasterClone);

            // The raw map pairs the original with its duplicate, and that pair is the only entry
            // pruneLookByMap receives.
            HashMap hashMap = new HashMap();
            hashMap.put(selectedMaster, selectedMasterClone);
            LookPruner.pruneLookByMap(selectedMasterClone, hashMap);

            // The staging folder has a fixed name, so it is wiped first to drop what an earlier
            // export left, including one that failed before the cleanup at the end.
            String exportFolderPath = GefUtilities.getAppDataDirectory() + File.separator + "exportFolder";
            FileUtils.deepDeleteDir(exportFolderPath);
            File exportFolder = new File(exportFolderPath);
            exportFolder.mkdir();

            // Files referenced by event actions are added to the component's own resources, so
            // both sets are copied into the staging folder.
            List<EVCFileHandler<?>> resources = selectedMasterClone.getResources(true);
            List eventActions = EventsUtils.getEventActionsFromCanvas(selectedMasterClone, false);
            resources.addAll(EventsUtils.getResourcesFromEventActions(eventActions));
            copyResources(resources, exportFolderPath);

            // Splits the destination path: /home/u/out/comp.zip gives fileName comp.zip and
            // filePathFolder /home/u/out/. A path with no separator gives the whole path as
            // fileName and an empty folder.
            String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
            String filePathFolder = filePath.substring(0, filePath.length() - fileName.length());

            // The translator is bound to the current project and its file manager before any save
            // call uses it.
            TranslatorsUtilities transUtilities = new TranslatorsUtilities();
            EVCProjectModel evcProjectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
            transUtilities.setProject(evcProjectModel);
            transUtilities.setFileManager(evcProjectModel.getFileManager());

            // master.xml is the entry the import operation reads for archives whose recorded
            // version is 3.5.0 or later.
            CustomComponentLoader.saveCustomComponent(selectedMasterClone, exportFolder.getPath() + File.separator + "master.xml", transUtilities);

            // The comments/attachments and requirements folders are created before saveComments
            // and saveRequirements write into them.
            File commentsFolder = new File(exportFolderPath + File.separator + "comments");
            commentsFolder.mkdir();
            new File(commentsFolder + File.separator + "attachments").mkdir();

            File annotationFolder = new File(exportFolderPath + File.separator + "requirements");
            annotationFolder.mkdir();

            saveComments(selectedMasterClone, commentsFolder, transUtilities);
            saveRequirements(selectedMasterClone, annotationFolder, transUtilities);

            // These two outputs are taken from selectedMaster, not from the duplicate.
            this.writeProperties(exportFolder.getPath(), selectedMaster.getProject());
            ImageSaveUtil.saveCanvasImage(selectedMaster, exportFolder.getPath());

            Vector filesToZip = new Vector();
            filesToZip.add(exportFolder.getPath());

            // The archive is built in the user tmp directory, which is created if absent, and is
            // moved to the destination only afterwards.
            String temporalFolder = EVCPlugin.getUserDirPath() + "tmp";

            if (!new File(temporalFolder).exists()) {
                new File(temporalFolder).mkdir();
            }

            GefUtilities.prototyperLogger.info("Compressing file: " + fileName);

            FileUtils.zipExport(filesToZip, temporalFolder, fileName, exportFolderPath + File.separator);

            File finalFile = new File(filePathFolder + fileName);

            // Any existing destination file is deleted first. If that delete fails, a bare
            // Exception falls through to the last catch, which reports noWritingPermission and
            // returns -2.
            if (!finalFile.exists() || finalFile.delete()) {
                GefUtilities.prototyperLogger.info("Moving file to destination...");
                FileUtils.copyFileTo(new File(temporalFolder + File.separator + fileName), new File(filePathFolder + fileName));
                // Removes the temporary zip once it has been copied to the destination.
                new File(temporalFolder + File.separator + fileName).delete();
            } else {
                throw new Exception();
            }

            GefUtilities.prototyperLogger.info("Master exported successfully!");

            // The staging folder is removed only when every step succeeded; after a failure it
            // stays until the next export wipes it.
            FileUtils.deepDeleteDir(exportFolderPath);

        } catch (MalformedSiteXml msx) {
            // MalformedSiteXml and JDOMException return 2 with the generic master-export message.
            // IOException returns -2 with its own message, and any other exception returns -2 with
            // the write-permission message; success returns 0.
            GefUtilities.prototyperLogger.error(this, msx);
            errorMessage = exceptionsBundle.getString("exportingMasterErrorMessage");
            ErrorReporter.dispatchReport(msx, ErrorReportMode.SHOW_ERROR, exceptionsBundle.getString("exportingError"), errorMessage);
            return 2;
        } catch (JDOMException e) {
            GefUtilities.prototyperLogger.error(this, e);
            errorMessage = exceptionsBundle.getString("exportingMasterErrorMessage");
            ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, exceptionsBundle.getString("exportingError"), errorMessage);
            return 2;
        } catch (IOException e) {
            GefUtilities.prototyperLogger.error(this, e);
            errorMessage = e.getMessage();
            ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, exceptionsBundle.getString("exportingError"), errorMessage);
            return -2;
        } catch (Exception e) {
            GefUtilities.prototyperLogger.error(this, e);
            errorMessage = exceptionsBundle.getString("noWritingPermission");
            ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, exceptionsBundle.getString("exportingError"), errorMessage);
            return -2;
        }
        return 0;
    }

    @Override
    public String getName() {
        return "exportComponent";
    }

    @Override
    public String getTitle() {

        return "exportComponentTitle";
    }

    @Override
    public String getDescription() {
        return "exportComponentDescription";
    }

}
