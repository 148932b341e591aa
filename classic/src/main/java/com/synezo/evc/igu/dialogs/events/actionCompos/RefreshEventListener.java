/*
 * Re-activates the owning DragEndActionComposite on each event of type 4800, the type the dialog
 * and clear listeners fire; any other type is ignored.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class RefreshEventListener implements Listener {
	final DragEndActionComposite owner;
	
	RefreshEventListener(DragEndActionComposite owner) {
		this.owner = owner;
	}
	
	public void handleEvent(Event event) {
		if(event.type == 4800) {
			owner.activate();
		}
	}
}
