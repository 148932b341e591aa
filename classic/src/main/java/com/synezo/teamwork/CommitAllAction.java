/*
 * Commits every changed unit listed in the project's teamwork manager. runOperation builds the
 * entries and adds a project entry when the project file changed. It then locks the units being
 * added, shows the commit dialog on the display thread and sends a TeamworkCommitOperation with
 * the dialog's comment. Afterwards run() reports success or that there was nothing to commit.
 * runOperation returns 0 on success or when there is nothing to commit, 2 when the dialog is
 * cancelled and -1 on failure.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.operations.teamwork.TeamworkCommitOperation;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.teamwork.FileChangeType;
import com.synezo.teamwork.model.FileChange;
import com.synezo.teamwork.model.FileChangeComparator;
import com.synezo.util.teamwork.TeamworkUnits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * This action allows to commit all local changes to the teamwork storage on
 * the server.
 */
public class CommitAllAction extends CommitAction {

    /**
     * Same id string as CommitAction.commitActionId.
     */
    public static String commitAllActionId = "com.synezo.evc.igu.actions.TeamworkCommitAction";

    /**
     * Creates a new commit all action.
     *
     * @param project the current project instance.
     */
    public CommitAllAction(ScenarioProjectModel project) {
        super(project);

        ResourceBundle resourceBundle =
                ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        setText(resourceBundle.getString("twCommitAll"));
        setId(commitAllActionId);
    }

    @Override
    public void run() {
        super.run();

        // The entries built by runOperation decide the outcome: an empty list leads to the
        // noCommits error.
        if (resultCode == 0) {
            if (commitEntries.size() > 0) {
                if (showSuccess) {
                    showSuccessMessage();
                }
                showPreConnectDialog();
            } else {
                showError(Messages2.getMessage("TeamworkCommitDialog.noCommits"), null);
            }
        }
    }

    private void showSuccessMessage() {
        String successMessage = Messages2.getMessage("TeamworkCommitDialog.successAll");
        MessageDialog2.showInformation(
                getShell(),
                Messages2.getMessage("TeamworkCommitDialog.title"),
                successMessage
        );
    }

    @Override
    protected int runOperation(IProgressMonitor monitor) {
        int retVal = super.runOperation(monitor);
        if (retVal < 0) {
            return retVal;
        }

        if (succeeded) {
            // Syncs only when the parent reports that no update has been applied yet.
            if (!updateApplied) {
                runSynced(false, true, monitor);
            }

            TeamworkManager manager = project.getTeamworkManager();

            monitor.setTaskName(Messages2.getMessage("TeamworkCommit.workDifferences"));

            // A compareTo result above 0 means the local version is ahead of the teamwork model's
            // last version, which needs explicit confirmation.
            if (project.getVersion().compareTo(
                    project.getTeamworkManager().getTeamworkModel().getLastVersion()) > 0) {
                if (!confirmHigherVersion()) {
                    return -1;
                }
            }

            commitEntries = new ArrayList<FileChange>();

            List<ITeamworkUnit> lockUnits = new ArrayList<ITeamworkUnit>();

            try {
                // All manager entries are considered, not a single unit.
                commitEntries = buildCommitEntries(manager, manager.getEntries());

                FileChange projectChange = buildProjectEntry(manager);
                if (projectChange != null) {
                    commitEntries.add(projectChange);
                }

                // Units whose change is ADD are collected so they can be locked before the commit.
                for (FileChange commit : commitEntries) {
                    if (commit.getChangeType().equals(FileChangeType.ADD)) {
                        ITeamworkUnit unit = TeamworkUnits.findUnitByType(
                                commit.getElementUUID(),
                                commit.getElementType(),
                                project
                        );
                        if (unit != null) {
                            lockUnits.add(unit);
                        }
                    }
                }
                Collections.sort(commitEntries, new FileChangeComparator());
            } catch (Exception e) {
                onConnectError(-1);
                return -1;
            }

            if (commitEntries.size() > 0) {
                // syncExec blocks until the dialog closes, so dialogResult and commitDialog are
                // set when the next check runs.
                Display.getDefault().syncExec(new CommitAllTitleRunnable(this));
            } else {
                return 0;
            }

            // 2 marks a user cancel; BlockAllAction checks for this value.
            if (dialogResult != 0) {
                //CANCELLED BY USER
                return 2;
            }

            // Added units are locked first. A negative note id aborts the commit and is kept in
            // resultCode.
            int result = blockUnits(manager, lockUnits);
            if (result < 0) {
                resultCode = result;
                return -1;
            }

            String comment = commitDialog.getComment();
            TeamworkCommitOperation operation =
                    new TeamworkCommitOperation(project, commitEntries, comment);

            monitor.setTaskName(operation.getDescription());
            executeOperation(operation);
            // Any non-zero note id counts as failure here.
            if (operation.getNoteId() != 0) {
                return -1;
            }
        } else {
            return -1;
        }

        return 0;
    }

}
