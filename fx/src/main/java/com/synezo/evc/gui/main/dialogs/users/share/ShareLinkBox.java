package com.synezo.evc.gui.main.dialogs.users.share;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.teamwork.model.TeamworkPrototype;
import com.synezo.usernote.CopyLinkAction;
import com.synezo.usernoteclient.UsernoteClient;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * The share link of a teamwork prototype: the link in a text field and a link button that copies
 * it to the clipboard through {@link CopyLinkAction}, which copies the same text.
 */
public class ShareLinkBox extends VBox {

    public static final String ID = "ShareLinkBox";

    private final BaseTextField linkField;
    private TeamworkPrototype prototype;

    public ShareLinkBox() {
        getStyleClass().add(ID);
        setSpacing(8);
        setAlignment(Pos.CENTER_LEFT);

        PLabel titleLabel = ComponentFactory.create(PLabel.class);
        titleLabel.setText(Messages.getMessage("ShareLinkBox.title"));

        linkField = ComponentFactory.create(BaseTextField.class);
        HBox.setHgrow(linkField, Priority.ALWAYS);

        LinkLabel copyButton = ComponentFactory.create(LinkLabel.class);
        copyButton.setText(Messages.getMessage("ShareLinkBox.copyLink"));
        copyButton.setOnMouseClicked(event -> {
            if (prototype != null) {
                new CopyLinkAction(prototype).executeNow();
            }
        });

        HBox linkRow = ComponentFactory.create(HBox.class);
        linkRow.setSpacing(10);
        linkRow.setAlignment(Pos.CENTER_LEFT);
        linkRow.getChildren().addAll(linkField, copyButton);

        getChildren().addAll(titleLabel, linkRow);
    }

    /**
     * Shows the prototype's link: the sharing server's notes address followed by the prototype's
     * link key.
     */
    public void setPrototype(TeamworkPrototype prototype) {
        this.prototype = prototype;
        linkField.setText(prototype != null ? UsernoteClient.getInstance().getNotesUrl() + prototype.getComment() : "");
    }

    public void setLinkEditable(boolean editable) {
        linkField.setEditable(editable);
    }

    /**
     * Marks the box as shown inside another pane, such as the share dialog, for its style.
     */
    public void setEmbedded(boolean embedded) {
        getStyleClass().remove("embedded");
        if (embedded) {
            getStyleClass().add("embedded");
        }
    }
}
