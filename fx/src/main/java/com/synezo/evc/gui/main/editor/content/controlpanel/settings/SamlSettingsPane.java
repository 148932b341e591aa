/*
 * Edits the SAML login settings: entity ID, URL and certificate fields with inline error labels, a
 * button that turns SAML on or off, a clear link, a spinner and a status label. loadData copies
 * the settings from TeamworkManager into the fields and the samlEnabled flag, which decides the
 * field lock, the button text and the link's visibility. The button checks that all three fields
 * are filled, then sends a SetSamlSettingsAction with the flag flipped; the clear link sends empty
 * values. Both reload on success and show a mapped message on failure.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.saml.SetSamlSettingsAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.messages.UsernoteErrorMessages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.picon.HelpIcon;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.server.model.ErrorConstants;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.UserNoteManager;
import com.synezo.usernote.model.Quota;
import com.synezo.utils.status.ActionStatus;

import javafx.animation.RotateTransition;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class SamlSettingsPane extends LoadingSettingsPane {
	
	public static final String PREFIX = "ControlPanel.Settings.SAML.";

    /**
     * State as of the last loadData; it keeps its previous value (false at first) when no settings
     * come back, and the update button sends its opposite.
     */
    private boolean samlEnabled;
	
    private PLabel statusLabel;
    
    private BaseTextField entityIdField;
	private BaseTextField urlField;
	private PXTextArea certificateField;
    
    private PButton actionButton;
    private LinkLabel clearLink;
    private Icon loadingIcon;
    private RotateTransition loadingAnimation;
    
    private PLabel urlError;
    private PLabel certificateError;
    private PLabel entityIdError;
  
//===========================================================================================  
// ||	 Methods       												                         ||
//===========================================================================================
    
    /* ================= */
    /* === Data Load === */
    /* ================= */
    
    @Override
	public void loadData() {
    	Quota samlQuota = TeamworkManager.getInstance().getSamlSettings();
		// With no settings, the field texts and samlEnabled keep their values, but the lock,
		// labels and link below are still refreshed from samlEnabled.
		if(samlQuota != null) {
			samlEnabled = samlQuota.isEnabled();
			
    		entityIdField.setText(samlQuota.getEntityId());
				
			urlField.setText(samlQuota.getUrl());
				
			certificateField.setText(samlQuota.getCertificate());
		}
		
		// The fields can be edited only while SAML is off.
		setFieldsDisabled(samlEnabled);
		
		// The button names its next action: deactivate while enabled, activate otherwise.
		actionButton.setText(Messages.getMessage(samlEnabled ? "Usernote.deactivateButton" : "Usernote.activateButton"));
		
		statusLabel.setText(Messages.getMessage("Usernote.samlStatusPrefix") + " " + Messages.getMessage(samlEnabled ? "Usernote.samlStatusActive" : "Usernote.samlStatusDeactivated"));
		
		clearLink.setVisible(!samlEnabled);
		
		// A hidden node still takes part in layout, so the link's preferred width drops to 0 while
		// enabled and goes back to 28 when it shows.
		if(samlEnabled) {
			clearLink.setPrefWidth(0);
		} else {
			clearLink.setPrefWidth(28);
		}
	}
    
	@Override
	public PaneSettings.SettingsSection getSettingsSection() {
		return PaneSettings.SettingsSection.SAML;
	}
	
    /* ======================= */
    /* === UI Construction === */
    /* ======================= */
    
    @Override
	public void buildContent() {
		loadData();
	}
    
    /* ============================ */
    /* === UI Content population === */
    /* ============================ */
    
	@Override
	protected void populateContent(VBox container) {
        // All sections sit in the left VBox inside this row; statusLabel is created here but added
        // below the button row.
        HBox b = ComponentFactory.create(HBox.class);
        container.getChildren().add(b);

        // Status
        statusLabel = ComponentFactory.create(PLabel.class);
        statusLabel.getStyleClass().add("small-text");
        
        // Left side
        VBox leftContent = ComponentFactory.create(VBox.class);
        b.getChildren().add(leftContent);
        leftContent.setSpacing(22);
        leftContent.getChildren().addAll(
        	createSamlSettingsSection()
        );
        
        HBox buttonArea = ComponentFactory.create(HBox.class);
        buttonArea.setSpacing(15);
        buttonArea.setAlignment(Pos.CENTER_LEFT);
        leftContent.getChildren().addAll(
            buttonArea,
            statusLabel
        );

		// The unqualified call reaches this class's override, so the button already carries the
		// validate-and-send handler.
		actionButton = createUpdateButton();

		// Loading animation
		loadingIcon = ComponentFactory.create(Icon.class);
		loadingIcon.setIcon(ImageResources.CONTROL_PANEL_LOADING_IMAGE.getResourceName());
		loadingIcon.setIconSize(20, 20);
		// The spinner icon starts hidden and out of layout; the request callbacks show it and hide
		// it again.
		NodeThemes.setVisibleManaged(loadingIcon, false);
		loadingAnimation = createSpinner(loadingIcon);

		// getPerspectiveType builds the clear link.
		clearLink = getPerspectiveType();

		// In the row the button comes first, then the clear link, then the spinner.
		buttonArea.getChildren().addAll(actionButton, clearLink, loadingIcon);
	}
    
    /**
	 * Creates the link that clears the SAML settings.
	 * @return the clear link
	 */
	private LinkLabel getPerspectiveType() {
		final LinkLabel previewLink = ComponentFactory.create(LinkLabel.class);
		previewLink.getStyleClass().add("preview-link");
		previewLink.setText(Messages.getMessage("GenericButton.CLEAR"));
		
		
		previewLink.setOnMouseClicked(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				final SetSamlSettingsAction samlSettingsAction = new SetSamlSettingsAction(true);
				final OperationParameters samlSettingsParams = new OperationParameters();
				// Clearing sends a Quota with the enabled flag false and a null entity ID, URL and
				// certificate, in the same argument order the update button uses.
				samlSettingsParams.put(ParameterKeyType.LOGIN_SAML.name(), new Quota(false, false, null, null, null));
				samlSettingsAction.mergeParams(samlSettingsParams);

				samlSettingsAction.executeAsync(
						(Runnable) () -> {
							// The first callback plays the spinner and locks the fields and the
							// link.
							loadingAnimation.playFromStart();
							NodeThemes.setVisibleManaged(loadingIcon, true);

							setFieldsDisabled(true);
							previewLink.setDisable(true);
						}, 
						(ActionStatus status) -> {

							// The fields unlock according to samlEnabled, which a successful clear
							// reloads below. Any error marks from an earlier update attempt are removed.
							setFieldsDisabled(samlEnabled);

							// Error labels and error styles from an earlier validation or server
							// error are removed whether the clear succeeds or fails.
							NodeThemes.setVisibleManaged(loadingIcon, false);
							NodeThemes.setVisibleManaged(urlError, false);
							NodeThemes.setVisibleManaged(certificateError, false);
							NodeThemes.setVisibleManaged(entityIdError, false);
							urlField.getStyleClass().remove("error");
							entityIdField.getStyleClass().remove("error");
							certificateField.getStyleClass().remove("error");
							loadingAnimation.stop();
							
							// The link is enabled again only for admin users.
							previewLink.setDisable(!UserNoteManager.getInstance().getCurrentUser().isAdmin());

							// On failure the message mapped from the status code replaces the
							// status label text; on success loadData reads the settings again,
							// which refreshes the fields, the button label and the link.
							if(status.isError()) {
								
								String errorMessage = UsernoteErrorMessages.getMessageForCode(status.getCode());
								statusLabel.setText(errorMessage);
								samlSettingsAction.onPreExecute();
							} else {
								loadData();
							}
						}
				);
				
				// executeAsync gets both callbacks before executeNow is called on the same action;
				// the update button uses the same order.
				samlSettingsAction.executeNow();
				
			}
			
		});
		
		return previewLink;
	}
	
	/**
	 * Builds the title and three groups that share one layout: a label row with a help icon and
	 * tooltip, above a VBox that holds the input and its hidden error label.
	 */
	private VBox createSamlSettingsSection() {
		
		VBox contentBox = ComponentFactory.create(VBox.class);
		contentBox.setSpacing(25);
		
		PLabel title = createSubTitle(Messages.getMessage(PREFIX + "samlSettings"));
		
		// EntityID box
		VBox entityIdBox = ComponentFactory.create(VBox.class);
		entityIdBox.setSpacing(10);

		PLabel entityIdLabel = ComponentFactory.create(PLabel.class);
		entityIdLabel.setText(Messages.getMessage(PREFIX + "entityID"));
		
		HBox labelBox = ComponentFactory.create(HBox.class);
		labelBox.setSpacing(10);
		// The max width caps the label row and with it the area the tooltip responds to; the URL
		// and certificate rows use 95 and 120.
		labelBox.setMaxWidth(80);
		labelBox.setAlignment(Pos.CENTER_LEFT);
		
		entityIdField = ComponentFactory.create(BaseTextField.class, ThemeType.LIGHT);
		entityIdField.setPrefWidth(650);
		
		labelBox.getChildren().addAll(entityIdLabel, createHelpIcon());
		// The tooltip is installed on the whole label row, so hovering the label or the help icon
		// shows it.
		Tooltip.install(labelBox, createTooltip("entityId.tooltip"));
		
		entityIdError = ComponentFactory.create(PLabel.class);
		entityIdError.getStyleClass().add("errorMessageLabel");
		entityIdError.getStyleClass().add("error");
		// Error labels start hidden and out of layout, so they take no space until validation or
		// the server reports a problem.
		NodeThemes.setVisibleManaged(entityIdError, false);
		
		VBox entityIdFieldBox = ComponentFactory.create(VBox.class);
		entityIdFieldBox.setSpacing(3);
		entityIdFieldBox.getChildren().addAll(entityIdField, entityIdError);
		
		entityIdBox.getChildren().addAll(labelBox, entityIdFieldBox);
		
		// URL box
		VBox urlBox = ComponentFactory.create(VBox.class);
		urlBox.setSpacing(10);
		
		PLabel urlLabel = ComponentFactory.create(PLabel.class);
		urlLabel.setText(Messages.getMessage(PREFIX + "url"));
		
		HBox urlLabelBox = ComponentFactory.create(HBox.class);
		urlLabelBox.setSpacing(10);
		urlLabelBox.setMaxWidth(95);
		urlLabelBox.setAlignment(Pos.CENTER_LEFT);
		
		urlField = ComponentFactory.create(BaseTextField.class, ThemeType.LIGHT);
		urlField.setPrefWidth(650);
		
		urlLabelBox.getChildren().addAll(urlLabel, createHelpIcon());
		Tooltip.install(urlLabelBox, createTooltip("url.tooltip"));

		urlError = ComponentFactory.create(PLabel.class);
		urlError.getStyleClass().add("errorMessageLabel");
		urlError.getStyleClass().add("error");
		NodeThemes.setVisibleManaged(urlError, false);
		
		VBox urlFieldBox = ComponentFactory.create(VBox.class);
		urlFieldBox.setSpacing(3);
		urlFieldBox.getChildren().addAll(urlField, urlError);
		
		urlBox.getChildren().addAll(urlLabelBox, urlFieldBox);
		
		// Certificate box
		VBox certificateBox = ComponentFactory.create(VBox.class);
		certificateBox.setSpacing(10);
		
		PLabel certificateLabel = ComponentFactory.create(PLabel.class);
		certificateLabel.setText(Messages.getMessage(PREFIX + "certificate"));
		
		HBox certificateLabelBox = ComponentFactory.create(HBox.class);
		certificateLabelBox.setSpacing(10);
		certificateLabelBox.setMaxWidth(120);
		certificateLabelBox.setAlignment(Pos.CENTER_LEFT);
		
		certificateField = ComponentFactory.create(PXTextArea.class, ThemeType.LIGHT);
		// The certificate gets a 650 by 220 text area, unlike the one-line entity ID and URL
		// fields.
		certificateField.setPrefSize(650, 220);
		
		certificateLabelBox.getChildren().addAll(certificateLabel, createHelpIcon());
		Tooltip.install(certificateLabelBox, createTooltip("certificate.tooltip"));

		certificateError = ComponentFactory.create(PLabel.class);
		certificateError.getStyleClass().add("errorMessageLabel");
		certificateError.getStyleClass().add("error");
		NodeThemes.setVisibleManaged(certificateError, false);
		
		VBox certificateFieldBox = ComponentFactory.create(VBox.class);
		certificateFieldBox.setSpacing(3);
		certificateFieldBox.getChildren().addAll(certificateField, certificateError);
		
		certificateBox.getChildren().addAll(certificateLabelBox, certificateFieldBox);

		contentBox.getChildren().addAll(title, entityIdBox, urlBox, certificateBox);
		
		return contentBox;
		
	}
	
	private HelpIcon createHelpIcon() {
		HelpIcon helpIcon = ComponentFactory.create(HelpIcon.class);
		helpIcon.setIconSize(17, 17);
		helpIcon.setIcon(ImageResources.CONTROL_PANEL_FAQ_ICON.getResourceName());
		helpIcon.setTintEffect(TintEffectFactory.TintEffectType.STRONG);
		return helpIcon;
	}
	
	/**
	 * The message is a suffix on PREFIX, so "url.tooltip" looks up
	 * "ControlPanel.Settings.SAML.url.tooltip"; the show delay is 0.025 s, or 25 ms.
	 */
	private Tooltip createTooltip(String message) {
		StyledTooltip tooltip = ComponentFactory.create(StyledTooltip.class);
		tooltip.setShowDelay(Duration.seconds(0.025));
		tooltip.setText(Messages.getMessage(PREFIX + message));
		return tooltip;
	}
	
	
	public void setFieldsDisabled(boolean disabled) {		
		entityIdField.setDisable(disabled);
		urlField.setDisable(disabled);
		certificateField.setDisable(disabled);
	}
	
	/**
	 * Returns true when the field is empty: null text counts as empty and surrounding whitespace
	 * is ignored, so "   " fails. The error style is removed first so a corrected field loses its
	 * mark, and the label text comes from ErrorMessages under the key's name.
	 */
	private boolean validateField(TextInputControl field, PLabel error, ErrorKeyType errorKeyType) {
		boolean hasError = false;
		
		field.getStyleClass().remove("error");
		String fieldValue = field.getText() == null ? "" : field.getText().trim();
		if(fieldValue.isBlank()) {
			error.setText(ErrorMessages.getMessage(errorKeyType.name()));
			field.getStyleClass().add("error");
			NodeThemes.setVisibleManaged(error, true);
			hasError = true;
			
		} else {
			NodeThemes.setVisibleManaged(error, false);
		}
		
		return hasError;
		
	}
	
	private boolean validateAll() {
		boolean hasErrors = validateField(entityIdField, entityIdError, ErrorKeyType.SAML_SETTINGS_ENTITYID_REQUIRED);		
		// The non-short-circuit |= validates and marks every field in one pass, so an empty entity
		// ID and URL are flagged together; true means at least one field failed.
		hasErrors |= validateField(urlField, urlError, ErrorKeyType.SAML_SETTINGS_URL_REQUIRED);
		hasErrors |= validateField(certificateField, certificateError, ErrorKeyType.SAML_SETTINGS_CERTIFICATE_REQUIRED);
		
		return hasErrors;
	}
	
	@Override
	public PButton createUpdateButton() {
		PButton updateButton = super.createUpdateButton();
		
		updateButton.setOnAction(event -> {
			// Nothing is sent unless all three fields pass.
			if(!validateAll()) {				
				
				final SetSamlSettingsAction samlSettingsAction = new SetSamlSettingsAction();
				final OperationParameters samlSettingsParams = new OperationParameters();
				// The enabled flag is the opposite of the loaded state: with SAML off the request
				// turns it on with the current field texts, and with it on the request turns it
				// off.
				samlSettingsParams.put(ParameterKeyType.LOGIN_SAML.name(), 
					new Quota(
						!samlEnabled, false, entityIdField.getText(), urlField.getText(), certificateField.getText()));
				samlSettingsAction.mergeParams(samlSettingsParams);

				samlSettingsAction.executeAsync(
						(Runnable) () -> {
							// Same lock and spinner as the clear link, but this disables the
							// update button instead of the link.
							loadingAnimation.playFromStart();
							NodeThemes.setVisibleManaged(loadingIcon, true);

							setFieldsDisabled(true);
							updateButton.setDisable(true);
						}, 
						(ActionStatus status) -> {

							// The fields unlock according to the state from the last load; a
							// successful request reloads it below.
							setFieldsDisabled(samlEnabled);

							NodeThemes.setVisibleManaged(loadingIcon, false);
							loadingAnimation.stop();
							
							// The button is enabled again only for admin users.
							updateButton.setDisable(!UserNoteManager.getInstance().getCurrentUser().isAdmin());

							if(status.isError()) {
								
								String errorMessage = UsernoteErrorMessages.getMessageForCode(status.getCode());
								// Only the invalid-URL and invalid-certificate codes mark a field.
								// Other error codes are shown in the status label.
								if(status.getCode() == ErrorConstants.ERROR_SSO_SETTINGS_INVALID_URL.getErrorCode()) {
									urlError.setText(errorMessage);
									urlError.getStyleClass().add("error");
									NodeThemes.setVisibleManaged(urlError, true);
									
									samlSettingsAction.onPreExecute();
								} else if(status.getCode() == ErrorConstants.ERROR_SSO_SETTINGS_INVALID_CERTIFICATE.getErrorCode()) {
									certificateError.setText(errorMessage);
									certificateError.getStyleClass().add("error");
									NodeThemes.setVisibleManaged(certificateError, true);
									
									samlSettingsAction.onPreExecute();
									
								} else {
									statusLabel.setText(errorMessage);
								}
							} else {
								// Success reloads, so the button label, the field lock and the
								// clear link follow the newly loaded state.
								loadData();
							}
						}
				);
				
				samlSettingsAction.executeNow();
			}
		});
		
		return updateButton;
	}
	
	/**
	 * Enables or disables the content.
	 * 
	 * @param enable	if {true} enables the content.
	 */
	@Override
	public void hideContent(boolean enable) {
		// The null checks let this run before populateContent has created the button and the link.
		super.hideContent(enable);
		
		if(actionButton != null) {
			actionButton.setDisable(!enable);
		}
		
		if(clearLink != null) {
			clearLink.setDisable(!enable);
		}
	}

}
