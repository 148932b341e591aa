package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Dialog pane of elements added as one widget to a component group of a library: the widget's
 * name (NAME), description (W_DESCRIPTION) and its icon, either a snapshot of the elements
 * (W_SNAPSHOT) or an image file (IMAGE).
 */
public class WidgetLibraryImageDialog extends LibraryDialogPane {

	protected BaseTextField nameField;
	protected PXTextArea descriptionArea;
	protected TypedCheckBox snapshotCheck;
	protected PXBrowse imageBrowser;

	@Override
	public PGridPane addGridPane(VBox body) {
		PGridPane grid = addTwoColumnGrid(body);
		nameField = addRow(grid, "WidgetLibraryImageDialog.name", ComponentFactory.create(BaseTextField.class));
		addGroupRow(grid);
		imageBrowser = addImageRow(grid, "WidgetLibraryImageDialog.image", "WidgetLibraryImageDialog.images");

		PLabel snapshotLabel = ComponentFactory.create(PLabel.class);
		snapshotCheck = ComponentFactory.create(TypedCheckBox.class);
		snapshotCheck.setText(Messages.getMessage("WidgetLibraryImageDialog.snapshot"));
		// A snapshot replaces the image file, whose field is then not used.
		imageBrowser.disableProperty().bind(snapshotCheck.selectedProperty());
		grid.addAll(snapshotLabel, snapshotCheck);

		descriptionArea = addDescriptionRow(grid, "WidgetLibraryImageDialog.description");
		return grid;
	}

	/**
	 * Adds the rows placed between the name and the icon; the group receiving the widget is fixed
	 * here, so none.
	 */
	protected void addGroupRow(PGridPane grid) {
	}

	@Override
	public void addBodyContent() {
		setTitleText(Messages.getMessage("WidgetLibraryImageDialog.title"));
	}

	@Override
	protected void postBuild() {
		if (data != null) {
			nameField.setText(text(ParameterKeyType.NAME));
			descriptionArea.setText(text(ParameterKeyType.W_DESCRIPTION));
			imageBrowser.setPathText(text(ParameterKeyType.IMAGE));
			Boolean snapshot = data.get(Boolean.class, ParameterKeyType.W_SNAPSHOT.name());
			snapshotCheck.setSelected(snapshot == null || snapshot);
		}
	}

	@Override
	public OperationParameters createEmptyData() {
		OperationParameters out = super.createEmptyData();
		out.put(ParameterKeyType.NAME.name(), nameField.getText().trim());
		out.put(ParameterKeyType.W_DESCRIPTION.name(), descriptionArea.getText());
		out.put(ParameterKeyType.W_SNAPSHOT.name(), snapshotCheck.isSelected());
		out.put(ParameterKeyType.IMAGE.name(), path(imageBrowser));
		return out;
	}

	/**
	 * An empty name or an image that cannot be read is reported under DOE, a missing image without
	 * a snapshot under W_SNAPSHOT; the field in error is marked and its message shown.
	 */
	@Override
	public void validate(ValidationResult result) {
		super.validate(result);

		clearErrors(nameField, imageBrowser);
		if (!showFieldError(result, ParameterKeyType.W_SNAPSHOT, imageBrowser)
				&& result.find(ParameterKeyType.DOE.name()) != null) {
			String error = result.getError(String.class, ParameterKeyType.DOE.name());
			if (error != null && error.equals(ErrorKeyType.NAME_EMPTY.name())) {
				nameField.getStyleClass().add("error");
			} else {
				imageBrowser.getStyleClass().add("error");
			}
			showError(ErrorMessages.getMessage(error));
		}
	}
}
