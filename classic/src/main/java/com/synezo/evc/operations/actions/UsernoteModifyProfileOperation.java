/*
 * Sends an edited user profile to the Usernote service and, on success, makes it the profile of
 * the current session. doOperation updates the remote profile keyed by the old profile's id and
 * records any error in result and resultCode. Only when no error comes back does it copy that id
 * onto the new profile, store the profile in the session and save its picture. The step cannot be
 * undone.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.operations.IUsernoteOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.usernote.ErrorInfo;
import com.synezo.usernote.UsernoteService;
import com.synezo.usernote.UsernoteSession;
import com.synezo.usernote.model.Page;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;

public class UsernoteModifyProfileOperation extends Operation implements IUsernoteOperation {

    private int resultCode;
    private Page profile;
    private Page newProfile;
    public ErrorInfo result;

    public UsernoteModifyProfileOperation(Page profile, Page newProfile) {
        super(null);
        this.profile = profile;
        this.newProfile = newProfile;
    }

    @Override
    public int doOperation(List<OperationParameter> list) {
        resultCode = 0;
        // The first item of the pair is the error, and null means the update was accepted.
        Pair resultSuper = UsernoteService.initJaxb().updateProfile(profile.getId(), newProfile);
        result = (ErrorInfo) resultSuper.first;
        if (result == null) {
            resultCode = 0;
        } else {
            resultCode = -2;
        }

        // A negative code (-2 after an error) returns 2 and leaves the session untouched.
        if (getNoteId() < 0) {
            return 2;
        } else {
            // The new profile takes the old id before it enters the session, so the session
            // profile keeps the id that the update was sent for.
            newProfile.setId(profile.getId());
            UsernoteSession.getInstance().setProfile(newProfile);
            // The picture is saved only when the profile says it has one; otherwise no image is
            // saved.
            if (newProfile.isHasPicture()) {
                UsernoteSession.getInstance().saveUserImage(newProfile.getImageBase64());
            }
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

    @Override
    public ErrorInfo getUsernote() {
        return result;
    }

    @Override
    public String getDescription() {
        String description = "";
        description = Messages2.getMessage("UsernoteTransferDialog.modifyProfile");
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
