/*
 * Unsortable column of IconTableCells for ActionItem values; iconName and range are copied into
 * each cell as it is created, so later changes reach only cells built afterwards.
 */
package com.synezo.pcontrols.ptable.sortable;

import com.synezo.ImageResources;

import javafx.scene.control.TableCell;
import javafx.util.Pair;

public class IconColumn<S> extends SortableColumn<S, ActionItem> {
	public static final int ICON_WIDTH = 35;
	
	protected String iconName = ImageResources.MORE.name();
	/**
	 * Passed to each new cell as its icon size; stays null unless setRange is called.
	 */
	private Pair<Integer, Integer> range = null;

	public IconColumn() {
		// This gives 33 pixels, two under ICON_WIDTH.
		setPrefWidth(ICON_WIDTH - 2);
		setSortable(false);
	}

	public IconColumn(String columnName) {
		super(columnName);
		setPrefWidth(ICON_WIDTH - 2);
		setSortable(false);
	}

	@Override
	protected TableCell<S, ActionItem> createCell() {
		IconTableCell<S> cell = new IconTableCell<S>();
		cell.setIconName(iconName);
		cell.setIconSize(getRange());
		return cell;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public void setRange(Pair<Integer, Integer> range) {
		this.range = range;
	}

	public Pair<Integer, Integer> getRange() {
		return range;
	}
}
