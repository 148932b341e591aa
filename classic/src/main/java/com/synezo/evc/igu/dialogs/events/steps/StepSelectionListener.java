package com.synezo.evc.igu.dialogs.events.steps;

import com.synezo.evc.igu.dialogs.events.EventsDialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Notifies the parent events dialog when a selection is made.
 */
class StepSelectionListener implements SelectionListener {

	final EventStepDialog target;

	StepSelectionListener(EventStepDialog target) {
		this.target = target;
	}

	/**
	 * Assumes the target's parent is an EventsDialog. Each selection reports the current step as
	 * complete.
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		((EventsDialog)target.getParent()).notifyStepComplete();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		// do nothing
	}
}
