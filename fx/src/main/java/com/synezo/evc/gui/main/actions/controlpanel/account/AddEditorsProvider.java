package com.synezo.evc.gui.main.actions.controlpanel.account;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.OpenUrlAction;
import com.synezo.usernoteclient.UsernoteClient;

/**
 * An account action that can add editors to the account. When the server refuses it because the
 * account has no editor left, the warning offers the action made by createAddEditorsAction().
 */
public interface AddEditorsProvider {

    /**
     * @return the origin tag of this action, sent with the add-editors page
     */
    String getProjectId();

    /**
     * @return the number of editors the action adds
     */
    default long getPriority() {
        return 1;
    }

    /**
     * @return an action opening the account's administration page, where editors are added
     */
    default Action createAddEditorsAction() {
        UsernoteClient client = UsernoteClient.getInstance();
        return new OpenUrlAction(client.getAccountSettingsURL());
    }
}
