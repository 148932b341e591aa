/*
 * Holds the steps shared by the commit actions: turning teamwork manager entries into FileChange
 * records, diffing files, locking units and showing the commit dialog. For each entry, a unit's
 * XML file in the secondary (base) directory is compared with its current file to choose MODIFY,
 * DELETE or ADD, with a line diff for MODIFY and ADD. Subclasses fill commitEntries inside
 * runOperation and then show the dialog, which records dialogResult and commitDialog. They read
 * the comment from commitDialog afterwards. run() sets the mandatory flag only while the parent's
 * run executes.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.usernote.teamwork.CommitDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.projects.ProjectProperties;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.operations.teamwork.TeamworkBlockOperation;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.util.teamwork.FileChangeType;
import com.synezo.teamwork.model.FileChange;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteError;
import com.synezo.util.file.FileUtils;
import com.synezo.util.teamwork.TeamworkUnits;

import difflib.DiffUtils;
import difflib.Patch;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.widgets.Display;

public class CommitAction extends TeamworkAction2 {

    public static String commitActionId = "com.synezo.evc.igu.actions.TeamworkCommitAction";

    /**
     * Index of the button pressed in the commit dialog; 0 is OK, the first button passed.
     */
    protected int                dialogResult;
    /**
     * Changes built by a subclass's runOperation. showCommitDialog lists them, so they must be set
     * before it is called.
     */
    protected List<FileChange>   commitEntries;
    protected CommitDialog       commitDialog;
    /**
     * When false, subclasses skip their own success popup; BlockAllAction does this for the commit
     * it runs before unlocking.
     */
    protected boolean            showSuccess;

    /**
     * Creates a commit action for the given project.
     *
     * @param project the project to apply the action
     */
    public CommitAction(ScenarioProjectModel project) {
        super(project, false, true);

        ResourceBundle resourceBundle =
                ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        setText(resourceBundle.getString("twCommit"));
        setId(commitActionId);
        showSuccess = true;
    }

    @Override
    public void run() {
        GefUtilities.prototyperLogger.info("Teamwork commit");

        // Cleared first so a failure code from an earlier run does not carry into this one.
        resultCode = 0;

        // The mandatory flag is on only while the parent's run executes and is switched off once
        // that run returns normally.
        setMandatory(true);
        super.run();
        setMandatory(false);

        if (resultCode < 0) {
            return;
        }
    }

    public void setShowSuccess(boolean showSuccess) {
        this.showSuccess = showSuccess;
    }

    /**
     * Looks each unit up in the project's manager by teamwork id, locks them all in one
     * TeamworkBlockOperation and returns its note id. An empty list sends nothing and returns 0.
     */
    protected int blockUnits(TeamworkManager manager, List<ITeamworkUnit> newUnits) {
        List<UnitReference> references = new ArrayList<UnitReference>();

        for (ITeamworkUnit unit : newUnits) {
            references.add(project.getTeamworkManager().findEntry(unit.getTeamworkID()));
        }

        if (references.size() > 0) {
            TeamworkBlockOperation operation = new TeamworkBlockOperation(project, references);
            executeOperation(operation);
            return operation.getNoteId();
        }

        return 0;
    }

    /**
     * A null original is diffed as an empty list, so every line of revised becomes an insertion;
     * this is how added files get their diff.
     */
    protected Patch diffFiles(File original, File revised) throws IOException {
        List<String> originalLines = new ArrayList<String>();

        if (original != null) {
            originalLines = FileUtils.fileToLines(original.getCanonicalPath());
        }

        List<String> revisedLines = FileUtils.fileToLines(revised.getCanonicalPath());
        return DiffUtils.diff(originalLines, revisedLines);
    }

    /**
     * Walks up from the file's parent to the nearest directory named CURRENT_DIR or BASE_DIR and
     * returns the path relative to it, so <that dir>/pages/a.xml gives pages/a.xml. With no such
     * ancestor the base is new File(""), which resolves to the working directory. If that
     * directory is not a prefix, URI.relativize returns the file URI unchanged and the absolute
     * path comes back.
     */
    protected String relativePathOf(File file) {
        File current = file.getParentFile();
        String baseString = "";

        while (current != null) {
            if (current.getName().equals(TeamworkManager.CURRENT_DIR) ||
                    current.getName().equals(TeamworkManager.BASE_DIR)) {
                baseString = current.getAbsolutePath();
                break;
            }
            current = current.getParentFile();
        }

        URI fileURI = new File(file.getAbsolutePath()).toURI();
        URI baseURI = new File(baseString).toURI();
        return baseURI.relativize(fileURI).getPath();
    }

    protected List<FileChange> buildCommitEntries(TeamworkManager manager,
                                                  List<UnitReference> references)
            throws IOException {
        // Builds one FileChange per reference and prefers the live unit's name over the stored
        // path for display.
        List<FileChange> commitEntries = new ArrayList<FileChange>();

        for (UnitReference reference : references) {
            String afectedElementName = reference.getPath();
            ITeamworkUnit unit = TeamworkUnits.findUnitByType(
                    reference.getName(),
                    reference.getType(),
                    project
            );

            if (unit != null) {
                afectedElementName = unit.getName();
            }

            FileChange commit = new FileChange();
            commit.setElementName(afectedElementName);
            commit.setElementUUID(reference.getName());
            commit.setElementType(reference.getType());

            File baseFile = TeamworkUnits.getXmlFileInSecondaryDir(manager, reference.getName());
            File currentFile = TeamworkUnits.getXmlFileByName(manager, reference.getName());

            // Both copies exist: MODIFY with a diff. A file with no deltas is dropped from the
            // result entirely.
            if (baseFile != null && baseFile.exists() && currentFile != null &&
                    currentFile.exists()) {
                commit.setChangeType(FileChangeType.MODIFY);
                commit.setFilePath(relativePathOf(currentFile));

                Patch diff = diffFiles(baseFile, currentFile);

                if (diff.getDeltas().size() == 0) {
                    continue; // skip current
                }
                commit.setDiff(diff);
            } else if (baseFile != null && baseFile.exists()) {
                commit.setChangeType(FileChangeType.DELETE);
                commit.setFilePath(relativePathOf(baseFile));
            } else if (currentFile != null && currentFile.exists()) {
                commit.setChangeType(FileChangeType.ADD);
                commit.setFilePath(relativePathOf(currentFile));
                commit.setDiff(diffFiles(null, currentFile));

            }
            // When neither file exists, no change type is set and the reference yields no entry.
            if (commit.getChangeType() != null) {
                commitEntries.add(commit);
            }
        }
        return commitEntries;
    }

    @Override
    public String getErrorMessage() {
        // Returns the same MainWindow bundle key that the constructor uses for the label.
        return "twCommit";
    }

    @Override
    protected void onConnectError(int error) {
        showWarning(Messages2.getMessage("TeamworkCommitDialog.generalError"), null);
        resultCode = -1;
    }

    @Override
    protected void showErrorResult(ErrorInfo errorInfo) {
        UsernoteError errorType = UsernoteError.getErrorTypeByCode(errorInfo.getCode());
        // A unit-not-locked error is handed to DesynchRunnable on the display thread,
        // synchronously.
        if (errorType != null && errorType.equals(UsernoteError.ERROR_UNIT_NOT_BLOCKED)) {
            Display.getDefault().syncExec(new DesynchRunnable(this));
        } else {
            super.showErrorResult(errorInfo);
        }
    }

    /**
     * Must run on the display thread; subclasses call it through syncExec from runOperation. The
     * dialog is kept so its comment can be read once it closes.
     */
    public void showCommitDialog(String title) {
        String okText = Messages2.getMessage("GenericButton.OK");
        String cancelText = Messages2.getMessage("GenericButton.CANCEL");

        commitDialog = new CommitDialog(getShell(), commitEntries, title, okText, cancelText);
        dialogResult = commitDialog.openDialog();
    }

    /**
     * Asks whether to commit even though the local project version is above the teamwork model's
     * last version; true means go on.
     */
    protected boolean confirmHigherVersion() {
        return askConfirmation(
                Messages2.getMessage("TeamworkVersionError.higherCommit"),
                null,
                Messages2.getMessage("TeamworkDialog.title")
        );
    }

    /**
     * Returns a MODIFY entry for the project file only when both the base and current copies exist
     * and differ. Every other case returns null, so this path never adds or deletes the project.
     */
    protected FileChange buildProjectEntry(TeamworkManager manager) throws IOException {
        FileChange commit = new FileChange();

        ProjectProperties properties = project.getProperties();

        commit.setElementName(properties.getName());
        commit.setElementUUID(properties.getKey());
        commit.setElementType(properties.getUnitType());

        File baseFile =
                TeamworkUnits.getXmlFileInSecondaryDir(manager, properties.getKey());
        File currentFile = TeamworkUnits.getXmlFileByName(manager, properties.getKey());

        if (baseFile != null && baseFile.exists() && currentFile != null && currentFile.exists()) {
            commit.setChangeType(FileChangeType.MODIFY);
            commit.setFilePath(relativePathOf(currentFile));

            Patch diff = diffFiles(baseFile, currentFile);

            if (diff.getDeltas().size() == 0) {
                // skip project
                return null;
            }
            commit.setDiff(diff);
            return commit;
        }

        return null;
    }

}
