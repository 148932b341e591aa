/*
 * Opens modification of a condition's expression item on a left double-click, running
 * ModifyConditionAction with the composite's selected look, the item's case block and the item.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.actions.events.ModifyConditionAction;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

/**
 * Listener used to modify the expression item.
 */
public class ExpressionItemDoubleClickListener implements MouseListener {
	private AbstractExpressionItem item;
	
	final AbstractEventsComposite owner;
	
	public ExpressionItemDoubleClickListener(AbstractEventsComposite owner, AbstractExpressionItem item) {
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// SWT numbers the left button 1, so double-clicks with any other button are ignored.
		if (e.button == 1) {
			// Unlike EventCaseBlockMouseUpListener, which passes a null item, this names the exact
			// item to change.
			new ModifyConditionAction(owner.selectedLook, item.getCaseBlock(), item).run();
		}
	}
	
	@Override
	public void mouseDown(MouseEvent e) {
		// This is intentional
	}
	
	@Override
	public void mouseUp(MouseEvent e) {
		// This is intentional
	}
}
