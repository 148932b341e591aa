/*
 * Shows the share link for a teamwork prototype in a small dialog with Done and Cancel buttons.
 * setData stores the TEAMWORK_PROTOTYPE parameter, and addGridPane passes it to a ShareLinkBox
 * whose link cannot be edited. setData therefore has to run before the grid is built, or the box
 * receives no prototype.
 */
package com.synezo.evc.gui.main.dialogs.controlpanel;

import com.synezo.evc.gui.main.dialogs.users.share.ShareLinkBox;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.teamwork.model.TeamworkPrototype;

import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * The Class GetLinkDialogPane.
 */
public class GetLinkDialogPane extends OperationDialogPane {

    /**
     * Filled by setData and read once, when the share link box is created.
     */
    private TeamworkPrototype teamworkPrototype;
    
    /**
     * Instantiates a new gets the link dialog pane.
     */
    public GetLinkDialogPane() {
            super();
            // Size
            setSize(335, 165);
    }

    @Override
    public void setData(OperationParameters data) {
            super.setData(data);
            // The raw parameter is cast, so a value of any other type throws ClassCastException
            // here.
            teamworkPrototype = (TeamworkPrototype) data.getParameter(ParameterKeyType.TEAMWORK_PROTOTYPE.name());
    }

    /*
     * (non-Javadoc)
     * @see OperationDialogPane#createPane(VBox)
     */
    @Override
    public PGridPane addGridPane(VBox box) {
            PGridPane dialogPane = super.addGridPane(box);

            // Dialog pane layout
            dialogPane.setColumns(2);
            // Two columns with column 1 flexible; the ShareLinkBox is also set to grow
            // horizontally.
            dialogPane.setFlexibleColumn(1);

            ShareLinkBox shareLink = ComponentFactory.create(ShareLinkBox.class);
            shareLink.setPrototype(teamworkPrototype);
            // The box is made non-editable, so the link can be viewed but not changed.
            shareLink.setLinkEditable(false);
            PGridPane.setHgrow(shareLink, Priority.ALWAYS);
            dialogPane.add(shareLink);
            
            return dialogPane;
    }

    /*
     * (non-Javadoc)
     * @see OperationDialogPane#addBodyContent()
     */
    @Override
    protected void addBodyContent() {
            setTitleText(Messages.getMessage("UsernoteGetLinkDialogPane.title"));
    }

    /*
     * (non-Javadoc)
     * @see OperationDialogPane#createButtons(HBox)
     */
    @Override
    public void addDefaultButtons(HBox box) {
            // Done takes index 0 with the true flag, the slot the other dialogs give to OK; Cancel
            // takes index 1.
            addButton(box, 0, Messages.getMessage("GetLinkDialog.Done"), true);
            addButton(box, 1, Messages.getMessage("GenericButton.CANCEL"), false);
    }
}
