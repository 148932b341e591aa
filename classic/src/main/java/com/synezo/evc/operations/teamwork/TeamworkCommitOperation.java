/*
 * Sends local teamwork changes to the server as a new revision, then brings the local base copy up
 * to date. doOperation builds a Revision from the changes and the comment. It stages each change,
 * plus any resources, scenario files and comment attachments not yet in the base directory, into a
 * fresh temporary folder. That folder is zipped to request.zip in the app data directory and
 * passed to commitRevision. After the server accepts, it backs up the base directory, applies the
 * changes, copies in the staged files, and records the new position and version. An IOException
 * restores the backup.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.activityscenarios.ActivityScenariosManager;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.files.EVCAttachmentFile;
import com.synezo.evc.model.files.EVCFileHandler;
import org.osgi.framework.Version;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.evc.persistence.usernote.FileChangeIO;
import com.synezo.evc.persistence.usernote.PrototypeIO;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.util.teamwork.FileChangeType;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.FileChange;
import com.synezo.teamwork.model.Revision;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.usernote.ErrorInfo;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.teamwork.TeamworkUnits;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TeamworkCommitOperation extends AbstractTeamworkOperation {


    /**
     * Own list filled by addAll in the constructor, so the caller's list can change afterwards
     * without changing what is committed.
     */
    private List<FileChange> changes = new ArrayList<FileChange>();

    private String comment;


    public TeamworkCommitOperation(ScenarioProjectModel model, List<FileChange> changes, String comment) {
        super(model);
        this.changes.addAll(changes);
        this.comment = comment;
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        resultCode = 0;
        if (!isNoteEnabled()) {
            return 2;
        }

        TeamworkManager teamManager = model.getTeamworkManager();
        TeamworkItem teamItem = teamManager.getTeamworkModel();
        // The manager's status becomes the revision number sent to the server; the server's new
        // position comes back in the reply.
        int position = teamManager.getStatus();

        Revision revision = new Revision(teamItem.getId());

        revision.setRevisionNumber(position);
        revision.setComments(comment);
        revision.setFileChanges(changes);

        // A random UUID name gives each commit its own staging folder. The images, scenarios and
        // attachments subfolders created next all end up in the zip, even when they are empty.
        final File tempFolder = new File(GefUtilities.getAppDataDirectory() + File.separator + UUID.randomUUID());

        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }

        File allImagesFolder = new File(tempFolder.getPath() + File.separator + "images");
        if (!allImagesFolder.exists()) {
            allImagesFolder.mkdirs();
        }

        File allScenariosFolder = new File(tempFolder.getPath() + File.separator + "scenarios");
        if (!allScenariosFolder.exists()) {
            allScenariosFolder.mkdirs();
        }

        File allAttachmentsFolder = new File(tempFolder.getPath() + File.separator + "attachments");
        if (!allAttachmentsFolder.exists()) {
            allAttachmentsFolder.mkdirs();
        }

        try {
            // This is the change's index in the list, passed with it to saveFileChange. The first
            // change is 0.
            int revisionItemNumber = 0;

            for (FileChange change : changes) {
                FileChangeIO.saveFileChange(tempFolder, change, revisionItemNumber);
                // When no unit matches, only the change's file is staged, with no resources,
                // scenario files or attachments.
                ITeamworkUnit unit = TeamworkUnits.findUnitByType(change.getElementUUID(), change.getElementType(), model);
                if (unit != null) {
                    copyResources(unit, allImagesFolder);
                    if (unit.getUnitType().equals(TeamworkUnitType.SCENARIO)) {
                        copyScenarioFiles((ActivityScenarioModel) unit, allScenariosFolder);
                    }
                    if (unit.getUnitType().equals(TeamworkUnitType.COMMENTS)) {
                        copyAttachments((CommentsManagerModel) unit, allAttachmentsFolder);
                    }
                }
                revisionItemNumber++;
            }
        } catch (Exception e) {
            // Any exception while staging ends the commit with -2 before the server is contacted.
            resultCode = -2;
            return resultCode;
        }
        String revisionFileName = "request.zip";
        List<String> filesToZip = new ArrayList<String>();
        try {

            // Every top-level entry of the staging folder goes into the zip: the files written by
            // saveFileChange and the three subfolders.
            for (File file : tempFolder.listFiles()) {
                filesToZip.add(file.getCanonicalPath());
            }

            // The archive is written to the app data directory under a fixed name, and the same
            // path is rebuilt just below to hand it to the server.
            FileUtils.zip(filesToZip, GefUtilities.getAppDataDirectory(), revisionFileName);
        } catch (IOException e) {
            resultCode = -2;
            return resultCode;
        }
        File revisionFile = new File(GefUtilities.getAppDataDirectory() + File.separator + revisionFileName);
        Version version = model.getVersion();
        TeamworkService service = TeamworkService.initJaxb();

        Pair pair = service.commitRevision(revision, revisionFile, version);

        // A server error returns the error's own code, not -2. This happens before the base
        // directory or the position is touched, and outside the try, so the finally rollback does
        // not run.
        if (pair.getFirst() != null) {
            usernote =  (ErrorInfo) pair.getFirst();
            resultCode = usernote.getCode();
            return resultCode;
        }

        //--- Create base backup, for consistency
        final File baseTempFolder = new File(GefUtilities.getAppDataDirectory() + File.separator + UUID.randomUUID());

        // Captured before the try so the finally block can restore them if any later step fails.
        final Integer oldPosition = teamManager.getTeamworkModel().getPosition();
        final Version oldVersion = teamManager.getTeamworkModel().getLastVersion();

        final String teamworkFolderPath = teamManager.getRootDir();
        final String baseFolderPath = teamworkFolderPath + File.separator + TeamworkManager.BASE_DIR;
        final String currentFolderPath = teamworkFolderPath + File.separator + TeamworkManager.CURRENT_DIR;

        try {

            // A full copy of base is taken first, so the catch block can copy it back if applying
            // the changes fails partway.
            FileUtils.copyDirectoryTo(baseFolderPath, baseTempFolder.getAbsolutePath());

            // copy changed files to the base directory and delete the removed ones
            for (final FileChange change : changes) {

                final String filePath = change.getFilePath();

                final String targetPath = baseFolderPath + File.separator + filePath;

                // The same relative path is used under the current and base directories.
                final String sourcePath = currentFolderPath + File.separator + filePath;

                if (change.getChangeType().equals(FileChangeType.DELETE)) {
                    File fileToDelete = new File(targetPath);
                    // A DELETE change whose file is already absent from base is skipped without
                    // error.
                    if (fileToDelete.exists()) {
                        fileToDelete.delete();
                    }
                } else {
                    // Every other change type copies the current file over the base file.
                    FileUtils.copyFileTo(sourcePath, targetPath);
                }
            }

            // The staged folders hold only files that were absent from base, so these copies add
            // new files to base.
            FileUtils.copyDirectoryTo(allImagesFolder.getPath(), baseFolderPath + File.separator + "images");
            FileUtils.copyDirectoryTo(allAttachmentsFolder.getPath(), baseFolderPath + File.separator + EVCAttachmentFile.ATTACHMENT_FOLDER);
            FileUtils.copyDirectoryTo(allScenariosFolder.getPath(), baseFolderPath + ActivityScenariosManager.SCENARIOS_DIR);
            if (revisionFile.exists()) {
                revisionFile.delete();
            }
            if (tempFolder.exists()) {
                FileUtils.deepDeleteDir(tempFolder.getAbsolutePath());
            }
            // The second element of the reply is the new position. It is stored only after base
            // was updated, then saved with the prototype.
            teamManager.getTeamworkModel().setPosition((Integer) pair.getSecond());
            teamManager.getTeamworkModel().setLastVersion(version);
            PrototypeIO.savePrototype(teamManager);
            return 0;
        } catch (final IOException e) {

            try {

                // An absent or empty backup, as when the first copy failed, is not restored.
                if (baseTempFolder.exists() && baseTempFolder.listFiles().length > 0) {
                    FileUtils.copyDirectoryTo(baseTempFolder.getAbsolutePath(), baseFolderPath);
                }
            } catch (final IOException f) {

                // A failed restore is only logged; the method still returns -2.
                GefUtilities.prototyperLogger.error("FATAL ERROR - Could not restore TW base files");
            }

            GefUtilities.prototyperLogger.error("Could not save TW necessary files");
            // Set before returning so that the finally block sees a negative value and rolls back
            // the position and version.
            resultCode = -2;
            return resultCode;
        } finally {
            // rollback item model
            if (resultCode < 0) {
                // After success resultCode is still 0, so the new position and version are kept.
                teamManager.getTeamworkModel().setPosition(oldPosition);
                teamManager.getTeamworkModel().setLastVersion(oldVersion);
            }

            // The backup is deleted on every path through the try, success or failure.
            if (baseTempFolder.exists()) {
                FileUtils.deepDeleteDir(baseTempFolder.getAbsolutePath());
            }
        }
    }

    /**
     * Copy scenario files at destination.
     */
    private void copyScenarioFiles(ActivityScenarioModel scenarioModel, File destination) throws IOException {

        TeamworkManager manager = model.getTeamworkManager();
        TeamworkUnits.getScenarioFiles(manager, scenarioModel);
        File files[] = TeamworkUnits.getScenarioFiles(manager, scenarioModel);
        // Files are copied only when exactly two are returned; any other count copies nothing.
        if (files.length == 2) {
            FileUtils.copyFileTo(files[0], destination);
            FileUtils.copyFileTo(files[1], destination);
        }
    }

    /**
     * Copies the unit's resources that are missing from the base directory to the given folder.
     */
    private void copyResources(ITeamworkUnit unit, File destination) throws IOException {

        List<EVCFileHandler<?>> resources = unit.getResources(false);

        // check also action callbacks
        if (unit instanceof AbstractCanvas) {
            // Canvas units also contribute the files that their event actions refer to.
            resources.addAll(EventsUtils.getResourcesFromEventActions(
                    EventsUtils.getEventActionsFromCanvas((AbstractCanvas) unit, false), false));
        }

        String basePath = model.getTeamworkManager().getBaseDir();

        for (EVCFileHandler evcFile : resources) {
            String relativeFilePath =  evcFile.getRelativePath();
            File baseFile = new File(basePath+File.separator+relativeFilePath);

            // Only resources whose relative path does not yet exist under base are staged, so
            // files base already holds are not sent again.
            if (!baseFile.exists()) {
                FileUtils.copyFileTo(evcFile.getFile(), destination);

            }
        }
    }

    /**
     * Copies every comment attachment that is missing from the base directory to the given folder.
     */
    private void copyAttachments(CommentsManagerModel commentsManagerModel, File destination) throws IOException {

        String basePath = model.getTeamworkManager().getBaseDir();

        // The comments come back as a raw list and are cast to Comment.
        List<Comment> comments = (List<Comment>) (List) commentsManagerModel.getAllComments();

        for (Comment comment : comments) {
            String comAttachmentUUID = comment.getAttachmentName();
            EVCAttachmentFile attachmentFile = new EVCAttachmentFile(comment.getAttachmentName(),
                    commentsManagerModel.getProject().getFileManager());
            File baseFile = new File(basePath + File.separator + EVCAttachmentFile.ATTACHMENT_FOLDER + File.separator + comAttachmentUUID);
            // Comments with an empty attachment name are skipped, as are attachments already
            // present in base's attachment folder.
            if (!comAttachmentUUID.equals("") && !baseFile.exists()) {
                FileUtils.copyFileTo(attachmentFile.getFile(), destination);

            }
        }
    }

    @Override
    public String getDescription() {

        String resultSet = "";
        String pattern = Messages2.getMessage("UsernoteTransferDialog.sharePrototype");
        MessageFormat messageFormat = new MessageFormat(pattern);


        // The project model's name fills the message pattern.
        resultSet = messageFormat.format(new Object[]{model.getName()});

        return resultSet;
    }

    @Override
    public String getName() {
        return "twSharePrototype";
    }

    @Override
    public String getTitle() {
        return "twSharePrototype";
    }

    @Override
    public boolean hasMetrics() {
        return true;
    }

}
