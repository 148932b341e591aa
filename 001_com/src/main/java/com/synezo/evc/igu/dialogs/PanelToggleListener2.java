package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 *
 * To allow toggling between panels.
*/
class PanelToggleListener2 extends SelectionAdapter {
	final EventsDialog owner;
	/**
	 * Constructor.
	 * @param owner owner of this listener
	 */
	PanelToggleListener2(final EventsDialog owner) {
		super();
		this.owner = owner;
	}
	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(final SelectionEvent event) {

		// The hide-element button is marked selected on every click.
		EventsDialog.selectButton(owner, EventsDialog.getHideElementButton(owner));

		// showPanel runs only while that panel is hidden, so a repeat click only reselects the
		// button.
		if (!EventsDialog.getHideElementPanel(owner).isVisible()) {
			EventsDialog.showPanel(owner, EventsDialog.getHideElementPanel(owner));
		}
	}
}
