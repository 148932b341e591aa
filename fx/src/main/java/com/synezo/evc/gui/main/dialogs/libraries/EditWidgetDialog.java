package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Dialog pane of a library widget being edited: its name (NAME), description (W_DESCRIPTION),
 * image file (IMAGE) and the group of the library that holds it (W_GROUP, chosen among the groups
 * the action lists, the current one W_GROUP_PARENT first selected).
 */
public class EditWidgetDialog extends LibraryDialogPane {

	private BaseTextField nameField;
	private PXTextArea descriptionArea;
	private PXBrowse imageBrowser;
	private PComboBox<WidgetGroup> groupCombo;

	@Override
	public PGridPane addGridPane(VBox body) {
		PGridPane grid = addTwoColumnGrid(body);
		nameField = addRow(grid, "EditWidgetDialog.name", ComponentFactory.create(BaseTextField.class));
		groupCombo = addGroupCombo(grid, "EditWidgetDialog.group");
		imageBrowser = addImageRow(grid, "EditWidgetDialog.image", "EditWidgetDialog.images");
		descriptionArea = addDescriptionRow(grid, "EditWidgetDialog.description");
		return grid;
	}

	@Override
	public void addBodyContent() {
		setTitleText(Messages.getMessage("EditWidgetDialog.title"));
	}

	@Override
	protected void postBuild() {
		if (data != null) {
			nameField.setText(text(ParameterKeyType.NAME));
			descriptionArea.setText(text(ParameterKeyType.W_DESCRIPTION));
			imageBrowser.setPathText(text(ParameterKeyType.IMAGE));
			fillGroups(groupCombo, data.get(ParameterKeyType.W_GROUP_PARENT.name()));
		}
	}

	@Override
	public OperationParameters createEmptyData() {
		OperationParameters out = super.createEmptyData();
		out.put(ParameterKeyType.NAME.name(), nameField.getText().trim());
		out.put(ParameterKeyType.W_DESCRIPTION.name(), descriptionArea.getText());
		out.put(ParameterKeyType.IMAGE.name(), path(imageBrowser));
		out.put(ParameterKeyType.W_GROUP.name(), groupCombo.getSelectionModel().getSelectedItem());
		return out;
	}

	/**
	 * An empty name is reported under DOE, an image that cannot be read under IMAGE; the field in
	 * error is marked and its message shown.
	 */
	@Override
	public void validate(ValidationResult result) {
		super.validate(result);
		clearErrors(nameField, imageBrowser);
		if (!showFieldError(result, ParameterKeyType.DOE, nameField)) {
			showFieldError(result, ParameterKeyType.IMAGE, imageBrowser);
		}
	}
}
