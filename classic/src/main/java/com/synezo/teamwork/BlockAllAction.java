/*
 * Builds an action that locks or unlocks every teamwork unit of a project, and the constructor's
 * block flag picks both the label and the path run() takes. To unlock, run() gathers the units
 * listed in the teamwork manager and forces a commit of pending changes through CommitAllAction.
 * It then runs a progress runnable inside a ProgressDialog, and runOperation sends a
 * TeamworkUnblockOperation for the gathered units. The units field is shared state: run() fills it
 * before the progress runnable starts, and runOperation reads it. Both paths end by firing
 * property changes on canvases and on the teamwork manager, with resultCode left at 0 on success
 * or a negative value on failure.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ProgressDialog;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.operations.ProgressRunnable;
import com.synezo.evc.operations.teamwork.TeamworkBlockOperation;
import com.synezo.evc.operations.teamwork.TeamworkUnblockOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteError;
import com.synezo.util.teamwork.TeamworkUnits;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * This action retrieves the locked units and allows the current user to unlock
 * them.
 */
public class BlockAllAction extends TeamworkAction3 {

    public static String blockAllActionId = "com.synezo.evc.igu.actions.TeamworkBlockAllAction";
    /**
     * Read by showErrorResult; while it is null, an already-locked error falls back to the
     * parent's handling.
     */
    private TeamworkBlockOperation blockOperation;
    /**
     * Units resolved from the teamwork manager's entries by run(). runOperation reads them to
     * build the unblock references, and the final canvas refresh reads them too. The list stays
     * empty when block is true.
     */
    List<ITeamworkUnit> units;

    /**
     * Creates an action which locks and unlocks the whole project.
     */
    public BlockAllAction(ScenarioProjectModel project, boolean block) {
        super(project, block);

        // The label comes from the MainWindow bundle in the current locale: twBlockAll when
        // locking, twUnblockAll when unlocking.
        ResourceBundle resourceBundle =
                ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

        if (this.block) {
            setText(resourceBundle.getString("twBlockAll"));
        } else {
            setText(resourceBundle.getString("twUnblockAll"));
        }

        setId(blockAllActionId);
    }

    @Override
    public void run() {
        GefUtilities.prototyperLogger.info("Teamwork unlock all elements");
        // Reset on each run so units from an earlier run are not refreshed again. In lock mode it
        // stays empty, so the canvas loop below does nothing.
        units = new ArrayList<ITeamworkUnit>();

        if (!block) {
            // Inherited sync step, done before the unit list is built from the manager's entries.
            runSyncedDefault(false, true);

            //If no changes are pending commit, unlock
            units = new ArrayList<ITeamworkUnit>();

            // Entries that no longer resolve to a unit in the project, where findUnitByType
            // returns null, are skipped.
            for (UnitReference reference : project.getTeamworkManager().getEntries()) {
                ITeamworkUnit unit = TeamworkUnits.findUnitByType(
                        reference.getName(),
                        reference.getType(),
                        project
                );

                if (unit != null) {
                    units.add(unit);
                }
            }

            try {
                // Pending changes must be committed before unlocking. Any answer other than button
                // 0 (Commit all) cancels with resultCode -1.
                if (hasChangedUnits(units)) {
                    if (confirmCommitOrRevert() != 0) {
                        //Cancelled
                        resultCode = -1;
                        return;
                    }

                    // The commit runs with its own success popup suppressed. Result code 2 matches
                    // the value CommitAllAction's runOperation returns when its dialog is
                    // cancelled; that value, or any negative one, aborts the unlock.
                    CommitAllAction commitAllAction = new CommitAllAction(project);
                    commitAllAction.setShowSuccess(false);
                    commitAllAction.run();

                    if (commitAllAction.getResultCode() < 0 ||
                            (commitAllAction.getResultCode() == 2)) {
                        resultCode = -1;
                        return; //Cancelled by user
                    }
                }
            } catch (IOException e) {
                // A failure while checking for changed units reports the unblock error and stops
                // without touching the locks.
                resultCode = -1;
                showMessage("TeamworkUnblock.unblockError", null);
                return;
            }

            // Create ProgressRunnable.
            ProgressRunnable progressRunnable = createOperation();

            // Create and open ProgressDialog.
            ProgressDialog progressDialog =
                    new ProgressDialog(EditorManager.getActiveShell(), SWT.NONE);
            // The icon path is built with File.separator, giving
            // presources/pcontrols/pdialog/commit.png on a slash-separated system.
            progressDialog.setIcon(
                    ResourceManager.a(
                            EVCPlugin.imageDescriptorFromPlugin(
                                    EVCPlugin.ID,
                                    "presources" +
                                            File.separator +
                                            "pcontrols" +
                                            File.separator +
                                            "pdialog" +
                                            File.separator +
                                            "commit.png"
                            )
                    )
            );

            progressDialog.setMessage("Opening connection...");
            try {
                // Any exception from the dialog run ends the action with -1 and skips the state
                // notifications below.
                progressDialog.run(true, true, progressRunnable);
            } catch (Exception e) {
                resultCode = -1;
                return;
            }

            // A negative progress value is copied into resultCode as is, so -3 stays -3.
            if (progressRunnable.getProgress() < 0) {
                resultCode = progressRunnable.getProgress();
                return; // Error on unblock process!
            }
        }

        // Refresh the lock state of every canvas
        for (ITeamworkUnit unit : units) {
            // Only units that are AbstractCanvas instances receive the p_teamwork_block event,
            // with null old and new values.
            if (unit instanceof AbstractCanvas) {
                ((AbstractCanvas) unit).firePropertyChange("p_teamwork_block", null, null);
            }
        }

        //Notify the teamwork manager that the lock state changed.
        project.getTeamworkManager().firePropertyChange("p_teamwork_state_change",
                null, null);
        resultCode = 0;
    }

    @Override
    protected void showErrorResult(ErrorInfo errorInfo) {
        // Builds one line per lock that blocked the request. The localized error pattern is filled
        // with the unit path as {0} and the owner title as {1}, so two locks give two
        // newline-terminated lines.
        String message = "";
        UsernoteError errorType =
                UsernoteError.getErrorTypeByCode(errorInfo.getCode());
        if (errorType != null &&
                errorType.equals(UsernoteError.ERROR_UNITS_ALREADY_BLOCKED) &&
                blockOperation != null) {
            if (blockOperation != null) {
                for (UnitReference reference : blockOperation.getFetchedBlocks()) {
                    String error = Messages2.getMessage(errorType.getErrorString());
                    String formattedMessage =
                            new MessageFormat(error).format(
                                    new Object[] {
                                            reference.getPath(),
                                            reference.getOwner().getTitle()
                                    }
                            );
                    message = message + formattedMessage + "\n";
                }
                // syncExec runs the listener on the display thread, and this method waits until it
                // finishes.
                Display.getDefault().syncExec(new AllRightToLeftListener(this, message));
            }
        } else {
            // Every other error, and an already-locked error with no block operation, goes to the
            // parent's generic display.
            super.showErrorResult(errorInfo);
        }
    }

    @Override
    protected int runOperation(IProgressMonitor monitor) {
        // Only -1 from the parent aborts here; any other value goes on to the succeeded check.
        int retVal = super.runOperation(monitor);
        if (retVal == -1) {
            return -1;
        }

        if (succeeded) {
            // The project is re-read from the project manager's current project, replacing the
            // field before the unblock references are built.
            project =
                    (ScenarioProjectModel) EVCProjectManagerModel.getEvcProjectManagerModel()
                            .getCurrentProject();

            if (!block) {
                // One reference per unit gathered by run(), each looked up by the unit's teamwork
                // id in the re-read project's manager.
                List<UnitReference> references = new ArrayList<UnitReference>();

                for (ITeamworkUnit unit : units) {
                    references.add(project.getTeamworkManager().findEntry(unit.getTeamworkID()));
                }

                TeamworkUnblockOperation operation =
                        new TeamworkUnblockOperation(project, references, false);
                monitor.setTaskName(operation.getDescription());
                executeOperation(operation);

                // A negative note id from the unblock operation means failure; zero or a positive
                // id counts as success.
                if (operation.getNoteId() < 0) {
                    return -1;
                }
            }
        } else {
            return -1;
        }
        return 0;
    }

    /**
     * Returns the index of the pressed button: button 0 is Commit all and button 1 is Cancel.
     * run() treats every non-zero value as a cancel.
     */
    protected int confirmCommitOrRevert() {
        int dialogResult;

        String message = Messages2.getMessage("TeamworkUnblock.commitOrRevert");

        MessageDialog2 dialog =
                new MessageDialog2(
                        getShell(),
                        Messages2.getMessage("UsernoteWarningDialog.title"),
                        DialogType.QUESTION,
                        message,
                        new String[] {
                                Messages2.getMessage("TeamworkUnblock.commitAll"),
                                Messages2.getMessage("GenericButton.CANCEL")
                        },
                        0, 0
                );
        dialogResult = dialog.openDialog();

        return dialogResult;
    }

    /**
     * Gives the runnables of this package the shell of the given action.
     */
    static Shell shellOf(BlockAllAction action) {
        return action.getShell();
    }

}
