/*
 * Unsortable column, 46 pixels wide, whose cells are MenuButtonTableCells for a list of MenuGroup
 * values; the no-argument constructor leaves the header text unset.
 */
package com.synezo.pcontrols.ptable.sortable;

import com.synezo.pcontrols.pmenu.MenuGroup;

import javafx.collections.ObservableList;
import javafx.scene.control.TableCell;

public class MenuColumn<S> extends SortableColumn<S, ObservableList<MenuGroup>> {
	public static final int MENU_WIDTH = 48;

	public MenuColumn() {
		super();
		setPrefWidth(MENU_WIDTH -2);
		setSortable(false);
	}

	public MenuColumn(String columnName) {
		super(columnName);
		setPrefWidth(MENU_WIDTH -2);
		setSortable(false);
	}

	@Override
	protected TableCell<S, ObservableList<MenuGroup>> createCell() {
		return new MenuButtonTableCell<>();
	}
}
