/*
 * Applies MoveType.WITH_CURSOR_AXIS_Y to the owning MoveElementComposite whenever its button is
 * selected, whatever the button's resulting check state.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.model.events.MoveType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class MoveAxisYListener implements SelectionListener {

	/**
	 * the composite which works as owner
	 */
	final MoveElementComposite owner;

	/**
	 * Default constructor
	 * 
	 * @param owner
	 */
	MoveAxisYListener(MoveElementComposite owner) {

		this.owner = owner;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
	}

	@Override
	public void widgetSelected(SelectionEvent event) {

		MoveElementComposite.applyMoveTypeOf(owner, MoveType.WITH_CURSOR_AXIS_Y);

	}
}
