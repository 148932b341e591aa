/*
 * Switches a RedrawablePanel to one-color mode on its first selection, replacing its color
 * container with luminosity controls.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * A selection listener that switches the owner panel to one-color mode, rebuilding its luminosity controls.
 *
 */
class ResetSelectionListener implements SelectionListener {
	final RedrawablePanel owner;
	
	ResetSelectionListener(RedrawablePanel panel){
		owner = panel;
	}
	
	public void widgetDefaultSelected(SelectionEvent e){
	}
	
	public void widgetSelected(SelectionEvent e) {
		// Does nothing once in one-color mode. The flag is set last, after the relayout and
		// redraw.
		if(!owner.oneColorMode){
			if(owner.colorContainer!=null && !owner.colorContainer.isDisposed()){
				owner.colorContainer.dispose();
			}
			owner.createLuminosityControls();
			
			// The platform decides which composite is laid out: optionsComposite on Mac and dP
			// elsewhere.
			if(GefUtilities.macPlatform){
				owner.optionsComposite.layout();
			}else{
				owner.dP.layout();
			}
			owner.optionsComposite.redraw();
			owner.oneColorMode = true;
		}
	}
}
