/*
 * Collects the email, first name, last name and role for a new user, and checks the email against
 * known users while it is entered. The email is checked on Enter and when the field loses focus.
 * Blank or malformed addresses fail at once; a well-formed one starts LoadUserByEmailAction, which
 * shows a spinner, fills the name fields from any user found, locks them unless that user is
 * archived, and flags addresses already among the account's users. The OK button stays disabled
 * until the text passes the email check, validate shows any EMAIL error on the field, and
 * createEmptyData returns the four trimmed values.
 */
package com.synezo.evc.gui.main.dialogs.controlpanel;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.controlpanel.user.LoadUserByEmailAction;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.TextPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.picon.Icon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.ptext.ValidatedTextBox;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.usernote.model.UsernoteEntity;
import com.synezo.usernote.model.UsernoteUser;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.Animation;
import javafx.animation.RotateTransition;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class NewUserDialogPane extends OperationDialogPane {

	/** 
	 * CONSTANTS
	 */
	public static final String ID = "UsernoteNewUserDialogPane";

	/** The email input. */
	protected TextPane emailField;

	/** The first name. */
	protected BaseTextField firstNameField;

	/** The last name. */
	protected BaseTextField lastNameField;

	/** The role select. */
	protected PComboBox<String> roleChoice;

	/** The role Label. */
	protected PLabel roleLabel;

	/** The ok button. */
	protected PButton okButton;

	/** The cancel button. */
	protected PButton cancelButton;
	
	/**
	 * Rotates the loading icon while the email lookup runs; startLoading starts it and stopLoading
	 * stops it.
	 */
	private RotateTransition spinnerAnimation;

	private Icon loadingIcon;

	/**
	 * Set when a check starts while the role combo box has focus, so the layout listener reopens
	 * its popup once; the listener clears it after use.
	 */
	private boolean roleReopenNeeded;

	public NewUserDialogPane() {
		super();
		this.setPrefWidth(414.0);
	}

	/*
	 * (non-Javadoc)
	 * @see OperationDialogPane#createPane(VBox)
	 */
	@Override
	public PGridPane addGridPane(VBox box) {

		PGridPane dialogPane = super.addGridPane(box);
		PLabel emailLabel, firstNameLabel, lastNameLabel;
		StackPane emailContainer;

		// Dialog pane layout
		dialogPane.setVgap(15.0);
		dialogPane.setColumns(2);
		dialogPane.setFlexibleColumn(1);

		// Email label input text
		emailLabel = ComponentFactory.create(PLabel.class);
		// Top-aligned with a 5-pixel top margin, so the label stays at the top of its row when the
		// email cell grows.
		PGridPane.setMargin(emailLabel, new Insets(5.0, 0.0, 0.0, 0.0));
		PGridPane.setValignment(emailLabel, VPos.TOP);
		emailLabel.setText(Messages.getMessage("UsernoteNewUserDialogPane.email"));
		
		// Email input
		emailContainer = ComponentFactory.create(StackPane.class);
		// The loading icon is stacked over the field's top-right corner, 5 pixels in from the top
		// and from the right.
		emailContainer.setAlignment(Pos.TOP_RIGHT);
		emailField = ComponentFactory.create(TextPane.class);
		BaseTextField emailTextField = emailField.getField();
		emailTextField.getStyleClass().add("emailInput");
		
		// Email input loading icon
		loadingIcon = ComponentFactory.create(Icon.class);
		StackPane.setMargin(loadingIcon, new Insets(5.0, 5.0, 0.0, 0.0));
		NodeThemes.setVisibleManaged(loadingIcon, false);
		loadingIcon.setIcon(ImageResources.CONTROL_PANEL_LOADING_IMAGE.getResourceName());
		loadingIcon.setIconSize(15, 15);

		// One full turn every 3000 ms, repeated until stopped.
		spinnerAnimation = new RotateTransition(Duration.millis(3000), loadingIcon);
		spinnerAnimation.setByAngle(360);
		spinnerAnimation.setCycleCount(Animation.INDEFINITE);

		// Email input listeners
		bindEmailListeners();

		emailContainer.getChildren().addAll(emailField, loadingIcon);
		
		dialogPane.addAll(emailLabel, emailContainer);

		// First name
		firstNameLabel = ComponentFactory.create(PLabel.class);
		firstNameLabel.setText(Messages.getMessage("UsernoteNewUserDialogPane.firstName"));
		firstNameField = ComponentFactory.create(BaseTextField.class);

		dialogPane.addAll(firstNameLabel, firstNameField);

		// Last name
		lastNameLabel = ComponentFactory.create(PLabel.class);
		lastNameLabel.setText(Messages.getMessage("UsernoteNewUserDialogPane.lastName"));
		lastNameField = ComponentFactory.create(BaseTextField.class);

		dialogPane.addAll(lastNameLabel, lastNameField);

		// Role
		roleLabel = ComponentFactory.create(PLabel.class);
		roleLabel.setText(Messages.getMessage("UsernoteNewUserDialogPane.role"));

		roleChoice = ComponentFactory.create(PComboBox.class);
		List<String> items = new ArrayList<String>();
		items.add(Messages.getMessage("UsernoteNewUserDialogPane.roleEditor"));
		items.add(Messages.getMessage("UsernoteNewUserDialogPane.roleViewer"));
		roleChoice.setItemList(items);
		roleChoice.getSelectionModel().select(0);

		dialogPane.addAll(roleLabel, roleChoice);

		// When the dialog's vertical position changes after a check began with the role combo
		// focused, hiding and then showing the popup redraws it at the combo's new position; the
		// flag limits this to once.
		dialogPane.layoutYProperty().addListener((observable, oldValue, newValue) ->
		{
			if(roleReopenNeeded) {
				roleChoice.hide();
				roleChoice.show();
				roleReopenNeeded = false;
			}
		});
		return dialogPane;
	}

	private void bindEmailListeners() {
		((ValidatedTextBox) emailField).errorShownProperty().addListener((observable, oldValue, newValue) -> {
			// Showing or hiding the email error changes the pane's size, so the window is resized
			// to fit. Before the pane is in a shown window, there is nothing to resize.
			if (getScene() != null && getScene().getWindow() != null)
				getScene().getWindow().sizeToScene();
		});
		BaseTextField pTextField = emailField.getField();
		pTextField.setOnKeyPressed(event -> {
			// Enter checks the address at once, without leaving the field.
			if (event.getCode() == KeyCode.ENTER) {
				verifyEmail();
				if(okButton.isDisable())
					getButton(0).fire();
			}
		});
		
		BaseTextField emailInputLocation = emailField.getField();
		emailInputLocation.focusedProperty().addListener((observable, oldValue, newValue) -> {
			// Losing focus checks the address; regaining focus hides the error so it does not stay
			// up while the user types.
			if(!newValue){
				verifyEmail();
			} else {
				emailField.setErrorVisible(false);
			}
		});
		emailInputLocation.textProperty().addListener((observable, oldValue, newValue) -> {
			// OK is enabled only while the current text passes the EMAIL check; null text or text
			// that fails it keeps OK disabled.
			okButton.setDisable(newValue == null || !DataMasterUtils.isValidValue(ObjectAttributeType.EMAIL, newValue));
		});
	}

	private void verifyEmail() {
		ValidationResult result = new ValidationResult();
		String email = emailField.getFieldText();
		// Remembered so the role popup can be reopened after the layout shifts.
		if(roleChoice.isFocused())
			roleReopenNeeded = true;
		
		// Both name fields are unlocked at the start of every check, so a lock from an earlier
		// lookup does not carry over to a new address.
		firstNameField.setDisable(false);
		this.lastNameField.setDisable(false);

		// The checks run in order: blank, then format. Only an address that passes both is looked
		// up.
		if(email.isBlank()) {
			result.addError(ParameterKeyType.EMAIL.name(), ErrorKeyType.USER_EMAIL_EMPTY.name());
		} else if (!DataMasterUtils.isValidValue(ObjectAttributeType.EMAIL, email)) {
			result.addError(ParameterKeyType.EMAIL.name(), ErrorKeyType.INVALID_EMAIL.name());
		} else {
			LoadUserByEmailAction loadUserByEmailAction = new LoadUserByEmailAction();
			loadUserByEmailAction.putParam(ParameterKeyType.EMAIL.name(), email);
			// startLoading runs as the start callback; the second lambda is the completion
			// callback, which reads the found user from the action.
			loadUserByEmailAction.executeAsync(this::startLoading,
					(status) -> {
						UsernoteUser partialUser = loadUserByEmailAction.getUser();
						if(partialUser != null) {
							this.firstNameField.setText(((UsernoteEntity) partialUser).getName() != null ? ((UsernoteEntity) partialUser).getName() : "");
							this.lastNameField.setText(partialUser.getLastName() != null ? partialUser.getLastName() : "");
							// A found user's names are locked unless that user is archived, in
							// which case they stay editable.
							this.firstNameField.setDisable(!partialUser.isArchived());
							this.lastNameField.setDisable(!partialUser.isArchived());

							// The typed address is compared exactly, case included, with each
							// account user's email; a match adds USER_ALREADY_EXISTS to the same
							// result object.
							boolean alreadyCollaborator = TeamworkManager.getInstance().getAccount().getUsers().stream().anyMatch(c -> c.getEmail().equals(email));
							if (alreadyCollaborator) {
								result.addError(ParameterKeyType.EMAIL.name(), ErrorKeyType.USER_ALREADY_EXISTS.name());
							} 
						}
						// Loading ends before validation, so the field is enabled again when the
						// error is shown.
						stopLoading();
						validate(result);
					});
			loadUserByEmailAction.executeNow();
		}
		// This runs for every branch, so blank and malformed addresses show their error at once.
		// The lookup branch also validates again from its completion callback, using the same
		// result object.
		validate(result);
	}


	private void stopLoading() {
		emailField.getField().setDisable(false);
		emailField.getField().getStyleClass().remove("loadingInput");
		NodeThemes.setVisibleManaged(loadingIcon, false);
		spinnerAnimation.stop();
	}

	private void startLoading() {
		// The email field is locked while the lookup runs and gets the loadingInput style class,
		// which stopLoading removes.
		emailField.getField().setDisable(true);
		emailField.getField().getStyleClass().add("loadingInput");
		spinnerAnimation.playFromStart();
		NodeThemes.setVisibleManaged(loadingIcon, true);
	}

	/*
	 * (non-Javadoc)
	 * @see OperationDialogPane#createButtons(HBox)
	 */
	@Override
	public void addDefaultButtons(HBox box) {
		okButton = addButton(box, 0, Messages.getMessage("GenericButton.OK"), true, PButton.class);
		// OK starts disabled; the text listener on the email field enables it once the text passes
		// the email check.
		okButton.setDisable(true);
		cancelButton = addButton(box, 1, Messages.getMessage("GenericButton.CANCEL"), false, PButton.class);
		// Cancel acts on the mouse press rather than waiting for the click, and the press is
		// consumed so later handlers for that event do not run.
		cancelButton.addEventHandler(MouseEvent.MOUSE_PRESSED, this::cancelHandler);
	}

	private void cancelHandler(MouseEvent mouseEvent) {
		getButton(1).fire();
		mouseEvent.consume();
	}

	/*
	 * (non-Javadoc)
	 * @see OperationDialogPane#createEmptyData()
	 */
	@Override
	public OperationParameters createEmptyData() {
		// Gets data from all widgets
		OperationParameters data = super.createEmptyData();

		// emailField is a TextPane, so its text comes from getFieldText rather than getText.
		data.putParameter(ParameterKeyType.EMAIL.name(), emailField.getFieldText().trim());
		data.putParameter(ParameterKeyType.NAME.name(), firstNameField.getText().trim());
		data.putParameter(ParameterKeyType.SURNAME.name(), this.lastNameField.getText().trim());
		// ROLE is the trimmed caption of the selected item, not a key.
		data.putParameter(ParameterKeyType.ROLE.name(), roleChoice.getSelectionModel().getSelectedItem().trim());

		return data;
	}

	/*
	 * (non-Javadoc)
	 * @see OperationDialogPane#validate(ValidationResult)
	 */
	@Override
	public void validate(ValidationResult result) {

		super.validate(result);

		// The previous error is hidden first, so a result without an EMAIL error leaves the field
		// clean.
		emailField.setErrorVisible(false);

		if (result.getError(ParameterKeyType.EMAIL.name()) != null) {
			// Override the help text when validation fails.
			emailField.setError(ErrorMessages.getMessage(result.getErrorAs(String.class, ParameterKeyType.EMAIL.name())), true);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see OperationDialogPane#addBodyContent()
	 */
	@Override
	public void addBodyContent() {
		// Only the title is set here; the body is built in addGridPane.
		super.setTitleText(Messages.getMessage("UsernoteNewUserDialogPane.title"));
	}

}
