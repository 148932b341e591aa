/*
 * Asks the teamwork server for the revisions of the project's prototype, starting from the local
 * position, and keeps them for getUpdates. Both the prototype and the position come from the
 * model's TeamworkManager, so this operation needs a non-null model.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.Revision;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.usernote.ErrorInfo;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

public class TeamworkCheckUpdatesOperation extends AbstractTeamworkOperation {


    private List<Revision> updates;


    public TeamworkCheckUpdatesOperation( ScenarioProjectModel model) {
        super(model);
    }


    @Override
    public int doOperation(List<OperationParameter> parameters) {
        resultCode = 0;
        TeamworkItem prototype = model.getTeamworkManager().getTeamworkModel();

        // The manager's status is what is sent to the server as the current position.
        int position = model.getTeamworkManager().getStatus();
        TeamworkService service = TeamworkService.initJaxb();

        Pair pair = service.checkUpdates( prototype, position, model);
        // Unlike the block and owner operations, a failure sets resultCode to -2 rather than to
        // the error's code. In that case updates keeps its earlier value, which is null on a first
        // run.
        usernote = (ErrorInfo) pair.first;
        if (usernote == null) {
            List<Revision> revisions = (List<Revision>) pair.second;
            setUpdates( revisions);
        } else {
            resultCode = -2;
        }
        return resultCode;
    }


    @Override
    public int getType() {
        return 65;
    }

    @Override
    public String getDescription() {
        String str = "";

        str = Messages2.getMessage("UsernoteTransferDialog.retrieveTWUpdates");
        return str;
    }

    /**
     * Always true, so any caller that checks it before running proceeds; doOperation does not
     * check it.
     */
    @Override
    public boolean isNoteEnabled() {

        return true;
    }

    public void setUpdates(List<Revision >updates) {
        this.updates = updates;
    }

    public List<Revision> getUpdates() {
        return updates;
    }
}
