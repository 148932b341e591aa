/*
 * Reads the revision history of a given prototype from the teamwork server and keeps it for
 * getHistory. No project model is involved, so the superclass receives null.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.Revision;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.usernote.ErrorInfo;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

public class TeamworkFetchHistoryOperation extends AbstractTeamworkOperation {


    private TeamworkItem prototype;

    private List<Revision> history;

    public TeamworkFetchHistoryOperation( TeamworkItem proto) {

        super( null);
        prototype = proto;
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        resultCode = 0;
        TeamworkService service = TeamworkService.initJaxb();

        Pair pair = service.fetchRevisions( prototype);
        // A null ErrorInfo means success. On failure resultCode becomes -2, and history keeps its
        // earlier value, which is null on a first run.
        usernote = (ErrorInfo) pair.first;
        if (usernote == null) {
            history = (List<Revision>) pair.second;
        } else {
            resultCode = -2;
        }
        return resultCode;
    }


    /**
     * Returns the same type value as the block, project and update fetches.
     */
    @Override
    public int getType() {
        return 65;
    }

    @Override
    public String getDescription() {
        String str = "";

        str = Messages2.getMessage("UsernoteTransferDialog.retrieveTWPrototypeHistory");
        return str;
    }

    /**
     * Always true; doOperation does not check it.
     */
    @Override
    public boolean isNoteEnabled() {

        return true;
    }

    public List<Revision> getHistory() {
        return history;
    }
}
