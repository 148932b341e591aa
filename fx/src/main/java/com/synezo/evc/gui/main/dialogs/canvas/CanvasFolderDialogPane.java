/*
 * Collects a single folder name in a two-column grid with a label beside a text field. setData
 * stores the incoming NAME parameter, and postBuild copies it into the field once the grid exists.
 * createEmptyData returns the trimmed field text under NAME. validate marks the field and shows
 * the message the result holds for NAME.
 */
package com.synezo.evc.gui.main.dialogs.canvas;

import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Dialog Pane for creating a folder.
 */
public class CanvasFolderDialogPane extends OperationDialogPane {

	private BaseTextField nameField;
	
	// initial data
	private String initialName;
	
	@Override
	public PGridPane addGridPane(VBox body) {
		PGridPane grid = super.addGridPane(body);
		
		grid.setColumns(2);
		grid.setFlexibleColumn(1);
		
		// Name
		PLabel nameLabel = ComponentFactory.create(PLabel.class);
		nameLabel.setText(Messages.getMessage("CanvasFolderDialogPane.name"));
		
		nameField = ComponentFactory.create(BaseTextField.class);
	
		grid.addAll(nameLabel, nameField);
		
		return grid;
	}
	
	@Override
	public void setData(OperationParameters data) {
		// Only stored here, because the field may not exist yet; postBuild fills it.
		initialName = data.get(String.class, ParameterKeyType.NAME.name());
	}
	
	@Override
	public OperationParameters createEmptyData() {
		OperationParameters out = super.createEmptyData();
		
		// Surrounding whitespace is dropped, so "  a " is sent as "a".
		out.put(ParameterKeyType.NAME.name(), nameField.getText().trim());
		
		return out;
	}
	
	@Override
	public void validate(ValidationResult result) {
		super.validate(result);
		
		// Clearing the style first keeps the error class from stacking across repeated validations
		// and drops it once the name is valid.
		nameField.getStyleClass().remove("error");
		
		if (!result.isValid()) {
			nameField.getStyleClass().add("error");
			
			showError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.NAME.name())));
		}
	}
	
	@Override
	public void addBodyContent() {
		super.setTitleText(Messages.getMessage("CanvasFolderDialogPane.title"));
	}
	
	@Override
	protected void postBuild() {
		if (initialName != null) {
			nameField.setText(initialName);
		}
	}
	
}
