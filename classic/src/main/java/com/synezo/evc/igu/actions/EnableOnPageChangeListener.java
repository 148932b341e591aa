/*
 * Keeps a ForwardAction's enabled state in step with the editor's navigation history by reacting
 * to property-change events.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.runtimeinfo.EditorManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EnableOnPageChangeListener implements PropertyChangeListener{

	final ForwardAction target;
	
	EnableOnPageChangeListener(ForwardAction bla) {
		target = bla;	
	}
	
	/* (non-Javadoc)
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName() == "_pageAction" ||
				evt.getPropertyName() == "_modifyStack"){
			// Enabled state comes from EditorManager.canGoBack() each time one of the two
			// page-related properties changes.
			target.setEnabled(EditorManager.canGoBack());
			
		}
	}

}
