/*
 * Downloads the comments of a given note through the Teamwork service as one operation step.
 * doOperation receives a pair whose first item is an error and whose second is a file, and keeps
 * them for later reading through getUsernote and getFile. getNoteId reports 0 after a successful
 * download and -2 after an error, and setNoteId can overwrite that value. The undo, focus-model
 * and validity methods do nothing.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.operations.IUsernoteOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.teamwork.TeamworkService;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.model.Note;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.util.List;

public class UsernoteImportCommentsOperation extends Operation implements IUsernoteOperation {

    /**
     * Holds 0 or -2 after doOperation, and doOperation returns it unchanged, unlike the sibling
     * operations that map a negative code to 2.
     */
    private int resultCode;
    private Note usernote;
    private ErrorInfo result;
    private File file;

    public UsernoteImportCommentsOperation(Note usernote) {
        super(null);
        this.usernote = usernote;
    }

    @Override
    public int doOperation(List<OperationParameter> list) {
        resultCode = 0;
        Pair resutlAux = TeamworkService.initJaxb().downloadComments(usernote);
        result = (ErrorInfo) resutlAux.first;
        // A null error marks success, and only then is the second item of the pair taken as the
        // downloaded file, so getFile stays null after a failure or before any run.
        if (result == null) {
            file = (File) resutlAux.second;
        } else {
            resultCode = -2;
        }
        return resultCode;
    }

    @Override
    public int undo() {
        return 0;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        return null;
    }

    @Override
    public AbstractModel getFocusModelRedo() {
        return null;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public int getNoteId() {
        return resultCode;
    }

    @Override
    public ErrorInfo getUsernote() {
        return result;
    }

    @Override
    public String getDescription() {
        String description = "";

        description = Messages2.getMessage("UsernoteTransferDialog.retrieveComments");
        return description;
    }

    @Override
    public int getType() {
        return 57;
    }

    @Override
    public void setNoteId(int id) {
        resultCode = id;
    }

    @Override
    public boolean isNoteEnabled() {
        return true;
    }

    public File getFile() {
        return file;
    }
}
