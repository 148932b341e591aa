/*
 * Draw2d panel that reads the group name live from the owning tool-group edit part's model on
 * every call.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.draw2d.Panel;

class GroupNamePanel extends Panel {
	final WidgetToolGroupPaletteEditPart owner;

	GroupNamePanel(WidgetToolGroupPaletteEditPart owner) {
		this.owner = owner;
	}

	public String getGroupName() {
		return owner.getWidgetToolGroup().getName();

	}
}
