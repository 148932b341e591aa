/*
 * Typed focus dialog whose content is a UserInfoDialog, holding the MainToolbar that creates and
 * shows it.
 */
package com.synezo.evc.gui.main.toolbars;

import com.synezo.evc.gui.main.dialogs.TypedFocusDialog;
import com.synezo.usernote.dialogs.UserInfoDialog;

class ConnectionStatusDialog extends TypedFocusDialog<UserInfoDialog>{

    final MainToolbar owner;

    ConnectionStatusDialog(MainToolbar owner)
    {
        super();
        this.owner = owner;
    }

}
