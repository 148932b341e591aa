/*
 * A dialog whose pane is a NewUserDialogPane; it keeps the UserAdderPopup that opened it in owner,
 * which the constructor sets once the superclass constructor has run.
 */
package com.synezo.evc.gui.main.dialogs.users.share;

import com.synezo.evc.gui.main.dialogs.TypedResultDialog;

class AddUserDialog extends TypedResultDialog<NewUserDialogPane> {

    // --------------------------------------------------- FIELDS --------------

    final UserAdderPopup owner;
    // --------------------------------------------------- CONSTRUCTOR ---------

    AddUserDialog(UserAdderPopup owner) {
        super();

        this.owner = owner;
    }

}
