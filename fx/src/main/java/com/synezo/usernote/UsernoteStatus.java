/*
 * A status tied to the usernote module. Its error code is the base code, and its localized message
 * comes from a lookup by that code rather than from the stored message text.
 */
package com.synezo.usernote;

import com.synezo.evc.gui.main.messages.UsernoteErrorMessages;
import com.synezo.utils.status.ActionStatus;

public class UsernoteStatus extends ActionStatus {
    private static final String MODULE_NAME = "usernote";

    /**
     * Code -1 marks an unknown status; errorToStatus uses it when no error is given.
     */
    public static final ActionStatus UNKNOWN_STATUS =  new ActionStatus(-1);

    public UsernoteStatus(int code, String messageText) {
        super(MODULE_NAME, code, messageText);
    }

    public int getErrorCode() {
        return getCode();
    }

    public void setErrorCode(int errorCode) {
        setCode(errorCode);
    }

    public String getLocalizedMessage() {
        return UsernoteErrorMessages.getMessageForCode(getErrorCode());
    }

    public void setMessageText(String messageText) {
        this.setMessage(messageText);
    }
}
