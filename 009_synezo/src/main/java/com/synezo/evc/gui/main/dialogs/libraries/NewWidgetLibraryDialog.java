package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Dialog pane of a new user widget library: its name (NAME) and description (W_DESCRIPTION).
 */
public class NewWidgetLibraryDialog extends OperationDialogPane {

	private BaseTextField nameField;
	private PXTextArea descriptionArea;

	@Override
	public PGridPane addGridPane(VBox body) {
		PGridPane grid = super.addGridPane(body);

		grid.setColumns(2);
		grid.setFlexibleColumn(1);

		PLabel nameLabel = ComponentFactory.create(PLabel.class);
		nameLabel.setText(Messages.getMessage("NewWidgetLibraryDialog.name"));
		nameField = ComponentFactory.create(BaseTextField.class);

		PLabel descriptionLabel = ComponentFactory.create(PLabel.class);
		descriptionLabel.setText(Messages.getMessage("NewWidgetLibraryDialog.description"));
		descriptionArea = ComponentFactory.create(PXTextArea.class);
		descriptionArea.setPrefHeight(90);

		grid.addAll(nameLabel, nameField, descriptionLabel, descriptionArea);

		return grid;
	}

	@Override
	public void addBodyContent() {
		setTitleText(Messages.getMessage("NewWidgetLibraryDialog.title"));
	}

	/**
	 * The fields show the library's default name and description once they are built.
	 */
	@Override
	protected void postBuild() {
		if (data != null) {
			String name = data.get(String.class, ParameterKeyType.NAME.name());
			String description = data.get(String.class, ParameterKeyType.W_DESCRIPTION.name());
			nameField.setText(name != null ? name : "");
			descriptionArea.setText(description != null ? description : "");
		}
	}

	@Override
	public OperationParameters createEmptyData() {
		OperationParameters out = super.createEmptyData();
		out.put(ParameterKeyType.NAME.name(), nameField.getText().trim());
		out.put(ParameterKeyType.W_DESCRIPTION.name(), descriptionArea.getText());
		return out;
	}

	/**
	 * An empty name is reported under DOE, a too long description under W_DESCRIPTION; the field
	 * in error is marked and its message shown.
	 */
	@Override
	public void validate(ValidationResult result) {
		super.validate(result);

		nameField.getStyleClass().remove("error");
		descriptionArea.getStyleClass().remove("error");

		if (result.find(ParameterKeyType.DOE.name()) != null) {
			nameField.getStyleClass().add("error");
			showError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.DOE.name())));
		} else if (result.find(ParameterKeyType.W_DESCRIPTION.name()) != null) {
			descriptionArea.getStyleClass().add("error");
			showError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.W_DESCRIPTION.name())));
		}
	}
}
