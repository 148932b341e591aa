package com.synezo.pcontrols.plist.pchecklist;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.cell.CheckBoxListCell;
import javafx.util.Callback;
import javafx.util.StringConverter;

/**
 * The cell of a CheckList: a check box cell that marks itself checked and keeps the list's
 * selection in step with its item's check, through the list's check listener.
 */
public class CheckListCellPlaceholder extends CheckBoxListCell<CheckItem> {

	private final ChangeListener<? super Boolean> checkListener;
	private CheckItem boundItem;

	public CheckListCellPlaceholder(CheckList list, Callback<CheckItem, ObservableValue<Boolean>> selectedProperty,
			StringConverter<CheckItem> converter) {
		super(selectedProperty, converter);
		checkListener = list.createCheckListener(this);
	}

	@Override
	public void updateItem(CheckItem item, boolean empty) {
		super.updateItem(item, empty);
		if (boundItem != null) {
			boundItem.checkedProperty().removeListener(checkListener);
		}
		boundItem = empty ? null : item;
		getStyleClass().remove("isChecked");
		if (boundItem != null) {
			boundItem.checkedProperty().addListener(checkListener);
			if (boundItem.isChecked()) {
				getStyleClass().add("isChecked");
			}
		}
	}
}
