/*
 * When the horizontal repeat check item is selected, copies its state into the compo's repeatX
 * flag and then fires P_REPEAT_X on the compo.
 */
package com.synezo.evc.igu.dialogs.templateDefaults.styleCompos;

import com.synezo.evc.model.lookAndFeel.BackgroundStyle.BackgroundProperties;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RepeatHorizontalListener implements SelectionListener {
	final BackgroundCompo owner;

	RepeatHorizontalListener(BackgroundCompo compo) { this.owner = compo; }
	
	public void widgetDefaultSelected(SelectionEvent arg0) {
	}
	public void widgetSelected(SelectionEvent arg0) {
		BackgroundCompo.setRepeatX(
			owner,
			BackgroundCompo.getRepeatHorItem(owner).getSelection()
		);
		// The old and new values are always false and true, whatever the new state is, so
		// receivers must read repeatX from the compo.
		owner.firePropertyChange(BackgroundProperties.P_REPEAT_X.getPropertyName(), false, true);
	}
}
