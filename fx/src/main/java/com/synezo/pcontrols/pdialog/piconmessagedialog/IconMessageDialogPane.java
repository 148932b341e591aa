/*
 * Builds the body of a message dialog: an optional icon, an optional title, a centered message and
 * a row of buttons described by key and label pairs. setContent only stores the type, title,
 * message, buttons and default index, and createBodyBox later reads those fields to lay out the
 * rows in order, so content must be set before the body is built. The setters for message, title
 * and spacing update the live controls once they exist and otherwise just keep the value for the
 * build. buttonsFor supplies the standard button list for each dialog type, and closeWithConfirm
 * closes the dialog with the key of the pressed button.
 */
package com.synezo.pcontrols.pdialog.piconmessagedialog;

import com.synezo.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.StyledButton;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.PDialogPane;
import com.synezo.pcontrols.plabel.StyledLabel;
import com.synezo.pcontrols.ptextflow.TextFlowContent;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.util.Pair;

public class IconMessageDialogPane extends PDialogPane {

    public static final String ID = "PIconDialog-Pane";

    protected StyledLabel titleLabel;
    protected TextFlowContent messageText;
    protected String title;
    protected String message;
    protected MessageDialogType type;
    protected int defaultButton;
    /**
     * Starts empty, so if setContent is never called addDefaultButtons adds no buttons.
     */
    protected List<Pair<Integer, String>> buttons = new ArrayList<Pair<Integer, String>>();

    public IconMessageDialogPane() {
        super();
        setControlFlags(0);
        setWidth2(460d);
    }

    @Override
    protected void addStyleClass() {
        getStyleClass().add(ID);
    }

    /**
     * Set the content for the dialog window of the pane.
     *
     * @param type          the type of the icon dialog (see {@link MessageDialogType})
     * @param title         the title of the message dialog.
     * @param message       the message content of the dialog.
     * @param buttons       the buttons text that configure that dialog.
     * @param defaultButton the default text selected for confirmation.
     */
    public void setContent(MessageDialogType type, String title, String message, List<Pair<Integer, String>> buttons, int defaultButton) {
        this.type = type;
        this.title = title;
        this.message = message;
        // Keeps the caller's list itself, so later changes to that list before the body is built
        // show up in the buttons.
        this.buttons = buttons;
        this.defaultButton = defaultButton;
    }

    @Override
    public VBox createBodyBox() {
        VBox container = super.createBodyBox();

        createTopControls(container);

        // Add message icon to dialog.
        if (type != null && type.getImageClass() != null) {
            // The icon row appears only when a type is set and it names an image style class; the
            // class string is added as a style class on the icon label.
            addIcon(container);
        }

        // Add message title to dialog.
        if (title != null) {
            // The label shows the stored title; setTitleText can change it later through
            // titleLabel.
            addTitle(container);
        }

        // Add message content to dialog.
        addGridPane(container);

        // Added after the message grid so the buttons sit at the bottom of the vertical stack.
        createButtonBar(container);

        return container;
    }

    /**
     * Configure a VBox of a Dialog for showing a message with icon
     *
     * @param container the VBox container of the dialog.
     */
    public void addIcon(VBox container) {
        HBox iconContainer = ControlFactory.createNode(HBox.class);
        container.getChildren().add(iconContainer);

        StyledLabel iconLabel = ControlFactory.createNode(StyledLabel.class);
        iconContainer.getChildren().add(iconLabel);
        iconLabel.getStyleClass().add("dialog-icon");
        iconLabel.getStyleClass().add(type.getImageClass());
        HBox.setMargin(iconLabel, new Insets(0, 0, 5, 0));

        iconContainer.setAlignment(Pos.CENTER);
    }

    /**
     * Configure a VBox of a Dialog for showing a message with the title set
     *
     * @param container the VBox container of the dialog.
     */
    public void addTitle(VBox container) {
        HBox titleContainer = ControlFactory.createNode(HBox.class);
        container.getChildren().add(titleContainer);

        titleLabel = ControlFactory.createNode(StyledLabel.class);
        titleContainer.getChildren().add(titleLabel);
        titleLabel.getStyleClass().add("dialog-title");
        titleLabel.setText(this.title);
        HBox.setHgrow(titleLabel, Priority.ALWAYS);
        HBox.setMargin(titleLabel, new Insets(0, 0, 10, 0));

        titleContainer.setAlignment(Pos.CENTER);
    }

    @Override
    public PGridPane addGridPane(VBox dialogContainer) {
        PGridPane gridPane = ControlFactory.createNode(PGridPane.class);
        dialogContainer.getChildren().add(gridPane);

        VBox.setVgrow(gridPane, Priority.ALWAYS);

        messageText = ControlFactory.createNode(TextFlowContent.class);
        messageText.setText(message);
        messageText.setLineSpacing(4);
        messageText.setTextAlignment(TextAlignment.CENTER);
        PGridPane.setMargin(messageText, new Insets(0, 40, 0, 40));
        gridPane.setAlignment(Pos.CENTER);
        gridPane.getChildren().add(messageText);

        return gridPane;
    }

    /**
     * Create the button bar.
     *
     * @param container the container where the button bar is going to be added
     * @return the buttonsPane resultant of the button bar creation
     */
    @Override
    public HBox createButtonBar(VBox container) {
        // Kept in the buttonBar field so setButtonSpacing can adjust the spacing after the bar
        // exists.
        buttonBar = super.createButtonBar(container);

        buttonBar.setAlignment(Pos.CENTER);
        // Applies any spacing stored by setButtonSpacing before the bar was built.
        buttonBar.setSpacing(buttonSpacing);
        VBox.setMargin(buttonBar, new Insets(25, 0, 20, 0));

        return buttonBar;
    }

    public void setButtonSpacing(int buttonSpacing) {
        // Stored first so a bar built later still gets this spacing through createButtonBar.
        this.buttonSpacing = buttonSpacing;
        if (buttonBar != null) {
            buttonBar.setSpacing(buttonSpacing);
        }
    }


    public void setMessage(String message) {
        this.message = message;
        // messageText is null until addGridPane runs; before that only the field changes and the
        // build uses it.
        if (messageText != null) {
            messageText.setText(message);
        }
    }

    @Override
    public void setTitleText(String title) {
        this.title = title;
        if (titleLabel != null) {
            titleLabel.setText(this.title);
        }
    }

    @Override
    public void addDefaultButtons(HBox buttonsPane) {
        // The default flag compares the list position, not the key: for CONFIRM with defaultButton
        // 0, OK (position 0) is default; an index outside the list leaves no button default.
        for (int i = 0; i != buttons.size(); ++i) {
            Pair<Integer, String> pair = buttons.get(i);
            final Integer key = pair.getKey();
            StyledButton button = addButton(buttonsPane,
                    key,
                    pair.getValue(),
                    defaultButton == i
            );
            // Styling is chosen by key, after the button is created with its label.
            styleButton(key, button);
        }
    }

    private void styleButton(final Integer key, StyledButton button) {
        // Only DELETE dialogs restyle; there the button keyed 0 (Delete from buttonsFor) gets the
        // delete style and other keys keep the normal look.
        if (type != null && type.equals(MessageDialogType.DELETE)) {
            if (key.equals(0)) {
                button.setStyleClass(ButtonStyleClass.DELETE);
            }
        }
    }

    /**
     * Key 0 is always the affirmative choice and key 1 the negative one, which is what styleButton
     * and closeWithConfirm overrides rely on. The type must not be null, since switching on a null
     * enum throws NullPointerException.
     */
    public static List<Pair<Integer, String>> buttonsFor(MessageDialogType messageDialogType) {
        List<Pair<Integer, String>> result = new ArrayList<>();

        switch (messageDialogType) {
            case INFORMATION:
            case WARNING:
            case ERROR:
                result.add(new Pair<>(0, Messages.translate("GenericButton.OK")));
                break;
            case CONFIRM:
                result.add(new Pair<>(0, Messages.translate("GenericButton.OK")));
                result.add(new Pair<>(1, Messages.translate("GenericButton.CANCEL")));
                break;
            case QUESTION:
                result.add(new Pair<>(0, Messages.translate("GenericButton.YES")));
                result.add(new Pair<>(1, Messages.translate("GenericButton.NO")));
                break;
            case CONNECTION_ERROR:
                result.add(new Pair<>(0, Messages.translate("GenericButton.OK")));
                result.add(new Pair<>(1, Messages.translate("GenericButton.CANCEL")));
                break;
            case DELETE:
                result.add(new Pair<>(0, Messages.translate("GenericButton.DELETE")));
                result.add(new Pair<>(1, Messages.translate("GenericButton.CANCEL")));
                break;
            // NONE yields an empty list, so the dialog shows no buttons.
            case NONE: //Do not Care
                break;
            // Any type not listed falls back to OK and Cancel.
            default:
                result.add(new Pair<>(0, Messages.translate("GenericButton.OK")));
                result.add(new Pair<>(1, Messages.translate("GenericButton.CANCEL")));
                break;
        }

        return result;
    }

    @Override
    protected void closeWithConfirm(Integer result) {
        // Closes for every key; DeleteMessageDialogPane overrides this to keep the dialog open
        // when key 0 is pressed without the confirmation text.
        this.dialog.setResultAndClose(result, true);
    }
}
