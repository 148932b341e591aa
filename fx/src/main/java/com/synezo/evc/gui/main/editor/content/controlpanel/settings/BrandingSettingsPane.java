/*
 * Shows and saves the account name and logo from the current TeamworkManager account plan.
 * populateContent builds the name field, image picker, save button, preview link and loading icon
 * as fields. loadData, run by buildContent, fills them from the AccountProfile, writing its image
 * to a PNG under the base path because the picker takes a path. The save button validates the
 * name, then runs a ChangeBrandingAction whose callbacks disable the inputs and spin an icon while
 * it works and re-enable them on completion; hideContent also drives the save button.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.controlpanel.branding.ChangeBrandingAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.editor.ui.controls.ProfileImageInput;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.util.BrowserUtils;
import com.synezo.evc.utils.ImageUtils;
import com.synezo.login.LoginSession;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.AccountProfile;
import com.synezo.usernoteclient.UsernoteClient;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.AppPaths;

import java.io.File;
import java.io.IOException;

import javafx.animation.RotateTransition;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import lombok.SneakyThrows;

/**
 * SettingsPane for Branding configuration.
 */
public class BrandingSettingsPane extends LoadingSettingsPane {

    public static final String KEY_PREFIX = "ControlPanel.Settings.Branding.";

    private TextPane accountNameField;
    private ProfileImageInput brandingImagePicker;
    private PButton saveButton;
    private LinkLabel previewLink;

    /**
     * Hidden and unmanaged except while a save runs; loadingAnimation, built by createSpinner,
     * rotates it.
     */
    private Icon loadingIcon;
    private RotateTransition loadingAnimation;

    @Override
    public void buildContent() {
        loadData();
    }

    @Override
    @SneakyThrows
    public void loadData() {
        // -- Pick data and display it
        AccountProfile profile = TeamworkManager.getInstance().getAccount().getPlan();
        // With no plan profile the fields are left as built and showContent(true) is called
        // instead of filling them.
        if (profile != null) {
            accountNameField.setFieldText(profile.getName());
            if(profile.getImage() != null) {
                try {
                    // The picker takes a file path rather than an Image, so the profile image is
                    // first written as branding_image.png under the base path.
                    final String path = AppPaths.getBasePath() + File.separator + "branding_image.png";
                    ImageUtils.saveAsPng(profile.getImage(), path);
                    brandingImagePicker.setImagePath(path);
                } catch (IOException e) {
                    AppLoggers.prototyperLogger.info("Loading branding image failed");
                    e.printStackTrace();
                }
            } else {
                // Clearing on reload keeps a logo from an earlier load from staying in the picker
                // when the profile has none.
                brandingImagePicker.clearImage();
            }
        } else {
            showContent(true);
        }
    }

    @Override
    protected void populateContent(VBox vBox) {
        HBox outColumn = ComponentFactory.create(HBox.class);
        vBox.getChildren().add(outColumn);

        VBox leftColumn = ComponentFactory.create(VBox.class);
        leftColumn.setSpacing(22);
        leftColumn.getChildren().addAll(getPerspectiveType());

        HBox linkContainer = ComponentFactory.create(HBox.class);
        linkContainer.setSpacing(15);
        linkContainer.setAlignment(Pos.CENTER_LEFT);
        leftColumn.getChildren().addAll(linkContainer);

        previewLink = ComponentFactory.create(LinkLabel.class);
        previewLink.getStyleClass().add("preview-link");
        previewLink.setText(Messages.getMessage(KEY_PREFIX + "preview"));
        // Opens the branding preview page in the browser using the current login token; clicks
        // while logged out do nothing.
        previewLink.setOnMouseClicked(new EventHandler<>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                if (LoginSession.isLoggedIn()) {
                    String sessionToken = UsernoteClient.getInstance().getLoginToken();
                    BrowserUtils.openUrl(UsernoteClient.getInstance().buildUrl(sessionToken, "settingsbranding", "preview"));
                }
            }
        });

        saveButton = createUpdateButton();

        loadingIcon = ComponentFactory.create(Icon.class);
        loadingIcon.setIcon(ImageResources.CONTROL_PANEL_LOADING_IMAGE.getResourceName());
        loadingIcon.setIconSize(20, 20);
        // Hidden and removed from layout until a save starts.
        NodeThemes.setVisibleManaged(loadingIcon, false);
        loadingAnimation = createSpinner(loadingIcon);

        linkContainer.getChildren().addAll(saveButton, previewLink, loadingIcon);
        outColumn.getChildren().addAll(leftColumn);
    }

    private Node getPerspectiveType() {
        VBox columnContainer = ComponentFactory.create(VBox.class);
        columnContainer.setSpacing(17);

        PLabel brandingSettingsLabel = createSubTitle(Messages.getMessage(KEY_PREFIX + "brandingSettings"));

        HBox accountNameContainer = ComponentFactory.create(HBox.class);
        accountNameContainer.setSpacing(10);
        accountNameContainer.setAlignment(Pos.TOP_LEFT);

        PLabel accountNameLabel = ComponentFactory.create(PLabel.class);
        HBox.setMargin(accountNameLabel, new Insets(5, 0, 0, 0));
        // On-site sessions get their label from the key with an ".onsite" suffix.
        accountNameLabel.setText(Messages.getMessage(KEY_PREFIX + "accountName" + (LoginSession.isOnSite() ? ".onsite" : "")));

        accountNameField = ComponentFactory.create(TextPane.class);
        accountNameField.getField().setPrefWidth(215);
        accountNameField.getField().setMaxWidth(215);
        accountNameContainer.getChildren().addAll(accountNameLabel, accountNameField);

        HBox brandingLogoContainer = ComponentFactory.create(HBox.class);
        brandingLogoContainer.setSpacing(19);
        brandingLogoContainer.setAlignment(Pos.TOP_LEFT);

        PLabel brandingLogoLabel = ComponentFactory.create(PLabel.class);
        brandingLogoLabel.setText(Messages.getMessage(KEY_PREFIX + "brandingLogo"));

        brandingImagePicker = ComponentFactory.create(ProfileImageInput.class);
        brandingImagePicker.setPrefWidth(95);
        brandingImagePicker.setMaxWidth(95);
        Region defaultBrandingImage = createDefaultBrandingImage();
        brandingImagePicker.setContent(defaultBrandingImage);
        brandingImagePicker.setFixedSize(45.5, 16.5);

        brandingLogoContainer.getChildren().addAll(brandingLogoLabel, brandingImagePicker);

        columnContainer.getChildren().addAll(brandingSettingsLabel, accountNameContainer, brandingLogoContainer);
        return columnContainer;
    }

    @Override
    public PButton createUpdateButton() {
        PButton button = super.createUpdateButton();
        button.setOnAction(event -> {
            // validateAccountName returns true when there is an error, so the negation makes the
            // action run only for a valid name.
            if (!validateAccountName()) {
                ChangeBrandingAction action = new ChangeBrandingAction();
                OperationParameters params = new OperationParameters();
                // The name is sent trimmed, matching what validateAccountName checked.
                params.put(ParameterKeyType.NAME.name(), accountNameField.getFieldText().trim());
                if(!brandingImagePicker.getImageUrl().isEmpty()) {
                    // An image is sent only when the picker holds a URL; dropping "file:" turns it
                    // into a path, e.g. "file:/a/logo.png" becomes "/a/logo.png".
                    params.put(ParameterKeyType.IMAGE.name(), new File(brandingImagePicker.getImageUrl().replace("file:", "")));
                }
                action.mergeParams(params);
                // The first callback locks the inputs and starts the spinner; the second receives
                // the ActionStatus and unlocks them, but re-enables the save button only while the
                // UserNote client is signed in.
                action.executeAsync(() -> {
                    loadingAnimation.playFromStart();
                    NodeThemes.setVisibleManaged(loadingIcon, true);
                    previewLink.setDisable(true);
                    accountNameField.setDisable(true);
                    brandingImagePicker.setDisable(true);
                    button.setDisable(true);
                }, (ActionStatus actionStatus) -> {
                    accountNameField.setDisable(false);
                    brandingImagePicker.setDisable(false);
                    previewLink.setDisable(false);
                    NodeThemes.setVisibleManaged(loadingIcon, false);
                    loadingAnimation.stop();
                    button.setDisable(!(UserNoteManager.getInstance().getClient().isSignedIn()));
                });
                action.executeNow();
            }
        });
        return button;
    }

    /**
     * Builds the picker's placeholder: the bundled icon fitted to 90 by 24 inside a centred 95 by
     * 95 box. Returns null when getting the bundle file throws IOException.
     */
    private Region createDefaultBrandingImage() {
        try {
            HBox defaultImageContainer = ComponentFactory.create(HBox.class);
            HBox brandingImageContainer = ComponentFactory.create(HBox.class);
            brandingImageContainer.getStyleClass().add("defaultBrandingImageContainer");
            brandingImageContainer.setMinSize(95.0, 95.0);
            brandingImageContainer.setAlignment(Pos.CENTER);

            Image image = new Image(AppPaths.getBundleFile("resources/synezo_icon_control_panel@2x.png").toURI().toString());
            ImageView imageView = new ImageView(image);
            imageView.setFitWidth(90.0);
            imageView.setFitHeight(24.0);
            brandingImageContainer.getChildren().add(imageView);

            defaultImageContainer.getChildren().add(brandingImageContainer);
            return defaultImageContainer;
        } catch (IOException e) {
            AppLoggers.prototyperLogger.info("Default Branding Image not found");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true when the name is invalid, after showing the matching error: a null or blank
     * name after trimming gets ACCOUNT_EMPTY, and more than 100 characters gets FIELD_TOO_LONG, so
     * 100 passes and 101 fails.
     */
    private boolean validateAccountName() {
        boolean hasAccountNameError = false;
        accountNameField.setErrorVisible(false);
        String accountName = accountNameField.getFieldText() == null ? "" : accountNameField.getFieldText().trim();
        if (accountName.isBlank() || accountName.length() > 100) {
            hasAccountNameError = true;
            if (accountName.isBlank()) {
                accountNameField.setError(ErrorMessages.getMessage(ErrorKeyType.ACCOUNT_EMPTY.name()), true);
            } else {
                accountNameField.setError(ErrorMessages.getMessage(ErrorKeyType.FIELD_TOO_LONG.name()), true);
            }
        } else {
            accountNameField.setErrorVisible(false);
        }
        return hasAccountNameError;
    }

    @Override
    public PaneSettings.SettingsSection getSettingsSection() {
        return PaneSettings.SettingsSection.BRANDING;
    }

    @Override
    public void hideContent(boolean notHide) {
        super.hideContent(notHide);
        if (saveButton != null) {
            saveButton.setDisable(!notHide);
        }
    }
}
