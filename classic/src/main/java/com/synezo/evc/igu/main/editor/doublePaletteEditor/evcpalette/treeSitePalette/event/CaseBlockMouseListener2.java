/*
 * Runs a ModifyConditionAction for one case block when the mouse button is released over its
 * widget, passing the palette's selected look, the block and null as the third argument.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventCaseBlock;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

import com.synezo.evc.igu.actions.events.ModifyConditionAction;

class CaseBlockMouseListener2 implements MouseListener {
	final SiteEventsPalette palette;
	private final EventCaseBlock caseBlock;
	
	CaseBlockMouseListener2 (SiteEventsPalette palette, EventCaseBlock caseBlock) {
		this.palette = palette;
		this.caseBlock = caseBlock;
	}
	
	@Override
	public void mouseUp(MouseEvent e) {
		// The look is read from the palette on each release, not at construction, so the action
		// targets whatever look is selected when the click ends; press and double-click do
		// nothing.
		new ModifyConditionAction(palette.selectedLook, caseBlock, null).run();
	}
	@Override
	public void mouseDown(MouseEvent e) {}
	@Override
	public void mouseDoubleClick(MouseEvent e) {}
}
