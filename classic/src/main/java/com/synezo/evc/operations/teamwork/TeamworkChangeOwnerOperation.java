/*
 * Asks the teamwork server to give a prototype a new owner. Only when the server reports no error
 * does it set that owner on the local TeamworkItem. No project model is involved, so the
 * superclass receives null.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.model.Page;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;

public class TeamworkChangeOwnerOperation extends AbstractTeamworkOperation {



    private TeamworkItem prototype;

    private Page newOwner;

    public TeamworkChangeOwnerOperation( TeamworkItem proto, Page owner) {

        super( null);
        prototype = proto;
        newOwner = owner;
    }

    @Override
    public int doOperation(List<OperationParameter> parameters) {
        resultCode = 0;
        if (!isNoteEnabled()) {
            return 2;
        }
        TeamworkService service = TeamworkService.initJaxb();

        // A null result means success. A non-null ErrorInfo is kept as usernote, its code goes
        // into resultCode, and the method returns -2.
        ErrorInfo err = service.changeOwner( prototype, newOwner);

        if ( err != null) {
            GefUtilities.prototyperLogger.error("Could not rename TW prototype");
            usernote = err;
            resultCode = usernote.getCode();
            return -2;
        }
        // Set only after the server succeeded, so a failed call leaves the local item matching the
        // server's owner.
        prototype.setOwner(newOwner);
        return 0;
    }


    @Override
    public String getDescription() {

        return Messages2.getMessage("UsernoteTransferDialog.changeOwner");
    }

    @Override
    public String getName() {
        return "twChangeOwner";
    }

    @Override
    public String getTitle() {
        return "twChangeOwner";
    }

    @Override
    public boolean hasMetrics() {
        return true;
    }

}
