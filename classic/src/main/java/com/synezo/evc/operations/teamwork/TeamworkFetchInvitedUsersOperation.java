/*
 * Fetches the records of the users listed as editors of a prototype and keeps them for
 * getInvitedUsers. It extends Operation directly rather than the teamwork base class, so it holds
 * its own result code and ErrorInfo and implements every IUsernoteOperation member itself. It does
 * not change anything: undo does nothing, it reports itself as not valid, and it gives no focus
 * models.
 */
package com.synezo.evc.operations.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.operations.IUsernoteOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.teamwork.TeamworkService;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.model.Annotation;
import com.synezo.usernote.model.Record;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;

public class TeamworkFetchInvitedUsersOperation extends Operation implements IUsernoteOperation {


    /**
     * Doubles as the note id: getNoteId returns it and setNoteId overwrites it.
     */
    private int resultCode;

    private ErrorInfo error;

    private List<Record> invitedUsers;

    private Annotation usersModel;

    private TeamworkItem prototype;


    public TeamworkFetchInvitedUsersOperation( Annotation model, TeamworkItem proto) {
        super( null);
        usersModel = model;
        prototype = proto;
    }

    @Override
    public int doOperation( List<OperationParameter> parameters) {
        resultCode = 0;

        TeamworkService service = TeamworkService.initJaxb();

        // Both the annotation model and the prototype are passed to fetchEditors.
        Pair pair = service.fetchEditors( usersModel, prototype);

        error = (ErrorInfo) pair.first;

        if (error == null) {
            invitedUsers = (List<Record>) pair.second;
        } else {
            // On failure invitedUsers keeps its earlier value, which is null on a first run.
            resultCode = -2;
        }

        return resultCode;
    }

    /**
     * Nothing was changed, so undo does nothing and returns 0.
     */
    @Override
    public int undo() {
        return 0;
    }

    @Override
    public int getType() {
        // Returns the same type value as TeamworkFetchPrototypesOperation.
        return 57;
    }

    @Override
    public String getDescription() {
        String str = "";

        str = Messages2.getMessage("UsernoteTransferDialog.retrieveUsers");
        return str;
    }

    /**
     * Returns 0 after success and -2 after failure, unless setNoteId has replaced the value since.
     */
    @Override
    public int getNoteId() {
        return resultCode;
    }

    @Override
    public ErrorInfo getUsernote() {
        return error;
    }

    @Override
    public void setNoteId( int noteId) {
        resultCode = noteId;
    }

    @Override
    public boolean isNoteEnabled() {

        return true;
    }


    /**
     * Always false, whatever doOperation returned.
     */
    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public AbstractModel getFocusModelRedo() {
        return null;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        return null;
    }

    public List<Record> getInvitedUsers() {
        return invitedUsers;
    }
    
}
