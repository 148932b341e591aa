/*
 * Applies one cursor-following move type to a MoveElementComposite, chosen from whichever of its
 * three cursor radio buttons is checked.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.model.events.MoveType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveAxisSelectionListener implements SelectionListener {

	/**
	 * the composite which works as owner
	 */
	final MoveElementComposite owner;

	/**
	 * Default constructor
	 * 
	 * @param owner
	 */
	MoveAxisSelectionListener(MoveElementComposite owner) {
		this.owner = owner;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
	}

	@Override
	public void widgetSelected(SelectionEvent event) {

		// The buttons are checked in the order X, Y, free. When none is checked, the listener
		// falls back to WITH_CURSOR, the same result as the free button.
		if (MoveElementComposite.getWithCursorXButton(owner).getSelection())
			MoveElementComposite.applyMoveTypeOf(owner, MoveType.WITH_CURSOR_AXIS_X);
		else if (MoveElementComposite.getWithCursorYButton(owner).getSelection())
			MoveElementComposite.applyMoveTypeOf(owner, MoveType.WITH_CURSOR_AXIS_Y);
		else if (MoveElementComposite.getWithCursorFreeButton(owner).getSelection())
			MoveElementComposite.applyMoveTypeOf(owner, MoveType.WITH_CURSOR);
		else
			MoveElementComposite.applyMoveTypeOf(owner, MoveType.WITH_CURSOR);

	}

}
