/*
 * Builds the profile section of the control panel settings, with name and last name fields on the
 * left, a vertical separator, a circular profile image input on the right, and an update button
 * with a hidden spinner underneath. populateContent creates every control and registers the pane
 * as a UserSession listener, so it must run before buildContent. loadData copies the session
 * user's name, last name and image into the controls; it runs from buildContent and again on each
 * "p_connection_state_change" event. Pressing update validates the fields and then runs an
 * EditProfileAction carrying the trimmed names, the account and an image path. While that action
 * runs, tasks disable the inputs and show the spinner, then restore them afterwards.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.AppPaths;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.editor.ui.controls.ProfileImageInput;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.utils.ActionOriginUtils;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.separator.PSeparator;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.UserSession;
import com.synezo.usernote.actions.EditProfileAction;
import com.synezo.usernote.model.UsernoteEntity;
import com.synezo.usernote.model.UsernoteUser;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import lombok.SneakyThrows;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javafx.animation.RotateTransition;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * A settings panel for profile personalization, where the users can change: name, last name and profile image
 */
public class ProfileSettingsPane extends LoadingSettingsPane implements PropertyChangeListener {

    private static final String PERSONAL_KEY_PREFIX = "ControlPanel.Settings.Personal.";
    private static final String IMAGE_STYLE_CLASS = "personalImage";
    /**
     * Side length of the square image area; the input itself is made 30 px taller than this.
     */
    private static final double IMAGE_SIZE = 100d;

    private TextPane nameField;
    private TextPane lastNameField;
    private ProfileImageInput imageField;
    private PButton updateButton;
    private Icon loadingIcon;
    private RotateTransition loadingRotation;

    /**
     * Execute this method to build the content of this settings pane
     */
    @Override
    public void buildContent() {
        // Initial fill of the controls comes from the session user; it relies on populateContent
        // having already created the fields.
        loadData();
    }

    /**
     * Executes this method to load data in this settings pane
     */
    @Override
    public void loadData() {
        // Takes the current user from the UserSession singleton on every call, so a later reload
        // reflects whatever user the session holds at that moment.
        UsernoteUser user = UserSession.getInstance().getUser();
        boolean hasImage = user.hasImage();
        nameField.setFieldText(((UsernoteEntity) user).getName());
        lastNameField.setFieldText(user.getLastName());

        // The image is only replaced when the user has one; otherwise the field keeps whatever
        // content it already shows.
        if (hasImage) imageField.setImageUrl(ActionOriginUtils.getImageUrl(user, true));
    }

    /**
     * Add the content of this settings pane to settings box and build the content.
     *
     * @param setting Section where the content is added
     */
    @Override
    protected void populateContent(VBox setting) {
        // Registers this pane for session property changes, which handleChange uses to reload the
        // data.
        UserSession.getInstance().addListener(this);
        setting.setSpacing(7);
        HBox main = ComponentFactory.create(HBox.class);
        setting.getChildren().add(main);

        VBox left = ComponentFactory.create(VBox.class);
        left.setSpacing(32.5);
        left.getChildren().addAll(createNameFields());

        PSeparator pSeparator = ComponentFactory.create(PSeparator.class);
        pSeparator.setOrientation(Orientation.VERTICAL);
        pSeparator.setPadding(new Insets(12, 0, 0, 0));
        HBox.setMargin(pSeparator, new Insets(0, 0, 0, 38));

        VBox right = ComponentFactory.create(VBox.class);
        right.setSpacing(65);
        right.getChildren().addAll(createImageSection());

        main.getChildren().addAll(left, pSeparator, right);
        setting.getChildren().add(getPerspectiveType());
    }

    @SuppressWarnings("unchecked")
    private HBox getPerspectiveType() {
        HBox description = ComponentFactory.create(HBox.class);
        description.setSpacing(10);
        description.setAlignment(Pos.CENTER_LEFT);

        updateButton = buildUpdateButton();
        loadingIcon = ComponentFactory.create(Icon.class);
        loadingIcon.setIcon(ImageResources.CONTROL_PANEL_LOADING_IMAGE.getResourceName());
        loadingIcon.setIconSize(20, 20);
        NodeThemes.setVisibleManaged(loadingIcon, false);
        // The rotation is kept in a field so the edit tasks can start it from the beginning and
        // stop it.
        loadingRotation = createSpinner(loadingIcon);

        description.getChildren().addAll(updateButton, loadingIcon);
        return description;
    }

    private PButton buildUpdateButton() {
        PButton updateButton = createUpdateButton();
        updateButton.setButtonStyle(ButtonStyleClass.HIGH);
        updateButton.setPrefWidth(98d);
        updateButton.setText(Messages.getMessage("ControlPanel.Settings.updateSettingsButton"));
        // Passes the button itself along so the edit tasks can disable it and re-enable it.
        updateButton.setOnAction(event -> startEditSettings(updateButton, event));
        return updateButton;
    }

    private void startEditSettings(PButton button, ActionEvent event) {
        // validateInput returns true when something is invalid, so the edit proceeds only when
        // both fields pass.
        if (!validateInput()) {
            // Starts the spinner, shows the icon, and disables both text fields, the image input
            // and the button.
            Runnable taskBeforeExecute = () -> {
                loadingRotation.playFromStart();
                NodeThemes.setVisibleManaged(loadingIcon, true);
                nameField.getField().setDisable(true);
                lastNameField.getField().setDisable(true);
                imageField.setDisable(true);
                button.setDisable(true);
            };

            // Re-enables the fields and the image, hides the icon and stops the rotation whatever
            // the status. The button comes back enabled only if the connection status controller
            // reports connected.
            Consumer<ActionStatus> taskAfterExecute = status -> {
                nameField.getField().setDisable(false);
                lastNameField.getField().setDisable(false);
                imageField.setDisable(false);
                NodeThemes.setVisibleManaged(loadingIcon, false);
                loadingRotation.stop();
                button.setDisable(!UserNoteManager.getInstance().getConnectionStatusController().isConnected());
            };

            EditProfileAction refresAction = new EditProfileAction();
            refresAction.setEnabled(false);
            OperationParameters params = new OperationParameters();
            // A null text becomes "" and any other text is trimmed; for example "  Ann " is sent
            // as "Ann". The last name goes under the NAME_EDITION key.
            params.put(ParameterKeyType.NAME.name(), (nameField.getFieldText() == null ? "" : nameField.getFieldText().trim()));
            params.put(ParameterKeyType.NAME_EDITION.name(), (lastNameField.getFieldText() == null ? "" : lastNameField.getFieldText().trim()));
            params.put(ParameterKeyType.ACCOUNT.name(), TeamworkManager.getInstance().getAccount());
            params.put(ParameterKeyType.IMAGE.name(), getImagePath());

            refresAction.mergeParams(params);
            // The before and after tasks are handed to executeAsync, and executeNow is then called
            // on the same action.
            refresAction.executeAsync(taskBeforeExecute, taskAfterExecute);
            refresAction.executeNow();
        }
    }

    @SneakyThrows
    private String getImagePath() {
        if (imageField.isLocal() && imageField.getImageUrl() == null) {
            try {
                return AppPaths.getBasePath() + File.separator + "user_image.png";
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return imageField.getImageUrl() != null ? imageField.getImageUrl().replace("file:", "") : "";
    }


    /**
     * Returns true when at least one field is invalid, and marks each failing field with an error
     * message.
     */
    private boolean validateInput() {
        boolean isInvalid = false;

        final String name = nameField.getFieldText() == null ? "" : nameField.getFieldText().trim();
        final String lastName = lastNameField.getFieldText() == null ? "" : lastNameField.getFieldText().trim();

        // Clears earlier errors first, so a field that has since been corrected loses its message.
        nameField.setErrorVisible(false);
        lastNameField.setErrorVisible(false);

        // The trimmed name must be non-blank and at most 100 characters. A blank name gets
        // NAME_EMPTY, while a 101-character name gets FIELD_TOO_LONG.
        if (name.isBlank() || name.length() > 100) {
            if (name.isBlank())
                nameField.setError(ErrorMessages.getMessage(ErrorKeyType.NAME_EMPTY.name()), true);
            else
                nameField.setError(ErrorMessages.getMessage(ErrorKeyType.FIELD_TOO_LONG.name()), true);

            isInvalid = true;
        }

        // The last name may be empty; only a length over 100 after trimming is rejected.
        if (lastName.length() > 100) {
            lastNameField.setError(ErrorMessages.getMessage(ErrorKeyType.FIELD_TOO_LONG.name()), true);
            isInvalid = true;
        }
        return isInvalid;
    }

    /**
     * Builds the subtitle and the two labelled text fields, assigning nameField and lastNameField,
     * which loadData, validateInput and the edit tasks use later.
     */
    private VBox createNameFields() {
        // Info
        VBox info = ComponentFactory.create(VBox.class);
        info.setSpacing(12);
        PLabel title = super.createSubTitle(Messages.getMessage(PERSONAL_KEY_PREFIX + "personalSettings"));
        VBox.setMargin(title, new Insets(0, 0, 13, 0));

        // Name
        HBox append2 = ComponentFactory.create(HBox.class);
        append2.setSpacing(32);
        append2.setAlignment(Pos.TOP_LEFT);
        PLabel label2 = ComponentFactory.create(PLabel.class);
        HBox.setMargin(label2, new Insets(5, 0, 0, 0));
        label2.setText(Messages.getMessage(PERSONAL_KEY_PREFIX + "name"));
        nameField = ComponentFactory.create(TextPane.class);
        nameField.getField().setPrefWidth(215);
        append2.getChildren().addAll(label2, nameField);

        // Last Name
        HBox append1 = ComponentFactory.create(HBox.class);
        append1.setSpacing(40);
        append1.setAlignment(Pos.TOP_LEFT);
        PLabel label3 = ComponentFactory.create(PLabel.class);
        HBox.setMargin(label3, new Insets(5, 0, 0, 0));
        label3.setText(Messages.getMessage(PERSONAL_KEY_PREFIX + "lastName"));
        lastNameField = ComponentFactory.create(TextPane.class);
        lastNameField.setPrefWidth(215);
        append1.getChildren().addAll(label3, lastNameField);

        // Set together
        info.getChildren().addAll(title, append2, append1);

        return info;
    }

    /**
     * Configures the circular image input. Its preferred size is 100 x 130 around a 100 x 100
     * content pane, with the image scaled to 100 x 100 and a hand cursor on both the pane and the
     * image view.
     */
    private VBox createImageSection() {
        VBox info = ComponentFactory.create(VBox.class);
        VBox.setMargin(info, new Insets(10, 0, 0, 38));
        info.setSpacing(12);

        imageField = ComponentFactory.create(ProfileImageInput.class);
        imageField.getStyleClass().add(IMAGE_STYLE_CLASS);
        imageField.setContent(createDefaultImage());
        imageField.setPrefSize(IMAGE_SIZE, IMAGE_SIZE + 30);
        imageField.getContentPane().setPrefSize(IMAGE_SIZE, IMAGE_SIZE);
        imageField.getContentPane().setMinSize(IMAGE_SIZE, IMAGE_SIZE);
        imageField.setEditButtonPosition(36, 30);
        imageField.setImageSize(IMAGE_SIZE, IMAGE_SIZE);
        imageField.setCircular(true);
        imageField.getContentPane().setCursor(Cursor.HAND);
        imageField.getImageView().setCursor(Cursor.HAND);

        bindImageHover();

        info.getChildren().addAll(imageField);
        return info;
    }

    /**
     * Any of three hover sources toggles the shared "hover" style: the edit control, the content
     * pane and the image view. A click on the content pane or the image view runs the same edit
     * handler.
     */
    private void bindImageHover() {
        imageField.editHoverProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            this.setHoverStyle(newValue);
        });
        imageField.getContentPane().hoverProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            this.setHoverStyle(newValue);
        });
        imageField.getImageView().hoverProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
            this.setHoverStyle(newValue);
        });
        imageField.getContentPane().setOnMouseClicked(imageField.getEditHandler());
        imageField.getImageView().setOnMouseClicked(imageField.getEditHandler());
    }

    private void setHoverStyle(Boolean hover) {
        // The contains check keeps "hover" in the style class list at most once, so the single
        // remove call is enough to clear it.
        if (hover) {
            if (!imageField.getStyleClass().contains("hover"))
                imageField.getStyleClass().add("hover");
        } else {
            imageField.getStyleClass().remove("hover");
        }
    }

    /**
     * Builds the placeholder shown before a real image is set: a 42 x 42 add-picture icon centred
     * in a region at least 100 x 100. If the bundle file lookup throws IOException, it logs the
     * failure and returns null, which is then passed to setContent.
     */
    private Region createDefaultImage() {
        try {
            HBox hbox = ComponentFactory.create(HBox.class);
            hbox.setMinSize(IMAGE_SIZE, IMAGE_SIZE);
            hbox.setAlignment(Pos.CENTER);

            ImageView image = new ImageView(new Image(AppPaths.getBundleFile("resources/controlpanel/Add_picture_icon_control_panel@2x.png").toURI().toString()));
            image.setFitWidth(42);
            image.setFitHeight(42);

            hbox.getChildren().add(image);
            return hbox;
        } catch (IOException e) {
            AppLoggers.prototyperLogger.info("Default Image not found");
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public PaneSettings.SettingsSection getSettingsSection() {
        return PaneSettings.SettingsSection.PROFILE;
    }

    @Override
    public void handleChange(PropertyChangeEvent event) {
        // Only the connection-state event triggers a reload; all other session events are ignored.
        if (event.getName().equals("p_connection_state_change")) {
            loadData();
        }
    }

    @Override
    public void hideContent(boolean hidden) {
        super.hideContent(hidden);
        // The button is disabled when hidden is false and enabled when it is true. The null check
        // covers calls made before populateContent has created the button.
        if (updateButton != null)
            updateButton.setDisable(!hidden);
    }

    @Override
    protected Insets createPadding() {
        // Keeps the inherited top, right and bottom insets but fixes the left inset at 12.
        Insets padding = super.createPadding();
        return new Insets(padding.getTop(), padding.getRight(), padding.getBottom(), 12);
    }

}
