package com.synezo.evc.gui.main.dialogs.libraries;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;

import javafx.scene.layout.PGridPane;

/**
 * Dialog pane of elements added as one widget to a library: as WidgetLibraryImageDialog, and the
 * group that receives the widget (W_GROUP), chosen among the groups of the library's categories.
 */
public class AddWidgetToLibraryDialog extends WidgetLibraryImageDialog {

	private PComboBox<WidgetGroup> groupCombo;

	@Override
	protected void addGroupRow(PGridPane grid) {
		groupCombo = addGroupCombo(grid, "AddWidgetToLibraryDialog.group");
	}

	@Override
	public void addBodyContent() {
		setTitleText(Messages.getMessage("AddWidgetToLibraryDialog.title"));
	}

	@Override
	protected void postBuild() {
		super.postBuild();
		fillGroups(groupCombo, null);
	}

	@Override
	public OperationParameters createEmptyData() {
		OperationParameters out = super.createEmptyData();
		out.put(ParameterKeyType.W_GROUP.name(), groupCombo.getSelectionModel().getSelectedItem());
		return out;
	}
}
