/*
 * Builds a two-column invitation dialog: a left column of email-and-role rows with an add-another
 * link and a send button, and a right pane of headings, an image and a close control. Each UserRow
 * checks its own email against the address format and against the current team account's user
 * emails. It calls back into the dialog through a change listener and a submit listener. The
 * change callback decides whether the send button is enabled. The submit callback, like the send
 * button, runs submit, which closes with code 0 only when every row passes. createEmptyData then
 * gathers the error-free, non-blank rows into the operation parameters as email and viewer-flag
 * pairs.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.util.Pair;
import com.synezo.utils.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class AddUsersDialog extends OperationDialogPane {

    /**
     * Holds the UserRow children and is read by submit, collectUsers and updateSendButton, so
     * createInviteColumn must build it before any of those run.
     */
    private VBox userList;
    /**
     * Created in createInviteColumn, and enabled or disabled only by updateSendButton.
     */
    private PButton sendButton;
    
    public AddUsersDialog() {
        super();
        // A width of 648 leaves 264 for the right pane, within its 256 to 270 width bounds, after
        // the 19 grid margin and the 365 invite column take 384.
        setSize(648, 400);
        getStyleClass().add("add-users-dialog");
    }

    /**
     * Left empty: this dialog has no title area.
     * 
     * @param titleArea 
     */
    @Override
    public void addTitle(VBox titleArea) { }

    /**
     * Creates an empty button bar; the send button is placed in the invite column.
     * 
     * @param box
     * @return 
     */
    @Override
    public HBox createButtonBar(VBox box) {
        // Sets the inherited buttonBar field to an empty HBox; the dialog's actions are the send
        // button in the invite column and the close control in the right pane.
        buttonBar = ControlFactory.createNode(HBox.class);
        return buttonBar;
    }

    @Override
    public VBox createBodyBox() {
        VBox container = super.createBodyBox();
        // The fill starts 378 from the left (384 - 6), just before the 384 where the 19 margin
        // plus the 365 column end, so only the right-pane side gets the panel color. CornerRadii
        // run top-left, top-right, bottom-right, bottom-left, so only the right corners round by
        // 5.
        container.setBackground(new Background(new BackgroundFill(ThemeColors.panelBackground, new CornerRadii(0, 5, 5, 0, false), new Insets(0, 0, 0, 384 - 6))));
        
        // Strips the title-area style and detaches the inherited title area from the body,
        // matching the empty addTitle.
        titleArea.getStyleClass().remove("title-area");
        container.getChildren().remove(titleArea);
        
        return container;
    }

    @Override
    public PGridPane addGridPane(VBox box) {
        PGridPane pGridPane = super.addGridPane(box);
        // The 19 left margin offsets the invite column from the dialog edge; the right pane
        // follows it in the same HBox.
        VBox.setMargin(pGridPane, new Insets(0, 0, 0, 19));
        
        HBox templatesContainer = ComponentFactory.create(HBox.class);
        // Letting the row grow vertically gives both columns the full body height, which their
        // vertical spacers need to push the send row and the image to the bottom.
        VBox.setVgrow(templatesContainer, Priority.ALWAYS);
        templatesContainer.getChildren().addAll(createInviteColumn(), createRightPane());
        pGridPane.getChildren().add(templatesContainer);
        
        return pGridPane;
    }
    
    private VBox createInviteColumn() {
        VBox vBox = ComponentFactory.create(VBox.class);
        vBox.setPrefWidth(365);
        vBox.setPadding(new Insets(20.0, 8.0, 20.0, 0.0));
        
        PLabel inviteNotice = ComponentFactory.create(PLabel.class);
        inviteNotice.getStyleClass().add("invite-users-label");
        inviteNotice.setText(Messages.getMessage("AddUsersDialog.Invite"));
        VBox.setMargin(inviteNotice, new Insets(0, 0, 25, 0));
        
        ScrollPane scrollPane = ComponentFactory.create(ScrollPane.class);
        userList = ComponentFactory.create(VBox.class);
        // Equal min and max heights of 271 fix the list's height, so extra rows scroll instead of
        // growing the column.
        scrollPane.setMinHeight(271);
        scrollPane.setMaxHeight(271);
        scrollPane.setBackground(new Background(new BackgroundFill(Color.RED, null, null)));
        userList.setPadding(new Insets(0, 0, 0, 2));
        
        // Starts with five blank rows, each from createUserRow so its callbacks reach this dialog.
        for (int i = 0; i < 5; i++) {
            UserRow userRow = createUserRow();
            userList.getChildren().add(userRow);
        }
        
        scrollPane.setContent(userList);
        
        // Ensures send button is glued to the bottom
        HBox vSpacer = ComponentFactory.create(HBox.class);
        VBox.setVgrow(vSpacer, Priority.ALWAYS);
        
        HBox actionsRow = ComponentFactory.create(HBox.class);
        actionsRow.setAlignment(Pos.CENTER_LEFT);
        actionsRow.setPadding(new Insets(0, 34, 0, 0));
        
            HBox addAnotherRow = ComponentFactory.create(HBox.class);
            addAnotherRow.setAlignment(Pos.CENTER_LEFT);
            HBox.setMargin(addAnotherRow, new Insets(0, 0, 0, 5));
            addAnotherRow.setSpacing(5);
            
                Icon addIcon = ComponentFactory.create(Icon.class);
                addIcon.setIconSize(20, 20);
                addIcon.setIcon(ImageResources.ADD_USERS_DIALOG_ICON.getResourceName());

                LinkLabel addAnother = ComponentFactory.create(LinkLabel.class);
                addAnother.setText(Messages.getMessage("AddUsersDialog.AddAnother"));
                // A click anywhere in the icon-and-link row appends another wired row; nothing in
                // this class removes rows.
                addAnotherRow.setOnMouseClicked((e) -> userList.getChildren().add(createUserRow()));
                addAnotherRow.setCursor(javafx.scene.Cursor.HAND);
                
            addAnotherRow.getChildren().addAll(addIcon, addAnother);
                    
            // Ensures addAnother and sendButton are glued to their corners
            Region hSpacer = ComponentFactory.create(Region.class);
            HBox.setHgrow(hSpacer, Priority.ALWAYS);

            sendButton = ComponentFactory.create(PButton.class);
            sendButton.setPrefWidth(176);
            sendButton.setMinHeight(35);
            sendButton.setAlignment(Pos.CENTER);
            // Starts disabled until updateSendButton finds a row with content.
            sendButton.setDisable(true);
            sendButton.getStyleClass().addAll("send-invitation-button");
            sendButton.setText(Messages.getMessage("AddUsersDialog.Send"));
            VBox.setMargin(sendButton, new Insets(18, 0, 0, 0));
            
            // The button and Enter in a row lead to the same checks in submit.
            sendButton.setOnAction((a) -> submit());

        actionsRow.getChildren().addAll(addAnotherRow, hSpacer, sendButton);

        vBox.getChildren().addAll(inviteNotice, scrollPane, vSpacer, actionsRow);
        
        return vBox;
    }
    
    /**
     * Closes with code 0 only if no row has an error, the first row is not blank, and some row
     * holds a non-blank error-free email; otherwise it returns without a message. Example: a blank
     * first row and a valid second row still fail, because index 0 must be filled.
     */
    protected void submit() {
        boolean areValid = true;
        boolean atLeastOneEntry = false;
        
        for (int i = 0; i < userList.getChildren().size(); i++) {
            Node node = userList.getChildren().get(i);
            if (node instanceof UserRow) {
                Pair<String, Boolean> entry = ((UserRow) node).getEntry();
                
                // getEntry is null for a row with an error, so the index-0 blank test only fires
                // for an error-free first row; hasError covers the erroneous ones.
                if (((UserRow) node).hasError() || (i == 0 && entry != null && entry.first.isEmpty())) {
                    areValid = false;
                }
                
                if (entry != null && !entry.first.isEmpty()) {
                    atLeastOneEntry = true;
                }
            }
        }
        
        if (areValid && atLeastOneEntry) {
            closeWithConfirm(0);
        }
    }
    
    @Override
    public OperationParameters createEmptyData() {
        OperationParameters data = super.createEmptyData();
        // Stores the collected pairs under USERNOTE_USERS alongside whatever the base parameters
        // already hold.
        data.put(ParameterKeyType.USERNOTE_USERS.name(), collectUsers());
        
        return data;
    }

    /**
     * Returns (email, isViewer) pairs in row order for rows with no error and non-blank text; an
     * email entered in two rows appears twice.
     */
    private List<Pair<String, Boolean>> collectUsers() {
        List<Pair<String, Boolean>> emails = new ArrayList<>();
        
        for (Node n : userList.getChildren()) {
            // validate reports blank text as no error, so the blank check below is what drops
            // empty rows.
            if (n instanceof UserRow && !((UserRow) n).validate().first) {
                Pair<String, Boolean> entry = ((UserRow) n).getEntry();
                if (entry != null && !entry.first.isEmpty()) {
                    emails.add(entry);
                }
            }
        }
        
        return emails;
    }
    
    private UserRow createUserRow() {
        UserRow userRow = ComponentFactory.create(UserRow.class);
        // The change callback runs after every showError and on typing that yields an error,
        // keeping the send button current.
        userRow.setChangeListener(() -> updateSendButton());
        userRow.setSubmitListener(() -> submit());
        
        return userRow;
    }
    
    /**
     * Enables the send button when any row has a non-blank error-free email, or when a row's error
     * is that the email already belongs to an account user; blank rows and bad formats alone leave
     * it disabled.
     */
    private void updateSendButton() {
        boolean foundColumnWithContent = false;
        for (Node n : userList.getChildren()) {
            if (n instanceof UserRow) {
                Pair<String, Boolean> entry = ((UserRow) n).getEntry();
                Pair<Boolean, String> validationResults = ((UserRow) n).validate();
                
                if ((entry != null && !entry.first.isEmpty()) || (validationResults.first && validationResults.second.equals(ErrorMessages.getMessage(ErrorKeyType.USER_ALREADY_EXISTS.name())))) {
                    foundColumnWithContent = true;
                }
            }
        }
        
        sendButton.setDisable(!foundColumnWithContent);
    }
    
    /**
     * Builds the right pane: close control, two icon-and-text headings, a spacer that pushes the
     * large image to the bottom, and the image; the icons come from CSS style classes.
     */
    private VBox createRightPane() {
        VBox container = ComponentFactory.create(VBox.class);
        container.getStyleClass().add("add-users-right-pane");
        container.setMaxWidth(270);
        container.setMinWidth(256);
        container.setPrefHeight(400);
        
            HBox closeDialogBar = ComponentFactory.create(HBox.class);
            closeDialogBar.setPadding(new Insets(10, 2.5d, 0, 0));
            closeDialogBar.setAlignment(Pos.TOP_RIGHT);
            
                Region closeDialog = ControlFactory.createNode(Region.class);
                closeDialog.getStyleClass().add(com.synezo.ImageResources.DIALOG_CLOSE.name().toLowerCase());
                closeDialog.setCursor(Cursor.HAND);
                // Closes with code 1, distinct from the code 0 that submit uses.
                closeDialog.setOnMouseClicked((e) -> closeWithConfirm(1));
                
            closeDialogBar.getChildren().add(closeDialog);
            
            HBox rightTitleContainer = ComponentFactory.create(HBox.class);
            rightTitleContainer.setAlignment(Pos.CENTER_LEFT);
            rightTitleContainer.setPadding(new Insets(32, 0, 12, 9.0d));
            
                Region rightTitleImage = ComponentFactory.create(Region.class);
                rightTitleImage.getStyleClass().add("add-users-right-clock-image");
                rightTitleImage.setPrefSize(24d, 18.16d);
                rightTitleImage.setMaxSize(24d, 18.16d);
                
                PLabel rightTitleText = ComponentFactory.create(PLabel.class);
                rightTitleText.setText(Messages.getMessage("AddUsersDialog.RightTitle"));
                rightTitleText.getStyleClass().add("add-users-right-side-title");
                rightTitleText.setPadding(new Insets(4, 0, 7, 7.0d));
                
            rightTitleContainer.getChildren().addAll(rightTitleImage, rightTitleText);
            
            HBox rightSubtitleContainer = ComponentFactory.create(HBox.class);
            rightSubtitleContainer.setAlignment(Pos.CENTER_LEFT);
            rightSubtitleContainer.setPadding(new Insets(0, 0, 0, 9.0d));
            
                Region rightSubImage = ComponentFactory.create(Region.class);
                rightSubImage.getStyleClass().add("add-users-right-share-image");
                rightSubImage.setPrefSize(20.0d, 22.29d);
                rightSubImage.setMaxSize(20.0d, 22.29d);
                
                PLabel rightSubTitleText = ComponentFactory.create(PLabel.class);
                rightSubTitleText.setText(Messages.getMessage("AddUsersDialog.RightSubTitle"));
                rightSubTitleText.getStyleClass().add("add-users-right-side-subtitle");
                rightSubTitleText.setPadding(new Insets(0, 0, 0, 7.0d));
                
            rightSubtitleContainer.getChildren().addAll(rightSubImage, rightSubTitleText);
            
            Region vSpacer = ComponentFactory.create(Region.class);
            VBox.setVgrow(vSpacer, Priority.ALWAYS);
            
            Region mainImage = ComponentFactory.create(Region.class);
            mainImage.getStyleClass().add("add-users-right-image");
            mainImage.setPrefSize(243.0d, 224d);
            mainImage.setMaxWidth(243d);
            
        container.getChildren().addAll(closeDialogBar, rightTitleContainer, rightSubtitleContainer, vSpacer, mainImage);
        
        return container;
    }
    
    /**
     * One entry line (label, email field, Editor/Viewer combo) above a hidden error label. It runs
     * its own validation and reports to the dialog through two Runnables, which stay null until
     * set.
     */
    public static class UserRow extends VBox {
    
        /**
         * Loaded once per class; getEntry compares the combo value with viewerText, so the combo
         * items must be these same strings.
         */
        private final static String viewerText = Messages.getMessage("AddUsersDialog.Viewer");
        private final static String editorText = Messages.getMessage("AddUsersDialog.Editor");
        
        private BaseTextField emailField;
        private PComboBox<String> roleCombo;
        private PLabel errorLabel;
        private HBox entryRow;
        
        private Runnable changeListener;
        private Runnable submitListener;
        
        public UserRow() {
            super();
            buildLayout();
        }
        
        private void buildLayout() {
            setPadding(new Insets(0, 0, 16, 0));
            setMinWidth(336);
            
            entryRow = ComponentFactory.create(HBox.class);
            entryRow.setAlignment(Pos.CENTER_LEFT);
            entryRow.setSpacing(10);

                PLabel emailLabel = ComponentFactory.create(PLabel.class);
                emailLabel.setText(Messages.getMessage("AddUsersDialog.Email"));
                emailLabel.setPadding(new Insets(0, 8, 0, 0));

                emailField = ComponentFactory.create(BaseTextField.class);
                emailField.setPrefSize(205, 30);

                roleCombo = ComponentFactory.create(PComboBox.class);
                roleCombo.setPrefHeight(30);
                roleCombo.setMinHeight(30);
                roleCombo.setMinWidth(69);
                roleCombo.setItemList(Arrays.asList(editorText, viewerText));
                // Editor is the default, so the viewer flag in getEntry is false until the user
                // picks Viewer.
                roleCombo.setValue(editorText);

            entryRow.getChildren().addAll(emailLabel, emailField, roleCombo);
            
            HBox errorRow = ComponentFactory.create(HBox.class);
            
                errorLabel = ComponentFactory.create(PLabel.class);
                errorLabel.setText(Messages.getMessage("AddUsersDialog.Error"));
                // Invisible and unmanaged, the label takes no layout space until showError turns
                // both on.
                errorLabel.setVisible(false);
                errorLabel.setManaged(false);
                errorLabel.setPadding(new Insets(6, 0, 0, 50));
                errorLabel.getStyleClass().add("add-user-email-entry-error");
            
            errorRow.getChildren().add(errorLabel);

            // Listeners are bound before the dialog sets its callbacks; their null checks cover
            // events in that gap.
            bindListeners();
            getChildren().addAll(entryRow, errorRow);
        }
        
        // First: whether the entry has an error, second: the error text
        private Pair<Boolean, String> validate() {
            boolean emailCheck, existsCheck;
            // Returns (has error, message). Blank text gives (false, ""); a bad format gives
            // (true, invalid-email message); a valid format equal, ignoring case, to an account
            // user's email gives (true, already-exists message); otherwise (false, invalid-email
            // message), whose text goes unshown because the flag is false.
            String email = emailField.getText();

            if (email.isEmpty()) {
                return new Pair(false, ""); // Don't show error. Field is just blank.
            } else {
                emailCheck = DataMasterUtils.isValidValue(ObjectAttributeType.EMAIL, email);
                String errorText = ErrorMessages.getMessage(ErrorKeyType.INVALID_EMAIL.name());

                if (emailCheck) { //if email is ok
                    // Reads the account's users on every call, so each keystroke and focus change
                    // repeats this lookup.
                    existsCheck = TeamworkManager.getInstance().getAccount().getUsers()
                            .stream().anyMatch(x -> x.getEmail().toLowerCase().equals(email.toLowerCase()));

                    errorText = existsCheck ? ErrorMessages.getMessage(ErrorKeyType.USER_ALREADY_EXISTS.name()) : errorText;
                    // emailCheck is true in this branch, so the flag equals existsCheck.
                    return new Pair(!emailCheck || existsCheck, errorText);
                } else { //if email is not ok
                    return new Pair(!emailCheck, errorText);
                }
            }
        }
        
        /**
         * True only for non-blank text that fails the format check or matches an existing user.
         */
        public boolean hasError() {
            Pair<Boolean, String> entryValidationResult = validate();
            
            if (!emailField.getText().isEmpty() && entryValidationResult.first) {
                return true;
            }
            
            return false;
        }

        private void bindListeners() {
            // Losing focus validates and shows the result; gaining focus hides any error while the
            // user edits.
            emailField.focusedProperty().addListener((o, oldValue, newValue) -> {
                if (!newValue) {
                    Pair<Boolean, String> result = validate();
                    showError(emailField, result.first, result.second);

                }else{
                    Pair<Boolean, String> result = new Pair<>(false,"");
                    showError(emailField, result.first, result.second);
                }
            });
            
            // Enter shows the current result and asks the dialog to submit only if this row has no
            // error; submit still checks every row.
            emailField.setOnKeyReleased((e) -> {
                if (e.getCode().equals(KeyCode.ENTER)) {
                    Pair<Boolean, String> result = validate();
                    showError(emailField, result.first, result.second);
                    if (!result.first && submitListener != null) {
                        submitListener.run();
                    }
                }
            });
            
            // While typing, an error-free result hides any shown error; a new error stays hidden
            // until focus leaves or Enter is pressed, but the dialog is still notified so the send
            // button updates.
            emailField.textProperty().addListener((o, oldValue, newValue) -> {
                Pair<Boolean, String> result = validate();
                
                if (!result.first) {
                    showError(emailField, result.first, result.second);
                } else {
                    if (changeListener != null) {
                        changeListener.run();
                    } 
                }
            });
        }
        
        private void showError(BaseTextField field, boolean showError, String errorText) {
            // Visibility and layout presence switch together so a hidden label leaves no gap.
            errorLabel.setVisible(showError);
            errorLabel.setManaged(showError);
            errorLabel.setText(errorText);
            
            if (showError) {
                field.getStyleClass().add("error");
            } else {
                // removeAll drops every copy of the class, since add runs again on each repeated
                // error.
                field.getStyleClass().removeAll("error");
            }
            
            setPadding(new Insets(0, 0, showError ? 16 : 16, 0));
            
            // Notifying the dialog here means every show or hide refreshes the send button.
            if (changeListener != null) {
                changeListener.run();
            }
        }
        
        // Key: email, Value: viewer
        public Pair<String, Boolean> getEntry() {
            // Returns (email text, isViewer) for a row without error, blank rows included with
            // empty text; returns null when the row has an error, so callers check for null first.
            if (!hasError()) {
                return new Pair<>(emailField.getText(), roleCombo.getValue().equals(viewerText));
            }
            
            return null;
        }

        public void setChangeListener(Runnable changeListener) {
            this.changeListener = changeListener;
        }

        public void setSubmitListener(Runnable submitListener) {
            this.submitListener = submitListener;
        }
    }
}
