/*
 * Builds a dialog pane for editing a user's name, surname and profile image, and returns the
 * trimmed text and the image path as operation parameters. addGridPane creates the controls, and
 * setData only stores the incoming values in fields. postBuild then copies those values into the
 * controls, so data reaches the screen only when postBuild runs after both. createEmptyData reads
 * the controls back out, and validate marks the first failing text field and shows its message.
 */
package com.synezo.usernote.dialogs;

import com.synezo.AppPaths;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.editor.ui.controls.ImageFileInput;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import java.io.File;
import java.io.IOException;

import javafx.scene.image.Image;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Dialog for edit user profile information.
 */
public class EditProfileDialogPane extends OperationDialogPane {


	private BaseTextField nameField;
	private BaseTextField surnameField;
	private ImageFileInput imageField;

	private String initialName;

	private String initialSurname;

	/**
	 * True when the incoming IMAGE parameter says a stored picture exists; postBuild then loads it
	 * from a fixed file under the application base path.
	 */
	private boolean hasImage;

	public EditProfileDialogPane() {
		super();
		this.setPrefWidth(430);
	}

	@Override
	public PGridPane addGridPane(VBox dialogBox) {
		PGridPane pane = super.addGridPane(dialogBox);

		// Each addAll call below adds a label and its control as one row, with labels in column 0
		// and controls in the stretching column 1.
		pane.setColumns(2);
		pane.setFlexibleColumn(1);

		PLabel nameLabel = ComponentFactory.create(PLabel.class);
		nameLabel.setText(Messages.getMessage("EditProfileDialogPane.name"));
		this.nameField = ComponentFactory.create(BaseTextField.class);
		pane.addAll(nameLabel, this.nameField);

		PLabel surnameLabel = ComponentFactory.create(PLabel.class);
		surnameLabel.setText(Messages.getMessage("EditProfileDialogPane.surname"));
		this.surnameField = ComponentFactory.create(BaseTextField.class);
		pane.addAll(surnameLabel, this.surnameField);

		// The image row's label gets no text.
		PLabel imageLabel = ComponentFactory.create(PLabel.class);
		this.imageField = ComponentFactory.create(ImageFileInput.class);
		pane.addAll(imageLabel, this.imageField);

		return pane;
	}

	@Override
	public void setData(OperationParameters data) {
		this.initialName = data.getValue(String.class, ParameterKeyType.NAME.name());
		// The surname travels under the NAME_EDITION key, which createEmptyData and validate also
		// use, so all three must stay in step.
		this.initialSurname = data.getValue(String.class, ParameterKeyType.NAME_EDITION.name());
		this.hasImage = data.getValue(Boolean.class, ParameterKeyType.IMAGE.name());
	}

	@Override
	public OperationParameters createEmptyData() {
		OperationParameters parameters = super.createEmptyData();

		// Text is trimmed before it is sent, so "  Ann " goes out as "Ann".
		parameters.setValue(ParameterKeyType.NAME.name(), this.nameField.getText().trim());
		parameters.setValue(ParameterKeyType.NAME_EDITION.name(), this.surnameField.getText().trim());
		// In this direction IMAGE carries the input's path, while setData reads IMAGE as a Boolean
		// flag.
		parameters.setValue(ParameterKeyType.IMAGE.name(), this.imageField.getImagePath());

		return parameters;
	}

	@Override
	public void validate(ValidationResult result) {
		super.validate(result);

		/// Removing previous error markers ///
		this.nameField.getStyleClass().remove("error");
		// Old markers are cleared first, so a field corrected since the last check loses its error
		// style.
		this.surnameField.getStyleClass().remove("error");

		if (!result.isValid()) {
			// Only one error is shown: when both name and surname fail, the name field is marked
			// and its message shown.
			if (result.getError(String.class, ParameterKeyType.NAME.name()) != null) {
				this.nameField.getStyleClass().add("error");
				/// Show the error message ///
				showError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.NAME.name())));
			} else if (result.getError(String.class, ParameterKeyType.NAME_EDITION.name()) != null) {
				this.surnameField.getStyleClass().add("error");
				/// Show the error message ///
				showError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.NAME_EDITION.name())));
			}
		}
	}

	@Override
	public void addBodyContent() {
		super.setTitleText(Messages.getMessage("EditProfileDialogPane.title"));
	}

	@Override
	protected void postBuild() {
		if (this.initialName != null) {
			this.nameField.setText(this.initialName);
		}
		if (this.initialSurname != null) {
			this.surnameField.setText(this.initialSurname);
		}
		// The stored picture is user_image.png under the base path; it is set as the input's path
		// and drawn centred, scaled to fit inside the control with its aspect ratio kept.
		if (this.hasImage) {
			try {
				String path = AppPaths.getBasePath() + File.separator + "user_image.png";
				File file = new File(path);
				if (file != null) {
					if (this.imageField.getImagePath() == null || this.imageField.getImagePath().equals("")) {
						this.imageField.imagePathProperty().set(path);
					} else if (this.imageField.getImagePath() != null) {
						this.imageField.imagePathProperty().set(path);
					}
					Image image = new Image(file.toURI().toString());
					this.imageField.setImageBackground(new Background(
							new BackgroundImage(image, BackgroundRepeat.NO_REPEAT, BackgroundRepeat.NO_REPEAT,
									BackgroundPosition.CENTER,
									new BackgroundSize(-1, -1, false, false, false, true))));
				}
			} catch (IOException e) {
				// The IOException is only printed and is not passed on to the caller.
				e.printStackTrace();
			}
		} else {
			// Without a stored picture the path is cleared, so createEmptyData sends no image
			// unless the user picks a file.
			this.imageField.imagePathProperty().set(null);
		}
	}
}
