/*
 * Shows one user's details and, while the user is not activated, lets the email, first name and
 * last name be edited. setData copies the incoming OperationParameters into private fields, and
 * addGridPane reads those fields to build a header (round avatar, full name, email, optional
 * activation count), a separator and two alternative sections, only one of them visible. The
 * activated flag chooses between a read-only notice with a single Close button and the editable
 * fields with OK and Cancel. createEmptyData reads the trimmed text back out of the three fields,
 * and validate marks only the email field when the result holds an email error.
 */
package com.synezo.evc.gui.main.dialogs.controlpanel;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Ellipse;

public class EditUserDialogPane extends OperationDialogPane {

    /** The email field. */
    protected BaseTextField emailField;

    /** The first name field. */
    protected BaseTextField firstNameField;

    /** The last name field. */
    protected BaseTextField lastNameField;

    /** The profile picture */
    protected Region avatar;

    /** The header name */
    protected PLabel nameLabel;

    /** The header email */
    protected PLabel emailLabel;

    /** User activations */
    protected PLabel activationsLabel;

    /** Box for can't edit notice */
    protected VBox cantEditBox;

    /** Editable fields container */
    protected VBox editFieldsBox;

    // Incoming data
    private String userName;

    private String userEmail;

    private String userSurname;

    /**
     * Drawn as the avatar background, scaled to cover the 48 by 48 circle.
     */
    private Image profileImage;

    /**
     * When true the pane shows the can't-edit notice and a Close button; when false it shows the
     * edit fields with OK and Cancel.
     */
    private boolean activated;

    /**
     * Controls only whether the email field is enabled; the name fields stay enabled whenever the
     * edit fields are shown.
     */
    private boolean editable;

    /**
     * Set only when the ACTIVATIONS parameter exists, otherwise it keeps its previous value; it is
     * read only inside the hasActivations branch of the header.
     */
    private Integer activations;

    /**
     * True when the ACTIVATIONS parameter is present, which adds the activations label and narrows
     * the email label.
     */
    private boolean hasActivations;

    public EditUserDialogPane() {
        super();
        // Fixed preferred width; the style class lets stylesheets target this dialog's nodes.
        this.setPrefWidth(423);
        this.getStyleClass().add("edit-user-dialog");
    }

    @Override
    public PGridPane addGridPane(VBox box) {

        // The base class supplies the grid; everything built here goes into one VBox that grows to
        // the grid's full width.
        PGridPane dialogPane = super.addGridPane(box);

        VBox contentBox = ComponentFactory.create(VBox.class);
        contentBox.setFillWidth(true);
        GridPane.setHgrow(contentBox, Priority.ALWAYS);

        // Built in this order so the header sits above the separator, then the notice and the
        // fields. All of them read the fields set by setData, so setData must run first, or the
        // name label would read "null null".
        buildHeader(contentBox);
        addSeparator(contentBox);

        cantEditBox = buildCantEditNotice(contentBox);
        editFieldsBox = buildEditFields(contentBox);

        // Both sections are always built, and exactly one is visible and managed, so the hidden
        // one takes no space in the layout.
        NodeThemes.setVisibleManaged(cantEditBox, activated);
        NodeThemes.setVisibleManaged(editFieldsBox, !activated);

        dialogPane.getChildren().add(contentBox);
        return dialogPane;
    }

    private void buildHeader(VBox parent) {
        HBox headerRow                                  = ComponentFactory.create(HBox.class);
        headerRow.setSpacing(7);
        headerRow.setAlignment(Pos.CENTER_LEFT);

        avatar = ComponentFactory.create(Region.class);
        // An ellipse centred at (24, 24) with both radii 24 clips the region to a 48-pixel circle
        // that matches the 48 by 48 background size.
        avatar.setClip(new Ellipse(24, 24, 24, 24));
        avatar.getStyleClass().add("edit-users-profile-picture");
        // The BackgroundSize has cover set, so the image is scaled, keeping its aspect ratio,
        // until it fills the region. No repeat and centring leave a single copy in the middle.
        avatar.setBackground(
            new Background(
                new BackgroundImage(
                    profileImage,
                    BackgroundRepeat.NO_REPEAT,
                    BackgroundRepeat.NO_REPEAT,
                    BackgroundPosition.CENTER,
                    new BackgroundSize(48, 48, false, false, false, true))));

        VBox textBox                                    = ComponentFactory.create(VBox.class);
        textBox.setAlignment(Pos.CENTER_LEFT);
        textBox.setFillWidth(true);
        textBox.setSpacing(7);
        // The text column takes all spare width, so the activations label can be pushed to the far
        // right of the email row.
        HBox.setHgrow(textBox, Priority.ALWAYS);

        nameLabel = ComponentFactory.create(PLabel.class);
        nameLabel.getStyleClass().add("edit-users-static-name");
        // The full name is the first name, a space, then the surname; NAME "First" and SURNAME
        // "Last" give "First Last".
        nameLabel.setText(userName + " " + userSurname);

        HBox emailRow                                   = ComponentFactory.create(HBox.class);

        emailLabel = ComponentFactory.create(PLabel.class);
        emailLabel.getStyleClass().add("edit-users-static-mail");
        emailLabel.setText(userEmail);
        emailRow.getChildren().add(emailLabel);

        if (hasActivations) {
            // The email label is capped at 190 pixels so that a long address leaves room for the
            // activations label in the same row.
            emailLabel.setMaxWidth(190);

            Region activationsSpacer = ComponentFactory.create(Region.class);
            // This spacer grows to absorb the free width, pushing the activations label to the
            // right edge.
            HBox.setHgrow(activationsSpacer, Priority.ALWAYS);

            activationsLabel = ComponentFactory.create(PLabel.class);
            activationsLabel.getStyleClass().add("edit-users-static-activations");
            // The count is shown against a fixed total of two; activations 1 gives "1 of 2
            // activations".
            activationsLabel.setText(activations + " of 2 activations");

            emailRow.getChildren().addAll(activationsSpacer, activationsLabel);
        }

        textBox.getChildren().addAll(nameLabel, emailRow);
        headerRow.getChildren().addAll(avatar, textBox);
        parent.getChildren().add(headerRow);
    }

    private void addSeparator(VBox parent)
    {
        Region separator = ComponentFactory.create(Region.class);
        separator.getStyleClass().add("edit-users-separator");
        // The separator is drawn at 20% opacity, with 12 pixels of margin above it and 17 below.
        separator.setOpacity(0.2);
        VBox.setMargin(separator, new Insets(12, 0, 17, 0));
        parent.getChildren().add(separator);
    }

    /**
     * Returns the notice box so addGridPane can toggle its visibility; the box is also appended to
     * parent here.
     */
    private VBox buildCantEditNotice(VBox parent) {
        VBox notice = ComponentFactory.create(VBox.class);
        notice.setSpacing(8);

        PGridPane noticeGrid = ComponentFactory.create(PGridPane.class);
        // Two columns: the question-mark icon goes in column 0 and the wrapping message in column
        // 1.
        noticeGrid.setColumns(2);
        noticeGrid.setHgap(4);

        HBox iconBox = ComponentFactory.create(HBox.class);
        // Top-centred so the icon stays level with the first line of the message when the message
        // wraps.
        iconBox.setAlignment(Pos.TOP_CENTER);
        Icon questionIcon = ComponentFactory.create(Icon.class);
        questionIcon.setIcon(ImageResources.EDIT_USER_QUESTION_MARK.name());
        questionIcon.setIconSize(17, 17);
        iconBox.getChildren().add(questionIcon);
        noticeGrid.add(iconBox, 0, 0);

        PLabel cantEditLabel = ComponentFactory.create(PLabel.class);
        cantEditLabel.getStyleClass().add("edit-users-cant-edit-text");
        cantEditLabel.setText(Messages.getMessage("UsernoteEditUserDialogPane.caneEditTitle"));
        cantEditLabel.setWrapText(true);
        cantEditLabel.setPrefHeight(28);
        noticeGrid.add(cantEditLabel, 1, 0);

        notice.getChildren().add(noticeGrid);
        parent.getChildren().add(notice);

        return notice;
    }

    /**
     * Returns the fields box for the same visibility toggle. The three text fields are kept in the
     * protected fields that createEmptyData and validate read later.
     */
    private VBox buildEditFields(VBox parent) {
        VBox fieldsBox                          = ComponentFactory.create(VBox.class);

        PGridPane fieldsGrid                    = ComponentFactory.create(PGridPane.class);
        fieldsGrid.setColumns(2);
        // A fixed 80-pixel first column for the labels keeps the three fields aligned in the
        // second column.
        fieldsGrid.setFirstColumnWidth(80);
        fieldsGrid.setVgap(15);

        PLabel emailFieldLabel                  = ComponentFactory.create(PLabel.class);
        emailFieldLabel.setText(Messages.getMessage("UsernoteEditUserDialogPane.emailLabel"));
        // Nodes are added in label-then-field order, matching the two columns set above.
        fieldsGrid.add(emailFieldLabel);

        emailField                              = ComponentFactory.create(BaseTextField.class);
        // The editable flag can lock only the email field.
        emailField.setDisable(!editable);
        emailField.setPrefWidth(250);
        PGridPane.setHgrow(emailField, Priority.ALWAYS);
        fieldsGrid.add(emailField);

        PLabel firstNameLabel                   = ComponentFactory.create(PLabel.class);
        firstNameLabel.setText(Messages.getMessage("UsernoteEditUserDialogPane.firstNameLabel"));
        fieldsGrid.add(firstNameLabel);

        firstNameField                          = ComponentFactory.create(BaseTextField.class);
        firstNameField.setPrefWidth(250);
        PGridPane.setHgrow(firstNameField, Priority.ALWAYS);
        fieldsGrid.add(firstNameField);

        PLabel lastNameLabel                    = ComponentFactory.create(PLabel.class);
        lastNameLabel.setText(Messages.getMessage("UsernoteEditUserDialogPane.lastNameLabel"));
        fieldsGrid.add(lastNameLabel);

        lastNameField                           = ComponentFactory.create(BaseTextField.class);
        lastNameField.setPrefWidth(250);
        PGridPane.setHgrow(lastNameField, Priority.ALWAYS);
        fieldsGrid.add(lastNameField);

        // The fields start with the incoming values, so an unchanged dialog submits the same name,
        // email and surname, trimmed.
        firstNameField.setText(userName);
        emailField.setText(userEmail);
        lastNameField.setText(userSurname);

        fieldsBox.getChildren().add(fieldsGrid);
        parent.getChildren().add(fieldsBox);

        return fieldsBox;
    }


    @Override
    public void addDefaultButtons(HBox box) {
        // Close reuses index 1, the slot Cancel takes in the other branch, so index 0 exists only
        // while the user is not activated.
        if (activated) {
            // Display close when collaborator is activated
            addButton(box, 1, Messages.getMessage("GenericButton.CLOSE"), false);
        } else {
            // Display OK, Cancel when collaborator is de-activated
            addButton(box, 0, Messages.getMessage("GenericButton.OK"), true);
            addButton(box, 1, Messages.getMessage("GenericButton.CANCEL"), false);
        }
    }

    @Override
    public void setData(OperationParameters data) {

        // The base class handles the data first; the parameters are then copied into the fields
        // that addGridPane and addDefaultButtons read.
        super.setData(data);

        userName = data.getParameterAs(String.class, ParameterKeyType.NAME.name());
        userEmail = data.getParameterAs(String.class, ParameterKeyType.EMAIL.name());
        userSurname = data.getParameterAs(String.class, ParameterKeyType.SURNAME.name());
        profileImage = data.getParameterAs(Image.class, ParameterKeyType.IMAGE.name());
        // Presence is tested on the raw parameter, so any non-null ACTIVATIONS value turns the
        // activations label on.
        hasActivations = (data.getParameter(ParameterKeyType.ACTIVATIONS.name()) != null);
        if (hasActivations) {
            activations = (Integer) data.getParameterAs(Integer.class, ParameterKeyType.ACTIVATIONS.name());
        }
        // These Boolean results are unboxed into primitives, so ACTIVATED and IS_EDITABLE must map
        // to non-null values.
        activated = data.getParameterAs(Boolean.class, ParameterKeyType.ACTIVATED.name());
        editable = data.getParameterAs(Boolean.class, ParameterKeyType.IS_EDITABLE.name());
    }

    @Override
    public OperationParameters createEmptyData() {
        // Gets data from all widgets
        OperationParameters data = super.createEmptyData();

        data.putParameter(ParameterKeyType.EMAIL.name(), emailField.getText().trim());
        data.putParameter(ParameterKeyType.NAME.name(), firstNameField.getText().trim());
        data.putParameter(ParameterKeyType.SURNAME.name(), lastNameField.getText().trim());

        return data;
    }

    @Override
    public void validate(ValidationResult result) {

        super.validate(result);

        // Remove previously added css
        emailField.getStyleClass().remove("error");

        // Only an EMAIL error is shown here. Its value is an error key, which ErrorMessages turns
        // into the text passed to showError.
        if (result.getError(ParameterKeyType.EMAIL.name()) != null) {
            showError(ErrorMessages.getMessage(result.getErrorAs(String.class, ParameterKeyType.EMAIL.name())));
            emailField.getStyleClass().add("error");
        }
    }

    @Override
    public void addBodyContent() {
        // Only the title is set here; the body is built in addGridPane.
        super.setTitleText(Messages.getMessage("UsernoteEditUserDialogPane.title"));
    }
}
