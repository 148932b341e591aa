/*
 * Moves the owning RedrawablePanel out of one-color mode. It disposes the color container if it is
 * still alive, builds the second-color controls, then lays out and redraws the panel.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RefreshSelectionListener implements SelectionListener {
	final RedrawablePanel owner;

	RefreshSelectionListener(RedrawablePanel gradientDialog) {
		owner = gradientDialog;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	    }

	@Override
	public void widgetSelected(SelectionEvent e) {
	if(owner.oneColorMode){
		//Remove colors composite
		if(owner.colorContainer!=null && !owner.colorContainer.isDisposed()) owner.colorContainer.dispose();
		
		//Refresh preview
		owner.createSecondColorControls();
		owner.dP.layout();
		owner.optionsComposite.layout();
		owner.optionsComposite.redraw();		
		// Cleared last, so later selections skip the rebuild.
		owner.oneColorMode = false;
		}	    				    	
	    }
}
