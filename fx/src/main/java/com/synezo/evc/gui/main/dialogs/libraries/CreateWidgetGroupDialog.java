/*
 * Builds the name field and the category combo in addGridPane, then postBuild fills them from the
 * dialog's data. postBuild reads fields that addGridPane creates, so it relies on running after
 * it. createEmptyData reads the two controls back into the parameters, and validate turns the DOE
 * error into a mark on the name field.
 */
package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.WidgetLibraryCategory;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;

import javafx.collections.FXCollections;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Dialog pane of a new widget group in a library: its name (NAME) and the library category that
 * receives it (CATEGORY).
 */
public class CreateWidgetGroupDialog extends LibraryDialogPane {

	private BaseTextField nameField;
	private PComboBox<WidgetLibraryCategory> categoryCombo;

	@Override
	public PGridPane addGridPane(VBox body) {
		PGridPane grid = addTwoColumnGrid(body);
		nameField = addRow(grid, "CreateWidgetGroupDialog.name", ComponentFactory.create(BaseTextField.class));
		categoryCombo = addRow(grid, "CreateWidgetGroupDialog.category", ComponentFactory.create(PComboBox.class));
		categoryCombo.setItems(FXCollections.observableArrayList(WidgetLibraryCategory.values()));
		// COMPONENTS is preselected so that a category is always chosen, even when the data
		// carries none; postBuild may replace it.
		categoryCombo.getSelectionModel().select(WidgetLibraryCategory.COMPONENTS);
		return grid;
	}

	@Override
	public void addBodyContent() {
		setTitleText(Messages.getMessage("CreateWidgetGroupDialog.title"));
	}

	@Override
	protected void postBuild() {
		// With no data, or with a null entry, the field keeps its built state: the name stays
		// empty and the category stays COMPONENTS.
		if (data != null) {
			String name = data.get(String.class, ParameterKeyType.NAME.name());
			if (name != null) {
				nameField.setText(name);
			}
			WidgetLibraryCategory category = data.get(WidgetLibraryCategory.class, ParameterKeyType.CATEGORY.name());
			if (category != null) {
				categoryCombo.getSelectionModel().select(category);
			}
		}
	}

	@Override
	public OperationParameters createEmptyData() {
		OperationParameters out = super.createEmptyData();
		// Trimming turns a name of only spaces into "", so it counts as empty; for example, "
		// Buttons " goes out as "Buttons".
		out.put(ParameterKeyType.NAME.name(), nameField.getText().trim());
		out.put(ParameterKeyType.CATEGORY.name(), categoryCombo.getSelectionModel().getSelectedItem());
		return out;
	}

	/**
	 * An empty name is reported under DOE: the name field is marked and the message shown.
	 */
	@Override
	public void validate(ValidationResult result) {
		super.validate(result);

		// The mark is removed before the result is checked, so a name fixed since the last
		// validation no longer shows as in error.
		clearErrors(nameField);
		showFieldError(result, ParameterKeyType.DOE, nameField);
	}
}
