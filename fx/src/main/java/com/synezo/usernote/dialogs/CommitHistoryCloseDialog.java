/*
 * Specializes the commit history dialog for the new-from-history flow by supplying the title and
 * the message above the revisions table, and by offering a single Close button.
 */
package com.synezo.usernote.dialogs;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.pbutton.PButton;

import javafx.scene.layout.HBox;

public class CommitHistoryCloseDialog extends CommitHistoryDialog {

    @Override
    public void addBodyContent() {
        setTitleText(Messages.getMessage("TeamworkNewFromHistory.title"));
    }

    @Override
    protected String getMessage() {
        return Messages.getMessage("TeamworkNewFromHistory.message");
    }

    @Override
    public void addDefaultButtons(HBox box) {
        addButton(box, 1, Messages.getMessage("GenericButton.CLOSE"), false, PButton.class);
    }
}
