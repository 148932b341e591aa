/*
 * Commits the current project's local teamwork changes to a shared prototype as a new server
 * revision. undo prepares the commit. It saves the project, runs a SaveFlow when newer revisions
 * exist, and diffs each local unit's XML against its secondary copy into a sorted list of file
 * changes. It also exports slices and downloads comments when needed. run packs those changes and
 * any files missing from the base dir into a temporary request zip, uploads it, mirrors the
 * changes into the base dir, stores the returned revision number and, outside cloud mode, locks
 * newly added units for the user. filterStatus turns some failures into a synchronization, and
 * otherwise persists prototype files and refreshes views; subclasses supply the units
 * (getLocalUnits) and the manager update (applyChanges). The fields are filled by undo and read by
 * run and filterStatus, so undo must run first.
 */
package com.synezo.evc.gui.main.actions.teamwork;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.UsernoteSession;
import com.synezo.evc.gui.main.actions.commentable.CreateCommentsAction;
import com.synezo.evc.gui.main.actions.commentable.DownloadCommentsProcess;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.notifications.JPNotification;
import com.synezo.evc.gui.main.editor.notifications.NotificationList;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.gef.wrapper.MessageConfig;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.files.AttachmentFile;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.EmbeddedFonts;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.evc.model.teamwork.TeamworkFileChange;
import com.synezo.evc.model.teamwork.FileChangeIO;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.persistence.recent.RecentEntry;
import com.synezo.evc.persistence.teamwork.TeamworkPersistence;
import com.synezo.evc.utils.ImageUtils;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.server.model.ErrorConstants;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.model.CommentStore;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.teamwork.model.TeamworkFileChangeComparator;
import com.synezo.teamwork.model.TeamworkRevision;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.teamwork.model.TeamworkUnit;
import com.synezo.teamwork.TeamworkManager2;
import com.synezo.usernote.UsernoteStatus;
import com.synezo.usernote.CommentCache;
import com.synezo.usernote.UserSession;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.CanvasDataHelper;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.teamwork.FileChangeType;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import difflib.Chunk;
import difflib.Delta;
import difflib.DiffUtils;
import difflib.InsertDelta;
import difflib.Patch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public abstract class TeamworkPrototypeAction extends TeamworkActionBase {
    /**
     * Filled by undo and sorted there; run uploads it, and filterStatus, getParams and
     * getNotification read its size or content.
     */
    protected List<TeamworkFileChange> changes;
    /**
     * Prototype that receives the revision; undo replaces any value given through setConfig with
     * the manager's current prototype.
     */
    private TeamworkPrototype config;
    /**
     * Project items of the ADD changes found in the current project; run locks those whose type
     * needs blocking.
     */
    private List<TeamworkItem> addedUnits;
    /**
     * Units returned by getLocalUnits when undo runs; collectChanges diffs them and
     * refreshModifiedCanvases uses them.
     */
    private List<TeamworkUnit> localUnits;
    /**
     * Written by the upload task from the server's reply, then stored as the prototype's current
     * and latest revision; it stays null until an upload succeeds.
     */
    private Integer revision;
    /**
     * Chooses which units refreshModifiedCanvases checks: only the local units when true, every
     * unit the manager reports as owned when false.
     */
    protected boolean localOnly;
    /**
     * Becomes true once the server accepted the request, so a later IO_ERROR in filterStatus
     * triggers a synchronization instead of an error dialog.
     */
    protected boolean uploaded = false;

    /**
     * Returns the localized saving title, the same text as getDefaultAccountId.
     */
    @Override
    public String getAccountId() {
        return Messages.getMessage("SaveProject.savingTitle");
    }

    @Override
    public String getDefaultAccountId() {
        return Messages.getMessage("SaveProject.savingTitle");
    }

    @Override
    public ActionStatus undo() {
        TeamworkManager2 twm = Application.instance.getTeamworkManager();
        // When the manager is not busy, the action cancels before any field is set.
        if (!twm.getBusy()) {
            return ActionStatus.CANCEL;
        }

        config = twm.getPrototype();

        localUnits = getLocalUnits();

        // The project is saved under a progress indicator before any file is diffed; a failed save
        // cancels the whole commit.
        ActionStatus as = executeWithProgress((StatusTask) () -> saveProject(true), null);
        if (as.isError()) {
            return ActionStatus.CANCEL;
        }

        // When the server holds newer revisions, a SaveFlow runs first with the local save
        // skipped, since the save was just done. The same flag later stops the comments download.
        boolean newRevision = twm.hasNewRevisions();
        if (newRevision) {
            SaveFlow sa = new SaveFlow();
            // onPreExecute is called by hand only when this action runs in the background.
            if (isBackground())
                sa.onPreExecute();
            sa.setSkipLocalSave(true);
            as = sa.executeNow();
            if (!as.isOK()) {
                return ActionStatus.CANCEL;
            }
        }

        // Both lists start empty, so an exception in collectChanges leaves run and filterStatus
        // with an empty list rather than null.
        changes = new ArrayList<>();
        addedUnits = new ArrayList<>();
        try {
            changes = collectChanges(twm);

            List<AbstractCanvas> changedCanvases = new ArrayList<>();
            for (TeamworkFileChange change : changes) {
                if (change.getChangeType().equals(FileChangeType.ADD)) {
                    // Added units are remembered even if they are not canvases, and the loop goes
                    // on to the canvas check for them.
                    TeamworkItem u = TeamworkUnitUtils.findUnitOfType(change.getId(), change.getUnitType(), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
                    if (u != null) {
                        addedUnits.add(u);
                    }
                }

                // A deleted unit has no project item, so it is left out of the slice export.
                if (change.getChangeType().equals(FileChangeType.DELETE)) {
                    continue;
                }

                // Only screens, templates and custom components count as changed canvases for the
                // slice export.
                if (change.getUnitType().equals(TeamworkUnitType.SCREEN) || change.getUnitType().equals(TeamworkUnitType.TEMPLATE) || change.getUnitType().equals(TeamworkUnitType.CUSTOM_COMPONENT)) {
                    TeamworkItem u = TeamworkUnitUtils.findUnitOfType(change.getId(), change.getUnitType(), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
                    if (u instanceof AbstractCanvas) {
                        changedCanvases.add((AbstractCanvas) u);
                    }
                }
            }

            if (changedCanvases.size() > 0) {
                ImageUtils.exportSelectedSlices(twm.getDataSlices(), twm.getCurrentDir(), changedCanvases);
            }

            // Comments are downloaded when they are among the changes and no new revision was synchronized
            if (!(changes.stream().filter(c -> c.getUnitType().equals(TeamworkUnitType.COMMENTS)).findAny().isEmpty() || newRevision)) {
                DownloadCommentsProcess p = new DownloadCommentsProcess();
                // The process is prepared through its own undo before executeNow, the same
                // two-step order this action follows. No confirmation dialog is shown and no
                // refresh runs after it.
                p.undo();
                p.setConfirmDialog(false);
                p.setRefreshAfter(false);
                p.executeNow();
            }

            // The sorted order is the one uploadChanges walks, so it also sets the order index
            // written for each change.
            Collections.sort(changes, new TeamworkFileChangeComparator());
        } catch (Exception e) {
            return ActionStatus.IO_ERROR;
        }

        return ActionStatus.OK;
    }

    protected abstract List<TeamworkUnit> getLocalUnits();

    @Override
    public ActionStatus filterStatus(ActionStatus as) {
        // An IO_ERROR after the server accepted the revision can only come from mirroring into the
        // base dir, so the project is resynchronized and the action ends as CANCEL.
        if (as.isError() && as.getCode() == ActionStatus.IO_ERROR.getCode() && uploaded) {
            // Changes were already uploaded, so the local project is synchronized with the latest prototype files
            SynchronizeAction sa = new SynchronizeAction(SynchronizeAction.TWSynchronizeCause.CHANGES);
            sa.executeNow();
            return ActionStatus.CANCEL;
        }

        // A unit-not-blocked error from the server likewise ends as CANCEL after a
        // synchronization.
        if (as.isError() && as.getCode() == ErrorConstants.ERROR_UNIT_NOT_BLOCKED.getErrorCode()) {
            //Trigger a synchronize due to the fact that some of the elements from the local blocks are not on the server
            SynchronizeAction sa = new SynchronizeAction(SynchronizeAction.TWSynchronizeCause.BLOCKS_LOCAL_DESYNCH);
            sa.executeNow();
            return ActionStatus.CANCEL;
        }

        if (!as.isOK())
            return as;

        // Prototype files are persisted and views refreshed only when something was committed,
        // or when the action forces a refresh.
        if (changes.size() > 0 || isForceRefresh()) {
            try {
                // A failure to write the prototype files is only logged; the status returned stays
                // OK.
                TeamworkPersistence.savePrototype(Application.instance.getTeamworkManager());
            } catch (IOException e) {
                AppLoggers.prototyperLogger.error("Could not save TWManager files");
            }

            // Comments were among the uploaded changes
            if (changes.stream().filter(c -> c.getUnitType().equals(TeamworkUnitType.COMMENTS)).findAny().isEmpty() == false) {
                // Comments are recreated and the project is saved again when comments were part of
                // the commit.
                CreateCommentsAction cca = new CreateCommentsAction();
                cca.executeNow();
                saveProject(true);
            }

            GefContext.getInstance().refresh();

            // The recent-files entry of this prototype, if it is listed, is told to redraw.
            RecentEntry recent = Application.instance.getRecentsManager().findRecentById(Application.instance.getTeamworkManager().getPrototype().getId());
            if (recent != null) {
                recent.firePropertyChange("RecentFileRefresh", null, null, null);
            }
        }
        // This event fires for every status that gets this far, that is every OK status, even when
        // no change was committed.
        Application.instance.getTeamworkManager().firePropertyChange("p_teamwork_upload", null, null);
        return as;
    }

    /**
     * True when the views are refreshed after the action even if it transferred no change.
     */
    public boolean isForceRefresh() {
        return false;
    }

    /**
     * Refreshes the project items for the checked units, skipping linked palette canvases that
     * belong to the local units. It needs localUnits, so it only works after undo.
     */
    private void refreshModifiedCanvases() {
        List<TeamworkItem> toRefresh = new ArrayList<>();
        List<TeamworkUnit> toCheck = new ArrayList<>();

        if (localOnly) {
            toCheck.addAll(localUnits);
        } else {
            toCheck.addAll(Application.instance.getTeamworkManager().getOwnedUnits());
        }
        // Keys of the local units; a canvas is skipped only when its key is here and it is also a
        // palette canvas.
        List<String> uuidsToExclude = localUnits.stream().map(unit -> unit.getKey()).collect(Collectors.toList());

        for (TeamworkUnit u : toCheck) {
            TeamworkItem cu = TeamworkUnitUtils.findUnitOfType(u.getKey(), u.getType(), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
            if (cu != null) {
                List<Editor> editors = new ArrayList<>();
                // The editor list and the palette canvases are rebuilt for each checked unit.
                editors.add(Application.instance.getEditorManager().getEditor(EditorManager.EDITORS.UIEDITOR));
                editors.add(Application.instance.getEditorManager().getEditor(EditorManager.EDITORS.SCENARIOS));

                List<AbstractCanvas> sharedWidgets = new ArrayList<>();

                for (Editor editor : editors) {
                    if (editor instanceof AbstractViewerEditor) {
                        sharedWidgets.addAll(((AbstractViewerEditor) editor).getPaletteCanvases().stream().filter(c -> c instanceof AbstractCanvas).map(c -> c).collect(Collectors.toList()));
                    }
                }

                // Linked widgets shown in an open editor that belong to the local units are not refreshed
                if (!(cu instanceof AbstractCanvas) || !sharedWidgets.contains(cu) || !uuidsToExclude.contains(cu.getKey())) {
                    toRefresh.add(cu);
                }
            }
        }
        if (toRefresh.size() > 0) {
            RefreshCanvasesAction rca = new RefreshCanvasesAction(toRefresh);
            // The refresh action is prepared with onPreExecute before it runs.
            rca.onPreExecute();
            rca.executeNow();
        }
    }

    @Override
    public OperationParameters getParams() {
        // Exposes the change list under the teamwork change list key.
        OperationParameters ov = new OperationParameters();
        ov.put(ParameterKeyType.TEAMWORK_CHANGE_LIST.name(), changes);
        return ov;
    }

    /**
     * Builds and uploads the request for one revision, then mirrors the changes from the current
     * dir into the base dir. It returns IO_ERROR on any file failure, or the upload's own status
     * when that fails.
     */
    private ActionStatus uploadChanges(List<TeamworkFileChange> changes, String comment) {
        TeamworkManager2 twm = Application.instance.getTeamworkManager();
        int lastRevision = twm.getLatestRevision() ;
        String baseDir = twm.getBaseDir();
        String currentDir = twm.getCurrentDir();
        TeamworkRevision tr = new TeamworkRevision(config.getKey());
        // The revision starts numbered with the latest known revision; the number the server
        // assigns comes back through createUploadTask.
        tr.setNumber(lastRevision);
        tr.setComments(comment);
        tr.setFileChanges(changes);

        // Each request gets its own folder under the temp dir, named by a random UUID.
        File rqFolder = new File(FileUtils.getTempDir() + File.separator + UUID.randomUUID());
        if (!rqFolder.exists()) {
            rqFolder.mkdirs();
        }
        // These four File objects only name subfolders of the request. The copy helpers fill them,
        // and after a successful upload their contents are copied into matching base dir folders.
        File attachmentsDir = new File(rqFolder.getPath() + File.separator + "attachments");
        File snapShotsDir = new File(rqFolder.getPath() + File.separator + "snapshots");
        File sliceDir = new File(rqFolder.getPath() + File.separator + "slices");
        File fontsDir = new File(rqFolder.getPath() + File.separator + "fonts");

        // Collects the subfolders where copyUnitFiles placed unit files, so that only those are
        // copied back into the base dir.
        Set<String> copiedDirs = new HashSet<>();
        try {
            int order = 0;
            // Project screens; a canvas in this list has its snapshot sent as a screen, which
            // skips the base dir check.
            List<ModelElement> projectUnits = new ArrayList<ModelElement>(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScreens());
            // This walks the field, which run also passes in as the parameter.
            for (TeamworkFileChange change : this.changes) {
                // Each change is written with its position in the sorted list, starting at 0.
                FileChangeIO.write(rqFolder, change, order);
                order++;
                TeamworkItem unit = TeamworkUnitUtils.findUnitOfType(change.getId(), change.getUnitType(), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
                if (unit != null) {
                    // Committing the home screen also sends the current thumbnail.
                    if (unit instanceof ScreenAction && ((ScreenAction) unit).isHomeScreen()) {
                        FileUtils.copyFileTo(new File(currentDir + File.separator + "thumbnail.png"), rqFolder.getPath());
                    }
                    copiedDirs.addAll(copyUnitFiles(unit, rqFolder));
                    if (unit.getUnitType().equals(TeamworkUnitType.COMMENTS)) {
                        copyCommentAttachments((CommentStore) unit, attachmentsDir);
                    }

                    if (unit instanceof AbstractCanvas) {
                        // For a scenario, the snapshots of the canvases placed on its devices are
                        // sent, and only those not yet in the base dir.
                        if (unit.getUnitType().equals(TeamworkUnitType.SCENARIO)) {
                            for (CanvasComponentModel modelElement : ((Scenario) unit).<CanvasComponentModel>getComponents()) {
                                if (modelElement instanceof ScenarioDevice) {
                                    if (((ScenarioDevice) modelElement).getCanvas() != null) {
                                        copySnapshot(((ScenarioDevice) modelElement).getCanvas(), currentDir, snapShotsDir, false);
                                    }
                                }
                            }
                        } else if (projectUnits.contains(unit)) {
                            copySnapshot((AbstractCanvas) unit, currentDir, snapShotsDir, true);
                        }

                        // Slices are sent for every changed canvas except scenarios.
                        if (!unit.getUnitType().equals(TeamworkUnitType.SCENARIO)) {
                            copySlices((AbstractCanvas) unit, currentDir, sliceDir);
                        }
                    }

                    if (unit.getUnitType().equals(TeamworkUnitType.EMBED_FONTS)) {
                        copyEmbeddedFonts((EmbeddedFonts) unit, currentDir, fontsDir);
                    }
                }
            }

        } catch (IOException e1) {
            return ActionStatus.IO_ERROR;
        }

        String outputFileName = "request.zip";
        List<String> filesToZip = new ArrayList<>();
        try {
            // Only the top-level entries of the request folder are passed to the zip; the zip goes
            // to the temp dir under a fixed name.
            for (File file : rqFolder.listFiles()) {
                filesToZip.add(file.getCanonicalPath());
            }
            FileUtils.zip(filesToZip, FileUtils.getTempDir(), outputFileName);
        } catch (IOException e) {
            return ActionStatus.IO_ERROR;
        }

        File rq = new File(FileUtils.getTempDir() + File.separator + outputFileName);
        // The remote version sent and later stored is always the default one.
        ProjectVersion pv = ProjectVersion.DEFAULT;
        Long time = System.currentTimeMillis();

        StatusTask task = createUploadTask(config, tr, rq, pv, twm.getCloudMode());
        ActionStatus as = executeWithProgress(task, null);

        // Prints the elapsed upload time in seconds; for example, 2500 ms prints 2.5.
        System.out.println("SERVER COMMIT TIME: " + (System.currentTimeMillis() - time) / 1000.0);

        try {
            // On an upload error the temp files are removed and the base dir is left untouched, so
            // uploaded stays false.
            if (as.isError()) {
                if (rq.exists()) {
                    rq.delete();
                }
                if (rqFolder.exists()) {
                    FileUtils.deepDeleteDir(rqFolder.getAbsolutePath());
                }
                return as;
            }
            // This is set before the mirroring below, so an IOException there returns IO_ERROR
            // with uploaded true, and filterStatus then resynchronizes.
            this.uploaded = true;
            // Change paths are relative to either root, so one path serves both. Example:
            // "screens/a.xml" is copied from currentDir/screens/a.xml to baseDir/screens/a.xml,
            // and a DELETE removes baseDir/screens/a.xml.
            for (TeamworkFileChange change : changes) {
                String filePath = change.getPath();
                String destPath = baseDir + File.separator + filePath;
                String srcPath = currentDir + File.separator + filePath;
                if (change.getChangeType().equals(FileChangeType.DELETE)) {
                    File f = new File(destPath);
                    if (f.exists()) {
                        f.delete();
                    }
                } else {
                    FileUtils.copyFileTo(srcPath, destPath);
                }
            }

            // The extra files sent with the request are kept in the base dir as well
            copyFileSet(rqFolder.getPath(), baseDir, copiedDirs);
            // Attachments, snapshots, slices and fonts sent with the request are kept in the base
            // dir too, under the folders the helpers mirror.
            FileUtils.copyDirectoryTo(attachmentsDir.getPath(), baseDir + File.separator + AttachmentFile.COMMENTS_ATTACHMENTS_PATH);
            FileUtils.copyDirectoryTo(snapShotsDir.getPath(), baseDir + File.separator + "snapshots");
            FileUtils.copyDirectoryTo(sliceDir.getPath(), baseDir + File.separator + "slices");
            FileUtils.copyDirectoryTo(fontsDir.getPath(), baseDir + File.separator + "fonts");

            if (rq.exists()) {
                rq.delete();
            }

            if (rqFolder.exists()) {
                FileUtils.deepDeleteDir(rqFolder.getAbsolutePath());
            }
        } catch (IOException e) {
            return ActionStatus.IO_ERROR;
        }

        Date currentDate = new Date();

        // revision was set by the upload task; current and latest revision both take it.
        twm.getPrototype().setCurrentRevision(revision);
        twm.getPrototype().setLatestRevision(revision);
        twm.getPrototype().setRemoteVersion(pv);
        twm.getPrototype().setLastModified(currentDate);
        // The revision id is the commit time in milliseconds.
        twm.setRevisionId(currentDate.getTime());

        // The subclass applies the changes only after the base dir and the prototype's revision
        // data are updated.
        applyChanges(twm, changes);

        return ActionStatus.OK;
    }

    /**
     * Copies each named subfolder from src to the same relative folder under dest.
     */
    private void copyFileSet(String src, String dest, Set<String> dirs) throws IOException {
        for (String dir : dirs) {
            FileUtils.copyDirectoryTo(src + File.separator + dir, dest + File.separator + dir);
        }
    }

    /**
     * Called at the end of a successful upload with the same changes that were uploaded.
     */
    protected abstract void applyChanges(TeamworkManager2 twm, List<TeamworkFileChange> changes);

    @Override
    public ActionStatus run() {
        // With no changes, run returns OK without uploading, locking or refreshing.
        if (changes.size() > 0) {
            // The commit message comes from the action parameters under the commit comment key.
            String inputComment = params.get(String.class, ParameterKeyType.TEAMWORK_COMMIT_COMMENT.name());
            ActionStatus asUpload = uploadChanges(changes, inputComment);

            if (asUpload.isError()) {
                return asUpload;
            }

            TeamworkManager2 twm = Application.instance.getTeamworkManager();

            if (!twm.getCloudMode()) {
                // Outside cloud mode, each added unit whose type needs blocking is registered as
                // locked by the current user. The blocks file is written once, after all units are
                // put.
                for (TeamworkItem unit : addedUnits) {
                    if (unit.getUnitType().needsBlocking()) {
                        TeamworkUnit tu = new TeamworkUnit(unit.getKey(), unit.getName(), unit.getUnitType());
                        tu.setOwner(UserSession.getInstance().getUser());
                        tu.setLocked(true);
                        twm.putUnit(tu);
                    }
                }
                try {
                    TeamworkPersistence.writePrototypeBlocks(twm.getBlocksPath(), twm);
                } catch (IOException e) {
                    return ActionStatus.IO_ERROR;
                }
            }

            if (!twm.getCloudMode()) {
                // Outside cloud mode the teamwork state is reset and the modified canvases
                // refreshed; in cloud mode only the workspace is refreshed.
                resetTeamworkState(false);
                refreshModifiedCanvases();
            }
            else {
                Application.instance.getWorkspace().refresh();
            }
            // Dirty slice flags are cleared after a commit with changes, so copySlices sends only
            // slices changed since then.
            Application.instance.getTeamworkManager().getDataSlices().clearDirty();
        }
        return ActionStatus.OK;
    }

    /**
     * The task writes the revision field as a side effect, which is why uploadChanges can read
     * revision after executeWithProgress returns.
     */
    private StatusTask createUploadTask(TeamworkPrototype tp, TeamworkRevision tr, File rq, ProjectVersion pv, Boolean cloudMode) {
        return () -> {
            Pair result = CommentCache.getInstance().uploadRevision(tp, tr, rq, pv, cloudMode);
            // A reply with no status but a value means success, and the value is the new revision
            // number. An error status is returned as is. Anything else becomes a generic upload
            // error with an empty message.
            if (result.first == null && result.second != null) {
                revision = (Integer) result.second;
                return ActionStatus.OK;
            } else if (result.first != null && ((UsernoteStatus) result.first).isError()) {
                return (ActionStatus) result.first;
            } else {
                return new UsernoteStatus(ErrorConstants.ERROR_UPLOADING_REVISION.getErrorCode(), "");
            }
        };
    }

    /**
     * Sends the unit's stored files, plus the element files of a canvas, that are not yet in the
     * base dir, and returns the subfolders used.
     */
    private Set<String> copyUnitFiles(TeamworkItem unit, File destDir) throws IOException {
        Set<String> filterDirs = new HashSet<>();
        List<StoredFile> files = new ArrayList<>(unit.getFiles(false));
        if (unit instanceof AbstractCanvas) {
            files.addAll(CanvasDataHelper.getFiles(ElementUtils.collectElements((AbstractCanvas) unit, false), false));
        }
        String srcPath = Application.instance.getTeamworkManager().getBaseDir();

        for (StoredFile file : files) {
            String relPath = file.getRelativePath();
            // A file is sent only when its relative path does not exist under the base dir; its
            // subfolder is kept in the request and returned.
            if (!new File(srcPath + File.separator + relPath).exists()) {
                File destFile = new File(destDir.getPath() + File.separator + file.getSubfolder());
                FileUtils.copyToDirectory(file.getFile(), destFile.getAbsolutePath());
                filterDirs.add(file.getSubfolder());
            }

            // For action models the matching svg is sent as well
            if ((Object) file instanceof ImageFile) {
                String svgPath = file.getFile().getCanonicalPath().replaceAll("(\\-#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3}))*(@2x)*.png",".svg");
                File svgFile = new File(svgPath);
                // The svg goes only if it exists next to the png and the base dir's matching
                // subfolder lacks it.
                if ( svgFile.exists() &&
                    !new File(srcPath + File.separator + file.getSubfolder() + File.separator + svgFile.getName()).exists() ) {
                        FileUtils.copyFileTo(svgFile, new File(destDir.getPath() + File.separator + file.getSubfolder()));
                }
            }
        }

        return filterDirs;
    }

    /**
     * Copies into destDir each comment attachment that has a file name and is not yet under the
     * base dir's comments attachments path.
     */
    private void copyCommentAttachments(CommentStore comments, File destDir) throws IOException {
        String srcPath = Application.instance.getTeamworkManager().getBaseDir();
        for (Comment c : comments.getAllComments().values()) {
            if (c.getAttachment() != null) {
                String filename = c.getAttachment().getFileName();
                AttachmentFile sourceAttachment = new AttachmentFile(filename, c.getAttachment().getStorage());
                sourceAttachment.attachTo(c.getAttachment().getStorage());
                File dest = new File(srcPath + File.separator + AttachmentFile.COMMENTS_ATTACHMENTS_PATH + File.separator + filename);
                if (!filename.equals("") && !dest.exists()) {
                    FileUtils.copyFileToDirectory(sourceAttachment.getFile(), destDir);
                }
            }
        }
    }

    /**
     * Looks up origDir/snapshots/apiId.png; nothing is copied when it is missing. Screen snapshots
     * are always sent, while others are sent only when the base dir lacks them.
     */
    private void copySnapshot(AbstractCanvas canvas, String origDir, File destDir, boolean isScreen) throws IOException {
        String baseDir = Application.instance.getTeamworkManager().getBaseDir();
        File origSnapshotDir = new File(origDir + File.separator + "snapshots");
        File origSnapshot = new File(origSnapshotDir + File.separator + canvas.getApiId() + ".png");
        if (origSnapshot.exists()) {
            if (isScreen) {
                FileUtils.copyFileToDirectory(origSnapshot, destDir);
            } else {
                // Snapshot not needed if already in base dir
                File f = new File(baseDir + File.separator + "snapshots" + File.separator + canvas.getApiId() + ".png");
                if (!f.exists()) {
                    FileUtils.copyFileToDirectory(origSnapshot, destDir);
                }
            }
        }
    }

    /**
     * Only slices that are direct children of the canvas root container are checked.
     */
    private void copySlices(AbstractCanvas canvas, String origDir, File destDir) throws IOException {
        List<Slice> actCompTargets = canvas.getRootContainer().getChildren2().stream()
                .filter(c -> (Object) c instanceof Slice)
                .map(Slice.class::cast).collect(Collectors.toList());
        for (Slice actCompTarget : actCompTargets) {
            // A slice's image files are sent only when the data slices mark it dirty; each name is
            // read from origDir/slices.
            if (Application.instance.getTeamworkManager().getDataSlices().isDirty(actCompTarget.getUuid())) {
                List<String> fileNames = actCompTarget.getImageNames();
                for (String fileName : fileNames) {
                    File origFile = new File(origDir + File.separator + "slices" + File.separator + fileName);
                    FileUtils.copyFileToDirectory(origFile, destDir);
                }
            }
        }

    }

    private void copyEmbeddedFonts(EmbeddedFonts embeddedFonts, String currentDir, File fontsDir) throws IOException {
    }

    /**
     * Builds one change per local unit whose XML differs from its secondary copy. It then adds
     * changes for the project properties, for each folder tree that holds a local unit's type, and
     * for the embedded fonts.
     */
    protected List<TeamworkFileChange> collectChanges(TeamworkManager2 twm) throws IOException {
        List<TeamworkFileChange> changes = new ArrayList<>();

        for (TeamworkUnit unit : localUnits) {
            // The project item's current name is preferred; the unit's stored name is used when
            // the item no longer exists.
            String path = unit.getName();
            TeamworkItem tu = TeamworkUnitUtils.findUnitOfType(unit.getKey(), unit.getType(), EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
            if (tu != null) {
                path = tu.getName();
            }

            TeamworkFileChange change = new TeamworkFileChange();
            change.setName(path);
            change.setId(unit.getKey());
            change.setUnitType(unit.getType());

            // The secondary file acts as the previous version: when only it exists, the unit
            // counts as deleted.
            File src = TeamworkUnitUtils.resolveSecondaryXmlFile(twm, unit.getKey());
            File dest = TeamworkUnitUtils.resolveXmlFile(twm, unit.getKey());

            // Both files present gives MODIFY with a line diff; identical files produce no deltas
            // and no change.
            if (src != null && src.exists() && dest != null && dest.exists()) {
                change.setChangeType(FileChangeType.MODIFY);
                change.setPath(relativePath(dest));
                Patch patch = diffFiles(src, dest);
                if (patch.getDeltas().size() == 0) {
                    // If patch has no changes, we do not include this entry
                    continue;
                }
                change.setPatch(patch);
            } else if (src != null && src.exists()) {
                change.setChangeType(FileChangeType.DELETE);
                change.setPath(relativePath(src));
            } else if (dest != null && dest.exists()) {
                change.setChangeType(FileChangeType.ADD);
                change.setPath(relativePath(dest));
                change.setPatch(diffFiles(null, dest));
            }

            // When neither file exists no change type is set, and the unit is dropped.
            if (change.getChangeType() != null) {
                changes.add(change);
            }
        }

        EVCProjectModel p = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

        // Project properties live at the top level, so the folder is empty.
        TeamworkFileChange prototypeChange = buildChange(twm, "", p.getProperties());
        if (prototypeChange != null) {
            changes.add(prototypeChange);
        }

        for (FolderTree graphManager : (List<FolderTree>) (List) p.getFolderTrees()) {
            List<?> graphedUnits = graphManager.getTeamworkUnitTypes();

            // A change for the graph is only built when it holds the type of one of the local units
            boolean anyFileClash = localUnits.stream().filter(local -> graphedUnits.contains(local.getType())).findAny().isPresent();
            if(anyFileClash == true) {
                // Example: a tree whose model type is named Screen is looked up in "Screen" +
                // separator + "folders".
                TeamworkFileChange graphChange = buildChange(twm, graphManager.getModelType().getName() + File.separator + "folders", graphManager);
                if (graphChange != null) {
                    changes.add(graphChange);
                }
            }
        }

        TeamworkFileChange fontsChange = buildChange(twm, "fonts", p.getEmbeddedFonts());
        if (fontsChange != null) {
            changes.add(fontsChange);
        }

        return changes;
    }

    /**
     * Example: .../x/<CURRENT_DIR>/screens/a.xml gives "screens/a.xml", the same as its copy under
     * BASE_DIR. The URI form uses forward slashes.
     */
    protected String relativePath(File f) {
        File next = f.getParentFile();
        String base = "";
        while (next != null) {
            if (next.getName().equals(TeamworkManager2.BASE_DIR) || next.getName().equals(TeamworkManager2.CURRENT_DIR)) {
                base = next.getAbsolutePath();
                break;
            }
            next = next.getParentFile();
        }
        // If no ancestor is named after either root, base is the working directory, and a file
        // outside it keeps its absolute path.
        return new File(base).toURI().relativize(new File(f.getAbsolutePath()).toURI()).getPath();
    }

    /**
     * Diffs two files line by line; with no original, the whole revised file becomes one
     * insertion.
     */
    protected Patch diffFiles(File original, File revised) throws IOException {
        List<String> origLines = new ArrayList<>();
        if (original != null) {
            origLines = FileUtils.fileToLines(original.getCanonicalPath());
        }
        List<String> revLines = FileUtils.fileToLines(revised.getCanonicalPath());

        Patch patch = null;
        if (original != null) {
            patch = DiffUtils.diff(origLines, revLines);
        } else {
            // Example: a new three-line file gives one InsertDelta at position 0 holding all three
            // lines.
            patch = new Patch();
            Delta delta = new InsertDelta(new Chunk(0, origLines), new Chunk(0, revLines));
            patch.addDelta(delta);
        }

        return patch;
    }

    /**
     * Works like the per-unit step of collectChanges inside the given folder, but returns null
     * instead of a DELETE when only the secondary file exists, and null when the working file is
     * missing or unchanged.
     */
    protected TeamworkFileChange buildChange(TeamworkManager2 twm, String folder, TeamworkItem unit) throws IOException {
        TeamworkFileChange change = new TeamworkFileChange();
        change.setName(unit.getName());
        change.setId(unit.getKey());
        change.setUnitType(unit.getUnitType());

        File src = TeamworkUnitUtils.resolveSecondaryXmlFileInDir(twm, folder, unit.getKey());
        File dest = TeamworkUnitUtils.resolveXmlFileInDir(twm, folder, unit.getKey());

        if (src != null && src.exists() && dest != null && dest.exists()) {
            change.setChangeType(FileChangeType.MODIFY);
            change.setPath(relativePath(dest));
            Patch patch = diffFiles(src, dest);
            if (patch.getDeltas().size() == 0) {
                // If patch has no changes, we do not include this entry
                return null;
            }
            change.setPatch(patch);
        } else if (dest != null && dest.exists()) {
            change.setChangeType(FileChangeType.ADD);
            change.setPath(relativePath(dest));
            change.setPatch(diffFiles(null, dest));
        } else {
            return null;
        }

        return change;
    }

    /**
     * Any value set here is replaced by the manager's prototype when undo runs.
     */
    public void setConfig(TeamworkPrototype config) {
        this.config = config;
    }

    @Override
    public JPNotification getNotification() {
        // With Usernote active, a notification offering to add a comment to the new revision
        // appears only when changes were committed; without it, the plain notification is shown
        // whatever the change count.
        if (UsernoteSession.getInstance().getActive()) {
            if (changes.size() > 0) {
                TeamworkAddCommentAction addComment = new TeamworkAddCommentAction(Application.instance.getTeamworkManager().getPrototype(), revision);
                return NotificationList.createFromBundle(new MessageConfig(Messages.getMessage("Notifications.uploadChanges"), addComment, Messages.getMessage("Notifications.uploadChangesAction")));
            }
        } else {
            return NotificationList.createFromBundle(new MessageConfig(Messages.getMessage("Notifications.uploadChanges")));
        }
        return null;
    }

    @Override
    public MessageConfig getFeedback(ActionStatus status) {
        MessageConfig messageConfig = null;
        if (status.matches(ActionStatus.IO_ERROR)) {
            messageConfig = new MessageConfig(MessageDialogType.ERROR,
                Messages.getMessage("UsernoteGeneral.errorTitle"),
                Messages.getMessage("TeamworkGeneral.ioException"));
        } else if (status.getCode() == ErrorConstants.ERROR_PROTOTYPE_TOO_BIG.getErrorCode()) {
            String prop = LoginSession.isOnSite() ? "TeamworkCommit.errorSize.onsite" : "TeamworkCommit.errorSize";
            messageConfig = new MessageConfig(Messages.getMessage(prop));
            messageConfig.setSilent(true);
            messageConfig.setDialogType(MessageDialogType.ERROR);
            return messageConfig;
        } else {
            messageConfig = super.getFeedback(status);
        }

        if (messageConfig != null) {
            messageConfig.setSilent(true);
        }
        return messageConfig;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.TEAMWORK_COMMIT;
    }
}
