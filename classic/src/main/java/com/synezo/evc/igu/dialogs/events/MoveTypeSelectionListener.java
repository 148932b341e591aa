/*
 * Selection listener for a MoveElementComposite: every selection applies MoveType.TO_DRAG_START to
 * the owner through MoveElementComposite.applyMoveTypeOf. Default selection does nothing.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.model.events.MoveType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveTypeSelectionListener implements SelectionListener {
	final MoveElementComposite owner;
	
	MoveTypeSelectionListener(MoveElementComposite owner){
		this.owner = owner;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		MoveElementComposite.applyMoveTypeOf(owner, MoveType.TO_DRAG_START);
	}	
}
