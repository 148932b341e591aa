/*
 * Calls the teamwork server's emptyProjectList and keeps the returned TeamworkGroup list for
 * getProjects. No project model is involved, so the superclass receives null.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.TeamworkGroup;
import com.synezo.usernote.ErrorInfo;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

public class TeamworkFetchProjectsOperation extends AbstractTeamworkOperation {


    private List<TeamworkGroup> projects;

    public TeamworkFetchProjectsOperation() {

        super( null);
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        resultCode = 0;
        TeamworkService service = TeamworkService.initJaxb();

        Pair pair = service.emptyProjectList();
        // A null ErrorInfo means success. On failure resultCode becomes -2, and projects keeps its
        // earlier value.
        usernote = (ErrorInfo) pair.first;
        if (usernote == null) {
            projects = (List<TeamworkGroup>) pair.second;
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

        str = Messages2.getMessage("UsernoteTransferDialog.retrieveTWProjects");
        return str;
    }

    /**
     * Always true; doOperation does not check it.
     */
    @Override
    public boolean isNoteEnabled() {

        return true;
    }

    public List<TeamworkGroup> getProjects() {
        return projects;
    }

}
