/*
 * Drop target for a PaletteFolder. It enables drops only while the cursor is over the folder's
 * tabs or near its bottom, reports which of the two as the default index, and limits which
 * floating panels it accepts.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DetachableSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTarget2;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;

import java.util.List;

import org.eclipse.swt.widgets.Control;

/**
 * Drop target that only accepts drops over the tab area or near the bottom
 * of a palette folder.
 */
class TabOrBottomDropTarget extends DropTarget2 {
	final PaletteFolder owner;

	TabOrBottomDropTarget(PaletteFolder owner, Control control, List dndListeners) {
		super(control, dndListeners);
		this.owner = owner;
	}

	@Override
	public boolean isDropEnabled() {
		if (!owner.isCursorInTabArea() && !owner.isCursorNearBottom()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int getDefaultIndex() {
		// The tab area is tested first, so it wins when the cursor counts as both; OTHER remains
		// only when neither holds, a case isDropEnabled already refuses.
		TabPlacement tabPlacement = TabPlacement.OTHER;
		if (owner.isCursorInTabArea()) {
			tabPlacement = TabPlacement.TAB;
		} else if (owner.isCursorNearBottom()) {
			tabPlacement = TabPlacement.BOTTOM;
		}
		return tabPlacement.value;
	}

	@Override
	protected boolean acceptsSource(DetachableSource source) {
		// A floating panel is refused if it is the folder's own panel or if it holds anything
		// other than exactly one palette. Sources that pass, and every non-floating source, still
		// face the inherited check.
		if (source.getType() == DropTargetType.FLOATING_PANEL) {
			if (source == owner.getOwner()) {
				return false; // you can't drop over yourself
			}
			// allow adding single-tabbed panels
			else if (((FloatingPanel) source).getPalettes().size() != 1) {
				return false;
			}
		}

		return super.acceptsSource(source);
	}
}
