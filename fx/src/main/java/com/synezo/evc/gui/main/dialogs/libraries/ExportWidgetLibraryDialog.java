/*
 * Builds an empty box for group check boxes and a folder browser, then fills the box in postBuild
 * from the WidgetLibrary found under VALUE. groupChecks links each box to its group.
 * createEmptyData walks that map to collect the checked groups, and it turns the browser path into
 * a File. validate marks only the folder browser, whichever part of the SELECTED_GROUPS error
 * applies.
 */
package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Dialog pane of a library's export: a check box for each widget group of the library (VALUE),
 * the checked ones going out as SELECTED_GROUPS, and the destination folder (BROWSER_DIRECTORY).
 */
public class ExportWidgetLibraryDialog extends LibraryDialogPane {

	private VBox groupsBox;
	private PXBrowse folderBrowser;
	/**
	 * Insertion order matches display order, so SELECTED_GROUPS keeps the on-screen order:
	 * category by category, each default group before the others.
	 */
	private final Map<TypedCheckBox, WidgetGroup> groupChecks = new LinkedHashMap<>();

	@Override
	public PGridPane addGridPane(VBox body) {
		PGridPane grid = addTwoColumnGrid(body);
		groupsBox = addRow(grid, "ControlPanel.groupsTab", ComponentFactory.create(VBox.class));
		folderBrowser = addRow(grid, "DocumentationDestinationFilePane.destinationFolder",
				ComponentFactory.create(PXBrowse.class));
		// Set to DIRECTORY so the chosen path is a folder, not a file.
		folderBrowser.setBrowseType(PXBrowse.BrowseType.DIRECTORY);
		return grid;
	}

	@Override
	public void addBodyContent() {
		setTitleText(Messages.getMessage("ExportLibrary.0"));
	}

	/**
	 * A checked box for each category's default group and then its groups, category by category.
	 */
	@Override
	protected void postBuild() {
		// With no data, or when VALUE is not a WidgetLibrary, the box stays empty and
		// createEmptyData sends an empty SELECTED_GROUPS list.
		Object library = data != null ? data.get(ParameterKeyType.VALUE.name()) : null;
		if (!(library instanceof WidgetLibrary)) {
			return;
		}
		// Clearing the map and the box together keeps them in step; if postBuild ran again without
		// this, every group would get a second box.
		groupChecks.clear();
		groupsBox.getChildren().clear();
		for (WidgetCategory category : ((WidgetLibrary) library).getEntries()) {
			// A category may have no default group, and then only its other groups get boxes.
			if (category.getDefaultGroup() != null) {
				addGroupCheck(category.getDefaultGroup());
			}
			for (WidgetGroup group : category.getGroups()) {
				addGroupCheck(group);
			}
		}
	}

	private void addGroupCheck(WidgetGroup group) {
		TypedCheckBox check = ComponentFactory.create(TypedCheckBox.class);
		check.setText(group.getName());
		// Each box starts checked, so by default the whole library is exported.
		check.setSelected(true);
		groupChecks.put(check, group);
		groupsBox.getChildren().add(check);
	}

	@Override
	public OperationParameters createEmptyData() {
		OperationParameters out = super.createEmptyData();
		List<ModelElement> selected = new ArrayList<>();
		groupChecks.forEach((check, group) -> {
			if (check.isSelected()) {
				selected.add(group);
			}
		});
		out.put(ParameterKeyType.SELECTED_GROUPS.name(), selected);
		String path = path(folderBrowser);
		// An empty path becomes null rather than new File(""), so "no folder" stays
		// distinguishable for the action.
		out.put(ParameterKeyType.BROWSER_DIRECTORY.name(), path.isEmpty() ? null : new File(path));
		return out;
	}

	/**
	 * No group checked or no folder chosen is reported under SELECTED_GROUPS: the folder is marked.
	 */
	@Override
	public void validate(ValidationResult result) {
		super.validate(result);
		// The old mark is removed first, so a corrected choice no longer shows as in error.
		clearErrors(folderBrowser);
		showFieldError(result, ParameterKeyType.SELECTED_GROUPS, folderBrowser);
	}
}
