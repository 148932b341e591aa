/*
 * Reacts to a selection by marking the owner's hide-element button as selected and showing the
 * hide-element panel.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 *
 * To allow toggling between panels.
*/
class PanelToggleListener2 extends SelectionAdapter {
	final OptionsPanel2 owner;
	/**
	 * Constructor.
	 * @param owner owner of this listener
	 */
	PanelToggleListener2(final OptionsPanel2 owner) {
		super();
		this.owner = owner;
	}
	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(final SelectionEvent event) {

		OptionsPanel2.selectButton(owner, OptionsPanel2.getHideElementButton(owner));

		// The panel is shown only when hidden, so repeated selections do not redo the switch.
		if (!OptionsPanel2.getHideElementPanel(owner).isVisible()) {
			OptionsPanel2.showPanel(owner, OptionsPanel2.getHideElementPanel(owner));
		}
	}
}
