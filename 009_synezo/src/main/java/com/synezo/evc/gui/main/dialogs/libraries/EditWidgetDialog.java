package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * Dialog pane of a library widget being edited: its name (NAME), description (W_DESCRIPTION),
 * image file (IMAGE) and the group of the library that holds it (W_GROUP, chosen among the groups
 * the action lists, the current one W_GROUP_PARENT first selected).
 */
public class EditWidgetDialog extends OperationDialogPane {

	private BaseTextField nameField;
	private PXTextArea descriptionArea;
	private PXBrowse imageBrowser;
	private PComboBox<WidgetGroup> groupCombo;

	@Override
	public PGridPane addGridPane(VBox body) {
		PGridPane grid = super.addGridPane(body);

		grid.setColumns(2);
		grid.setFlexibleColumn(1);

		PLabel nameLabel = ComponentFactory.create(PLabel.class);
		nameLabel.setText(Messages.getMessage("EditWidgetDialog.name"));
		nameField = ComponentFactory.create(BaseTextField.class);

		PLabel groupLabel = ComponentFactory.create(PLabel.class);
		groupLabel.setText(Messages.getMessage("EditWidgetDialog.group"));
		groupCombo = ComponentFactory.create(PComboBox.class);
		groupCombo.setConverter(new StringConverter<WidgetGroup>() {
			@Override
			public String toString(WidgetGroup group) {
				return group != null ? group.getName() : "";
			}

			@Override
			public WidgetGroup fromString(String text) {
				return null;
			}
		});

		PLabel imageLabel = ComponentFactory.create(PLabel.class);
		imageLabel.setText(Messages.getMessage("EditWidgetDialog.image"));
		imageBrowser = ComponentFactory.create(PXBrowse.class);
		imageBrowser.setBrowseType(PXBrowse.BrowseType.OPEN);
		List<String> patterns = new ArrayList<>();
		for (String extension : ImageFile.getExtensions()) {
			patterns.add("*." + extension);
		}
		HashMap<String, List<String>> filters = new HashMap<>();
		filters.put(Messages.getMessage("EditWidgetDialog.images"), patterns);
		imageBrowser.addExtensionFilters(filters);

		PLabel descriptionLabel = ComponentFactory.create(PLabel.class);
		descriptionLabel.setText(Messages.getMessage("EditWidgetDialog.description"));
		descriptionArea = ComponentFactory.create(PXTextArea.class);
		descriptionArea.setPrefHeight(90);

		grid.addAll(nameLabel, nameField, groupLabel, groupCombo, imageLabel, imageBrowser,
				descriptionLabel, descriptionArea);

		return grid;
	}

	@Override
	public void addBodyContent() {
		setTitleText(Messages.getMessage("EditWidgetDialog.title"));
	}

	@Override
	protected void postBuild() {
		if (data != null) {
			String name = data.get(String.class, ParameterKeyType.NAME.name());
			nameField.setText(name != null ? name : "");
			Object description = data.get(ParameterKeyType.W_DESCRIPTION.name());
			descriptionArea.setText(description instanceof String ? (String) description : "");
			String image = data.get(String.class, ParameterKeyType.IMAGE.name());
			imageBrowser.setPathText(image != null ? image : "");

			List<WidgetGroup> groups = new ArrayList<>();
			Object choices = data.get(ParameterKeyType.W_GROUP.name());
			if (choices instanceof List) {
				for (Object choice : (List<?>) choices) {
					if (choice instanceof WidgetGroup) {
						groups.add((WidgetGroup) choice);
					}
				}
			}
			groupCombo.setItems(FXCollections.observableArrayList(groups));
			Object current = data.get(ParameterKeyType.W_GROUP_PARENT.name());
			if (current instanceof WidgetGroup && groups.contains(current)) {
				groupCombo.getSelectionModel().select((WidgetGroup) current);
			} else if (!groups.isEmpty()) {
				groupCombo.getSelectionModel().select(0);
			}
		}
	}

	@Override
	public OperationParameters createEmptyData() {
		OperationParameters out = super.createEmptyData();
		out.put(ParameterKeyType.NAME.name(), nameField.getText().trim());
		out.put(ParameterKeyType.W_DESCRIPTION.name(), descriptionArea.getText());
		out.put(ParameterKeyType.IMAGE.name(), imageBrowser.getPath() != null ? imageBrowser.getPath() : "");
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

		nameField.getStyleClass().remove("error");
		imageBrowser.getStyleClass().remove("error");

		if (result.find(ParameterKeyType.DOE.name()) != null) {
			nameField.getStyleClass().add("error");
			showError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.DOE.name())));
		} else if (result.find(ParameterKeyType.IMAGE.name()) != null) {
			imageBrowser.getStyleClass().add("error");
			showError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.IMAGE.name())));
		}
	}
}
