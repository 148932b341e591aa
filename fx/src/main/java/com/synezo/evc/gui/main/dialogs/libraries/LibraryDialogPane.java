package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.scene.Node;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * Base of the library dialog panes: a two-column grid of labelled rows (description, image file,
 * widget group), the values read from the dialog's data and the marking of the field in error.
 */
abstract class LibraryDialogPane extends OperationDialogPane {

	/** The dialog's grid with two columns, the second one flexible. */
	protected PGridPane addTwoColumnGrid(VBox body) {
		PGridPane grid = super.addGridPane(body);
		grid.setColumns(2);
		grid.setFlexibleColumn(1);
		return grid;
	}

	/** Adds a row of field under a label reading the message labelKey; returns field. */
	protected static <T extends Node> T addRow(PGridPane grid, String labelKey, T field) {
		PLabel label = ComponentFactory.create(PLabel.class);
		label.setText(Messages.getMessage(labelKey));
		grid.addAll(label, field);
		return field;
	}

	protected static PXTextArea addDescriptionRow(PGridPane grid, String labelKey) {
		PXTextArea area = addRow(grid, labelKey, ComponentFactory.create(PXTextArea.class));
		area.setPrefHeight(90);
		return area;
	}

	/** Adds a browser opening image files, its filter named by the message filterKey. */
	protected static PXBrowse addImageRow(PGridPane grid, String labelKey, String filterKey) {
		PXBrowse browser = addRow(grid, labelKey, ComponentFactory.create(PXBrowse.class));
		browser.setBrowseType(PXBrowse.BrowseType.OPEN);
		List<String> patterns = new ArrayList<>();
		for (String extension : ImageFile.getExtensions()) {
			patterns.add("*." + extension);
		}
		HashMap<String, List<String>> filters = new HashMap<>();
		filters.put(Messages.getMessage(filterKey), patterns);
		browser.addExtensionFilters(filters);
		return browser;
	}

	/** Adds a combo showing widget groups by their names. */
	@SuppressWarnings("unchecked")
	protected static PComboBox<WidgetGroup> addGroupCombo(PGridPane grid, String labelKey) {
		PComboBox<WidgetGroup> combo = addRow(grid, labelKey, ComponentFactory.create(PComboBox.class));
		combo.setConverter(new StringConverter<WidgetGroup>() {
			@Override
			public String toString(WidgetGroup group) {
				return group != null ? group.getName() : "";
			}

			@Override
			public WidgetGroup fromString(String text) {
				return null;
			}
		});
		return combo;
	}

	/** The text stored under key in the dialog's data, or "" when there is none. */
	protected String text(ParameterKeyType key) {
		String value = data.get(String.class, key.name());
		return value != null ? value : "";
	}

	/**
	 * Fills combo with the widget groups listed under W_GROUP and selects current when it is one
	 * of them, else the first.
	 */
	protected void fillGroups(PComboBox<WidgetGroup> combo, Object current) {
		List<WidgetGroup> groups = new ArrayList<>();
		Object choices = data != null ? data.get(ParameterKeyType.W_GROUP.name()) : null;
		if (choices instanceof List) {
			for (Object choice : (List<?>) choices) {
				if (choice instanceof WidgetGroup) {
					groups.add((WidgetGroup) choice);
				}
			}
		}
		combo.setItems(FXCollections.observableArrayList(groups));
		if (current instanceof WidgetGroup && groups.contains(current)) {
			combo.getSelectionModel().select((WidgetGroup) current);
		} else if (!groups.isEmpty()) {
			combo.getSelectionModel().select(0);
		}
	}

	/** Removes the error mark of the fields. */
	protected static void clearErrors(Node... fields) {
		for (Node field : fields) {
			field.getStyleClass().remove("error");
		}
	}

	/** Marks field and shows the message of an error reported under key; false when there is none. */
	protected boolean showFieldError(ValidationResult result, ParameterKeyType key, Node field) {
		if (result.find(key.name()) == null) {
			return false;
		}
		field.getStyleClass().add("error");
		showError(ErrorMessages.getMessage(result.getError(String.class, key.name())));
		return true;
	}

	/** The path chosen in browser, or "" when there is none. */
	protected static String path(PXBrowse browser) {
		return browser.getPath() != null ? browser.getPath() : "";
	}
}
