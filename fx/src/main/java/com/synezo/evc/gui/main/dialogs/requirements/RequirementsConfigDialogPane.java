package com.synezo.evc.gui.main.dialogs.requirements;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.editor.content.controlpanel.settings.SettingEntry;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.plabel.PLabel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

/**
 * Dialog pane of ModifyRequirementFieldsAction: one check box per requirement field (the
 * REQUIREMENTS_FIELDS entries the action hands in), two per row, checked while the field is shown
 * in the palettes, tables and requirement dialogs.
 */
public class RequirementsConfigDialogPane extends OperationDialogPane {

	private final Map<SettingEntry, TypedCheckBox> fieldChecks = new LinkedHashMap<>();

	@Override
	@SuppressWarnings("unchecked")
	public PGridPane addGridPane(VBox body) {
		PLabel description = ComponentFactory.create(PLabel.class);
		description.setWrapText(true);
		description.setText(Messages.getMessage("RequirementsConfigDialogPane.description"));
		body.getChildren().add(description);

		PGridPane grid = super.addGridPane(body);
		grid.setColumns(2);

		List<SettingEntry> entries = data != null
				? (List<SettingEntry>) data.get(ParameterKeyType.REQUIREMENTS_FIELDS.name()) : null;
		if (entries != null) {
			for (SettingEntry entry : entries) {
				TypedCheckBox check = ComponentFactory.create(TypedCheckBox.class);
				check.setText(entry.getName());
				check.setSelected(entry.isVisible());
				fieldChecks.put(entry, check);
				grid.add(check);
			}
		}
		return grid;
	}

	@Override
	protected void addBodyContent() {
		setTitleText(Messages.getMessage("RequirementsConfigDialogPane.title"));
	}

	/**
	 * One entry per field, in the order shown; the action builds its entries with the enabled flag
	 * equal to the visible one, and so does the pane.
	 */
	@Override
	public OperationParameters createEmptyData() {
		OperationParameters out = super.createEmptyData();
		List<SettingEntry> entries = new ArrayList<>();
		for (Map.Entry<SettingEntry, TypedCheckBox> field : fieldChecks.entrySet()) {
			boolean shown = field.getValue().isSelected();
			entries.add(new SettingEntry(field.getKey().getName(), shown, shown));
		}
		out.put(ParameterKeyType.REQUIREMENTS_FIELDS.name(), entries);
		return out;
	}
}
