/*
 * Commits one unit together with the units that depend on it. runOperation starts its unit set
 * with the given unit and adds whatever getDependantUnits returns, then removes duplicates. It
 * feeds getDependantUnits an edited list: the unit, every unit whose XML exists only in the
 * current directory, and every business-object unit. Only units with a manager entry become commit
 * entries, and the project entry is added only when the local version is ahead and the user
 * confirmed it. Locking added units, the dialog via CommitUnitTitleRunnable, the commit operation
 * and the return codes all follow CommitAllAction.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.evc.operations.teamwork.TeamworkCommitOperation;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.util.teamwork.FileChangeType;
import com.synezo.teamwork.model.FileChange;
import com.synezo.teamwork.model.FileChangeComparator;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.util.teamwork.TeamworkUnits;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

/**
 * This action allows to commit local changes in the given unit and its
 * dependencies to the teamwork storage on the server.
 */
public class CommitUnitAction extends CommitAction {

    public static String commitActionId2 = "com.synezo.evc.igu.actions.TeamworkCommitAction";
    /**
     * Starting unit; it is always part of the unit set before duplicates are removed.
     */
    private ITeamworkUnit unit;
    /**
     * Set by runOperation when the user confirms committing a version ahead of the teamwork model;
     * only then is the project entry built.
     */
    private boolean       higherVersion;

    /**
     * Creates a new commit unit action.
     *
     * @param project the current project instance.
     * @param unit the unit to commit.
     */
    public CommitUnitAction(ScenarioProjectModel project, ITeamworkUnit unit) {
        super(project);

        ResourceBundle resourceBundle =
                ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        setText(resourceBundle.getString("twCommit"));
        setId(commitActionId2);
        this.unit = unit;
    }

    @Override
    public void run() {
        super.run();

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

    /**
     * Copies into a new list the dependants of unit for the given edited list, passing a fresh
     * empty list as getDependantUnits' second argument on each call.
     */
    private List<ITeamworkUnit> collectDependentUnits(
            ITeamworkUnit unit, List<ITeamworkUnit> newUnits) {

        List<ITeamworkUnit> units = new ArrayList<ITeamworkUnit>();
        units.addAll(unit.getDependantUnits(newUnits, new ArrayList<ITeamworkUnit>()));
        return units;
    }

    private void showSuccessMessage() {
        String successMessage = Messages2.getMessage("TeamworkCommitDialog.success");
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
            if (!updateApplied) {
                runSynced(false, true, monitor);
            }

            TeamworkManager manager = project.getTeamworkManager();

            List<ITeamworkUnit> newUnits = new ArrayList<ITeamworkUnit>();
            newUnits.add(unit);

            monitor.setTaskName(Messages2.getMessage("TeamworkCommit.workDifferences"));

            // Reset each run so a confirmation from an earlier run does not add the project entry.
            higherVersion = false;
            if (project.getVersion().compareTo(
                    project.getTeamworkManager().getTeamworkModel().getLastVersion()) > 0) {
                if (!confirmHigherVersion()) {
                    return -1;
                }
                higherVersion = true;
            }

            try {

                // Collect the dependencies of the unit and of the newly added units
                List<ITeamworkUnit> editedUnits = new ArrayList<ITeamworkUnit>();
                editedUnits.add(unit);

                for (UnitReference reference : manager.getEntries()) {
                    File baseFile = TeamworkUnits.getXmlFileInSecondaryDir(
                            manager, reference.getName()
                    );
                    File currentFile = TeamworkUnits.getXmlFileByName(manager, reference.getName());

                    ITeamworkUnit entryUnit = TeamworkUnits.findUnitByType(
                            reference.getName(),
                            reference.getType(),
                            project
                    );

                    if (entryUnit != null) {
                        // No base copy but a current file exists: the unit joins the edited list.
                        if ((baseFile == null || !baseFile.exists()) && currentFile != null &&
                                currentFile.exists()) {
                            editedUnits.add(entryUnit);
                        }

                        // Business objects always join the edited list; the contains check avoids
                        // a second copy when the rule above already added the unit.
                        if (entryUnit.getUnitType().equals(TeamworkUnitType.BUSINESS_OBJECT) &&
                                !editedUnits.contains(entryUnit)) {
                            //If the changed unit is a business object, including it to avoid
                            // letting it out
                            editedUnits.add(entryUnit);
                        }
                    }
                }

                // Edited units are only input to getDependantUnits: the set holds the starting
                // unit plus what that call returns. The HashSet copy removes duplicates, so [A, B,
                // A] becomes {A, B}, and the original order is lost.
                newUnits.addAll(collectDependentUnits(unit, editedUnits));
                HashSet<ITeamworkUnit> dedupUnits = new HashSet<ITeamworkUnit>(newUnits);
                newUnits.clear();
                newUnits.addAll(dedupUnits);
            } catch (Exception e) {
                onConnectError(-1);
                return -1;
            }

            List<UnitReference> currentEntries = new ArrayList<UnitReference>();
            // Units without a manager entry (findEntry returns null) are left out, so no null
            // reference reaches buildCommitEntries.
            for (ITeamworkUnit unit : newUnits) {
                if (manager.findEntry(unit.getTeamworkID()) != null) {
                    currentEntries.add(manager.findEntry(unit.getTeamworkID()));
                }
            }

            commitEntries = new ArrayList<FileChange>();

            List<ITeamworkUnit> lockUnits = new ArrayList<ITeamworkUnit>();

            try {
                commitEntries = buildCommitEntries(manager, currentEntries);

                // Project properties are committed only alongside a confirmed higher version.
                if (higherVersion) {
                    FileChange projectChange = buildProjectEntry(manager);
                    if (projectChange != null) {
                        commitEntries.add(projectChange);
                    }
                }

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
                // Blocks until the dialog closes, so dialogResult and commitDialog are ready for
                // the checks below.
                Display.getDefault().syncExec(new CommitUnitTitleRunnable(this));
            } else {
                return 0;
            }

            // 2 means cancelled; a return of 0 above also covers having nothing to commit.
            if (dialogResult != 0) {
                //CANCELLED BY USER
                return 2;
            }

            // Units being added are locked before the commit is sent; a negative note id aborts.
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
            // Any non-zero note id counts as failure.
            if (operation.getNoteId() != 0) {
                return -1;
            }
        } else {
            return -1;
        }

        return 0;
    }
}
