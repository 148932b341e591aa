package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Dialog pane of a new user widget library: its name (NAME) and description (W_DESCRIPTION).
 */
public class NewWidgetLibraryDialog extends LibraryDialogPane {

	private BaseTextField nameField;
	private PXTextArea descriptionArea;

	@Override
	public PGridPane addGridPane(VBox body) {
		PGridPane grid = addTwoColumnGrid(body);
		nameField = addRow(grid, "NewWidgetLibraryDialog.name", ComponentFactory.create(BaseTextField.class));
		descriptionArea = addDescriptionRow(grid, "NewWidgetLibraryDialog.description");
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
			nameField.setText(text(ParameterKeyType.NAME));
			descriptionArea.setText(text(ParameterKeyType.W_DESCRIPTION));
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
		clearErrors(nameField, descriptionArea);
		if (!showFieldError(result, ParameterKeyType.DOE, nameField)) {
			showFieldError(result, ParameterKeyType.W_DESCRIPTION, descriptionArea);
		}
	}
}
