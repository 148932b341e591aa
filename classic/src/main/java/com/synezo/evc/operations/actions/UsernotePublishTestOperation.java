/*
 * Asks Usernote to publish an existing prototype of an account for testing, as a single operation
 * step. doOperation sends the account id, the note id and the application's session token through
 * the shared UsernoteClient and keeps the response. It turns the status and message into result
 * and resultCode, returns 2 for a negative status and 0 for any other, while getNoteId exposes the
 * raw status. No file is uploaded and the step cannot be undone.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.IUsernoteOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.model.Annotation;
import com.synezo.usernote.model.Note;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.usernoteclient.UsernoteResult;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.text.MessageFormat;
import java.util.List;

public class UsernotePublishTestOperation extends Operation implements IUsernoteOperation {

    private Note prototype;
    private int resultCode;
    public static final String USERNOTE_ACCOUNT_USERNAME = "usernoteAccountUsername";
    public static final String USERNOTE_ACCOUNT_PASSWORD = "usernoteAccountPassword";
    public ErrorInfo result;
    private Annotation account;
    private UsernoteResult publishResult;

    public UsernotePublishTestOperation(Annotation account, Note prototype) {
        super(null);
        this.prototype = prototype;
        this.account = account;
    }

    @Override
    public int doOperation(List<OperationParameter> list) {
        resultCode = 0;
        String sessionToken = Application.instance.getSessionToken();
        UsernoteClient client = UsernoteClient.getInstance();

        // Both ids are converted with toString, so the account and the prototype need non-null ids
        // before this call.
        publishResult = client.doPublishForTest(account.getId().toString(), prototype.getId().toString(), sessionToken);

        // The error info is filled even on success, so a non-null result does not by itself mean
        // failure.
        result = new ErrorInfo(publishResult.getStatus(), publishResult.getMessage());
        resultCode = publishResult.getStatus();

        // For example, status 200 returns 0, while a negative status such as -1 returns 2.
        if (getNoteId() < 0) {
            return 2;
        } else {
            return 0;
        }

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

    public UsernoteResult getPublishResult() {
        return publishResult;
    }

    @Override
    public ErrorInfo getUsernote() {
        return result;
    }

    @Override
    public String getDescription() {
        String description = "";
        String advanced = "";
        // Always uses the advanced-publishing pattern, with {0} the note title and {1} its record
        // title.
        advanced = Messages2.getMessage("UsernoteTransferDialog.advancedPublishing");
        MessageFormat mf = new MessageFormat(advanced);
        description = mf.format(new Object[]{prototype.getTitle(), prototype.getRecord().getTitle()});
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
}
