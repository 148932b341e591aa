package com.synezo.evc.gef.viewers.layout.visuals.handlers;

import com.synezo.evc.gef.models.ToolType;

import javafx.scene.Cursor;

/**
 * {@link CellSelectorCursorHandlePart} is a cell selector handle that shows the cursor of its handle type while the
 * mutable selection tool is active.
 */
public class CellSelectorCursorHandlePart extends AbstractCellSelectorHandlePart {

	@Override
	public Cursor getCursor(ToolType type) {
		// The handle-type cursor appears only under the mutable selection tool. Other tools defer
		// to the superclass.
		if (type.equals(ToolType.MUTABLE_SELECTION_TOOL)){
			return cursorForType(handleType);
		}
		return super.getCursor(type);
	}
}
