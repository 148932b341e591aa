/*
 * Listener that ignores every property change; PopUpEditPart adds it to the viewport and later
 * removes it by reference.
 */
package com.synezo.evc.igu.gef.generalUtilities.popUp;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EmptyPropertyListener implements PropertyChangeListener {

	final PopUpEditPart owner;
	EmptyPropertyListener ( PopUpEditPart owner ) {
		this.owner=owner;
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		// Intentionally empty.
	}

}
