/*
 * On mouse release over a case block, runs ModifyConditionAction on the panel's selected look for
 * that block with a null expression item.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.ModifyConditionAction;
import com.synezo.evc.model.events.EventCaseBlock;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class EventCaseBlockMouseUpListener implements MouseListener {
	
	final TreeSiteEventsPanel owner;
	private final EventCaseBlock caseBlock;
	
	EventCaseBlockMouseUpListener(TreeSiteEventsPanel owner, EventCaseBlock caseBlock) {
		this.owner = owner;
		this.caseBlock = caseBlock;
	}
	
	@Override
	public void mouseUp(final MouseEvent e) {
		// Passing null rather than an item sets this apart from ExpressionItemDoubleClickListener,
		// which passes the double-clicked item together with its block.
		new ModifyConditionAction(owner.selectedLook, caseBlock, null).run();
	}
	
	@Override
	public void mouseDown(final MouseEvent e) {
		
	}
	
	@Override
	public void mouseDoubleClick(final MouseEvent e) {
		
	}
	
}
