/*
 * Reacts to drags over a floating panel's bottom strip. Entering and dropping tint
 * owner.bottomPanel with the theme's drop color, and moving sets it to
 * ThemeResources.colorHex21C0C0. A drop hands the dragged source to owner.dropOnSash at the end
 * slot. When the dragged source is itself a floating panel, it is made opaque on enter and
 * non-opaque on move.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DndListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DragInfo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;

class FloatingPanelDropListener implements DndListener {

	final FloatingPanel owner;

	FloatingPanelDropListener(FloatingPanel owner) {
		this.owner = owner;
	}
		
	@Override
	public void onDrop(DragInfo info) {
		owner.bottomPanel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getDropColor());
		
		// Passing palettes.size() as the slot places the dropped item after every folder the owner
		// already holds.
		owner.dropOnSash(info.getSource(), owner.palettes.size());
	}

	@Override
	public void onMove(DragInfo info) {
		owner.bottomPanel.setBackground(ThemeResources.colorHex21C0C0);
		if (info.getSource().getType() == DropTargetType.FLOATING_PANEL) {
			((FloatingPanel) info.getSource()).setOpaque(false);
		}
	}

	@Override
	public void onEnter(DragInfo info) {
		owner.bottomPanel.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getDropColor());
		
		if (info.getSource().getType() == DropTargetType.FLOATING_PANEL) {
			((FloatingPanel) info.getSource()).setOpaque(true);
		}
	}
}
