/*
 * Shows each WidgetLibrary of a list as a LibraryCell graphic built with the light theme, and
 * hides that graphic's separator on the list's last row. The separator is set both by the index
 * listener and by updateIndex. The dialog given to setDialog is passed to the widget on each item
 * update, so it must be set before the cell receives items.
 */
package com.synezo.evc.gui.controls;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.libraries.ManageWidgetLibrariesDialog;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.theme.ThemeType;

import javafx.scene.control.ListCell;

/**
 * A custom {@link ListCell} showing a {@link WidgetLibrary}
 *
 */

public class LibraryCell2 extends ListCell<WidgetLibrary> {
	public static final String STYLE_CLASS = "library-cell";
	
	private LibraryCell widget;
	private ManageWidgetLibrariesDialog dialog;
	
	public LibraryCell2() {
		// Each cell builds one widget here and fills it with every new item rather than creating a
		// new one.
		widget = ComponentFactory.create(LibraryCell.class, ThemeType.LIGHT);
		
		// the last cell hides its separator
		indexProperty().addListener((observable, oldVal, newVal) -> {
			if (widget != null && widget.getSeparator() != null) {
				if (newVal.intValue() == getListView().getItems().size() - 1) {
					NodeThemes.setVisibleManaged(widget.getSeparator(), false);
				} else if (!widget.getSeparator().isVisible()) {
					NodeThemes.setVisibleManaged(widget.getSeparator(), true);
				}
			}
		});
	}

	@Override
	public void updateIndex(int i) {
		super.updateIndex(i);
		// the list view re-indexes its cells when the item count changes, even if the index stays
		if (widget != null && widget.getSeparator() != null) {
			// The last index is the item count minus one: with 3 items, index 2 hides the
			// separator and indexes 0 and 1 show it.
			NodeThemes.setVisibleManaged(widget.getSeparator(), i != getListView().getItems().size() - 1);
		}
	}

	@Override
	public void updateItem(WidgetLibrary library, boolean empty) {
		super.updateItem(library, empty);

		if (!empty) {
			// The same widget is given the new library and the current dialog, which may still be
			// null if setDialog was not called.
			widget.setLibrary(library, dialog);
			setGraphic(widget);

		} else {
			setGraphic(null);
		}
	}

	public void setDialog(ManageWidgetLibrariesDialog dialog) {
		this.dialog = dialog;
	}
	
	public LibraryCell getWidget() {
		return widget;
	}
}
