/*
 * Lists the teamwork prototypes available on the server and keeps them for getPrototypes. The
 * constructor flag decides whether hidden prototypes are requested. No project model is involved,
 * so the superclass receives null.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.usernote.ErrorInfo;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

public class TeamworkFetchPrototypesOperation extends AbstractTeamworkOperation {


    /**
     * Passed unchanged to fetchPrototypes on each run.
     */
    private boolean includeHidden;

    private List<TeamworkItem> prototypes;


    public TeamworkFetchPrototypesOperation( boolean includeHidden) {

        super( null);
        this.includeHidden = includeHidden;

    }


    @Override
    public int doOperation(List<OperationParameter> parameters) {
        resultCode = 0;


        TeamworkService service = TeamworkService.initJaxb();

        Pair pair = service.fetchPrototypes( includeHidden);
        // A null ErrorInfo means success. On failure resultCode becomes -2, and prototypes keeps
        // its earlier value, which is null on a first run.
        usernote = (ErrorInfo) pair.first;
        if (usernote == null) {
            prototypes = (List<TeamworkItem>) pair.second;
        } else {
            resultCode = -2;
        }
        return resultCode;
    }

    /**
     * Returns the same type value as the invited-users fetch, not the 65 used by the other fetch
     * operations.
     */
    @Override
    public int getType() {
        return 57;
    }

    @Override
    public String getDescription() {
        String str = "";

        str = Messages2.getMessage("UsernoteTransferDialog.retrieveTWPrototypes");
        return str;
    }

    /**
     * Always true; doOperation does not check it.
     */
    @Override
    public boolean isNoteEnabled() {

        return true;
    }

    public List<TeamworkItem> getPrototypes() {
        return prototypes;
    }

}
