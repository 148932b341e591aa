/*
 * When the vertical repeat check item is selected, copies its state into the compo's repeatY flag
 * and then fires P_REPEAT_Y on the compo.
 */
package com.synezo.evc.igu.dialogs.templateDefaults.styleCompos;

import com.synezo.evc.model.lookAndFeel.BackgroundStyle.BackgroundProperties;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RepeatVerticalListener implements SelectionListener {
	final BackgroundCompo owner;

	RepeatVerticalListener(BackgroundCompo compo) { this.owner = compo; }
	
	public void widgetDefaultSelected(SelectionEvent arg0) {
	}
	public void widgetSelected(SelectionEvent arg0) {
		BackgroundCompo.setRepeatY(
			owner,
			BackgroundCompo.getRepeatVerItem(owner).getSelection()
		);
		// The old and new values are always false and true, whatever the new state is, so
		// receivers must read repeatY from the compo.
		owner.firePropertyChange(BackgroundProperties.P_REPEAT_Y.getPropertyName(), false, true);
	}
}
