/*
 * Toggles a widget tool group when its header is pressed. It flips the collapsed state, swaps the
 * icon between minus and plus, and rebuilds the child list. Only the system group's expanded state
 * is saved to PaletteSettings.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.PaletteSettings;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetToolGroup;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class GroupToggleListener implements MouseListener {
	final WidgetToolGroupEditPart owner;

	GroupToggleListener(WidgetToolGroupEditPart aOwner) {
		owner = aOwner;
	}

	public void mouseDoubleClicked(MouseEvent me) {}

	public void mousePressed(MouseEvent me) {
		// Passing the current expanded state as the collapsed flag flips it: an expanded group
		// becomes collapsed, and a collapsed one expands.
		owner.setCollapsed(owner.isExpanded());
		if (owner.isExpanded())
			owner.label.setIcon(owner.minusImage);
		else
			owner.label.setIcon(owner.plusImage);
		owner.refreshChildList();
		WidgetToolGroup widgetToolGroup = owner.getToolGroup();
		if (widgetToolGroup.getKey().equals(WidgetLibrary.SYSTEM_KEY))
			PaletteSettings.setWidgetGroupExpanded(owner.getToolGroup().getKey(),owner.isExpanded());
	}

	public void mouseReleased(MouseEvent me) {}

}
