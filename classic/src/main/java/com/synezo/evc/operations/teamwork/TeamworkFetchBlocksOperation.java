/*
 * Reads the list of blocks for a given prototype from the teamwork server and keeps it for
 * getBlocks. No project model is involved, so the superclass receives null.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.teamwork.model.UnitReference;
import com.synezo.usernote.ErrorInfo;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

public class TeamworkFetchBlocksOperation extends AbstractTeamworkOperation {


    private TeamworkItem prototype;

    private List<UnitReference> blocks;

    public TeamworkFetchBlocksOperation( TeamworkItem proto) {

        super( null);
        prototype = proto;
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        resultCode = 0;
        TeamworkService service = TeamworkService.initJaxb();

        Pair pair = service.fetchBlocks( prototype);
        // A null ErrorInfo means success. On failure resultCode becomes -2, and blocks keeps
        // whatever it held before, which is null on a first run.
        usernote = (ErrorInfo) pair.first;
        if (usernote == null) {
            blocks = (List<UnitReference>) pair.second;
        } else {
            resultCode = -2;
        }
        return resultCode;
    }


    /**
     * Returns the same type value as the update check, history and project fetches.
     */
    @Override
    public int getType() {
        return 65;
    }

    @Override
    public String getDescription() {
        String str = "";

        str = Messages2.getMessage("UsernoteTransferDialog.retrieveTWPrototypeBlocks");
        return str;
    }

    /**
     * Always true; doOperation does not check it either way.
     */
    @Override
    public boolean isNoteEnabled() {

        return true;
    }

    public List<UnitReference> getBlocks() {
        return blocks;
    }
}
