/*
 * Removes the blocks on a fixed list of unit references through the teamwork service, then removes
 * the same references from the project's teamwork manager and writes that manager's blocks back to
 * its blocks file. A service error stops the operation before any local state changes. The one
 * exception is the "units already blocked" code, which falls through to the local cleanup.
 * getDescription builds its user-facing text from the same list, or from the unblock-all flag.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.persistence.usernote.PrototypeIO;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.TeamworkGroup;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteError;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class TeamworkUnblockOperation extends AbstractTeamworkOperation {

    TeamworkGroup teamworkModel;
    /**
     * Filled with addAll, so the operation keeps its own list and later changes to the caller's
     * list do not alter what is unblocked.
     */
    List<UnitReference> blockedItems = new ArrayList<UnitReference>();
    boolean unblockAll;

    public TeamworkUnblockOperation(ScenarioProjectModel model24, List<UnitReference> blocksToRemove,
            boolean unblockAll) {
        super(model24);
        this.blockedItems.addAll(blocksToRemove);
        this.unblockAll = unblockAll;
    }

    /**
     * Returns 2 when notes are not enabled or the blocks file cannot be saved. Returns -2 when the
     * service reports an error, with usernote and resultCode set. Returns 0 on success.
     */
    @Override
    public int doOperation(List<OperationParameter> list) {
        // Cleared at the start of each run, so a code left over from an earlier failed run is not
        // reported after a later success.
        resultCode = 0;

        if (isNoteEnabled() == false) {
            return 2;
        }

        TeamworkManager teamworkManager = model
                .getTeamworkManager();

        ErrorInfo ei = TeamworkService.initJaxb().unblockUnits(blockedItems, model);

        // units that are already blocked are not treated as an error
        if (ei != null && ei.getCode() != UsernoteError.ERROR_UNITS_ALREADY_BLOCKED.getErrorCode()) {
            usernote = ei;
            resultCode = ei.getCode();
            
            return -2;
        }

        // Local entries are removed only after the service accepts the unblock, so a rejected
        // request leaves the manager unchanged.
        for (UnitReference ur : blockedItems) {
            teamworkManager.removeEntry(ur);
        }

        try {
            // If saving fails, the entries have already been removed from the manager in memory
            // even though 2 is returned.
            PrototypeIO.savePrototypeBlocks(teamworkManager.getBlocksPath(), teamworkManager);
        } catch (IOException ex) {
        	GefUtilities.prototyperLogger.error("Could not save TW necessary files");
            return 2;
        }

        return 0;
    }

    @Override
    public String getDescription() {

        // The unblock-all text wins whatever the list holds.
        if (unblockAll) {
            return Messages2.getMessage("UsernoteTransferDialog.unblockAll");
        }

        String returnValue = "";
        String description = Messages2.getMessage("UsernoteTransferDialog.unblock");
        MessageFormat formatter = new MessageFormat(description);

        String name = "";

        // The name filled into the message depends on the list size. Two or more items give the
        // literal "items", one item gives that unit's name, and an empty list leaves the name as
        // "".
        if (blockedItems.size() > 1) {
            name += "items";
        } else if (blockedItems.size() == 1) {
            UnitReference ur = blockedItems.get(0);
            name += ur.getName();
        }

        returnValue = formatter.format(new Object[] { name });

        return returnValue;
    }

    @Override
    public String getName() {
        // getName and getTitle both return the same key.
        return "twBlock";
    }

    @Override
    public String getTitle() {
        return "twBlock";
    }

    @Override
    public boolean hasMetrics() {
        return true;
    }
}
