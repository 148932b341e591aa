package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.scene.layout.PGridPane;
import javafx.util.StringConverter;

/**
 * Dialog pane of elements added as one widget to a library: as WidgetLibraryImageDialog, and the
 * group that receives the widget (W_GROUP), chosen among the groups of the library's categories.
 */
public class AddWidgetToLibraryDialog extends WidgetLibraryImageDialog {

	private PComboBox<WidgetGroup> groupCombo;

	@Override
	protected void addGroupRow(PGridPane grid) {
		PLabel groupLabel = ComponentFactory.create(PLabel.class);
		groupLabel.setText(Messages.getMessage("AddWidgetToLibraryDialog.group"));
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
		grid.addAll(groupLabel, groupCombo);
	}

	@Override
	public void addBodyContent() {
		setTitleText(Messages.getMessage("AddWidgetToLibraryDialog.title"));
	}

	@Override
	protected void postBuild() {
		super.postBuild();
		List<WidgetGroup> groups = new ArrayList<>();
		Object choices = data != null ? data.get(ParameterKeyType.W_GROUP.name()) : null;
		if (choices instanceof List) {
			for (Object choice : (List<?>) choices) {
				if (choice instanceof WidgetGroup) {
					groups.add((WidgetGroup) choice);
				}
			}
		}
		groupCombo.setItems(FXCollections.observableArrayList(groups));
		if (!groups.isEmpty()) {
			groupCombo.getSelectionModel().select(0);
		}
	}

	@Override
	public OperationParameters createEmptyData() {
		OperationParameters out = super.createEmptyData();
		out.put(ParameterKeyType.W_GROUP.name(), groupCombo.getSelectionModel().getSelectedItem());
		return out;
	}
}
