/*
 * Fetches the current locks of the project's teamwork model and lists them in a dialog.
 * runOperation runs a TeamworkFetchBlocksOperation and stores in blocks only the locks whose unit
 * can still be found in the project. run() opens the TeamworkBlocksDialog with that list once the
 * parent run ends with resultCode 0.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.usernote.teamwork.TeamworkBlocksDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.operations.teamwork.TeamworkFetchBlocksOperation;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.util.teamwork.TeamworkUnits;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This action retrieves the locks on the units and shows them in a dialog.
 */
public class ManageBlocksAction extends TeamworkAction3 {

    public static String manageBlocksActionId = "com.synezo.evc.igu.actions.TeamworkManageBlocksAction";
    /**
     * Filled by runOperation and read by run() after the parent run returns. Reset to an empty
     * list on each operation that passes the parent's check.
     */
    private List<UnitReference> blocks;

    public ManageBlocksAction(ScenarioProjectModel project) {
        super(project, false);
        ResourceBundle resourceBundle =
                ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        setText(resourceBundle.getString("twManageBlocks"));
        setId(manageBlocksActionId);
    }

    @Override
    public void run() {
        GefUtilities.prototyperLogger.info("Teamwork show locks");
        super.run();
        // The dialog opens only on success, so it shows the list built in this run.
        if (resultCode == 0) {
            String title = Messages2.getMessage("TeamworkBlocksDialog.title");
            String closeButtonText = Messages2.getMessage("GenericButton.CLOSE");
            new TeamworkBlocksDialog(getShell(), blocks, title, closeButtonText).openDialog();
        }
    }

    @Override
    protected int runOperation(IProgressMonitor monitor) {
        int retVal = super.runOperation(monitor);
        if (retVal < 0) {
            return retVal;
        }

        blocks = new ArrayList<UnitReference>();

        if (succeeded) {
            TeamworkItem teamwork = project.getTeamworkManager().getTeamworkModel();
            // Without a teamwork model there is nothing to query, so the operation fails with -1.
            if (teamwork == null) {
                return -1;
            }

            TeamworkFetchBlocksOperation operation = new TeamworkFetchBlocksOperation(teamwork);
            monitor.setTaskName(operation.getDescription());
            executeOperation(operation);

            // A negative note id means the fetch failed.
            if (operation.getNoteId() < 0) {
                return -1;
            }

            for (UnitReference reference : operation.getBlocks()) {
                ITeamworkUnit unit = TeamworkUnits.findUnitByType(
                        reference.getName(),
                        reference.getType(),
                        project
                );

                // Locks on units missing from the project are dropped. Kept locks have their path
                // replaced by the unit's name for display.
                if (unit != null) {
                    reference.setPath(unit.getName());
                    blocks.add(reference);
                }
            }
        } else {
            return -1;
        }

        return 0;
    }

}
