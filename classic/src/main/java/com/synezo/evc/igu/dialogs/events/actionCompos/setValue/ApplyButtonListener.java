/*
 * Handles the Apply button of a SetValueElementPanel and does nothing while the panel is already
 * updating its selection. It switches the panel to the variable view. If a variable is chosen, it
 * refreshes the selection. Otherwise it resets the selection, clears the updating flag, relays out
 * the panel and hides the step when no parts are selected.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setValue;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ApplyButtonListener implements SelectionListener {
	
	final SetValueElementPanel owner;
	
	/**
	 * 
	 * @param owner The composite that owns this panel
	 * @see SetValueElementPanel
	 */
	ApplyButtonListener(SetValueElementPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		// This guard stops the handler from running again while the panel is changing its own
		// selection.
		if(!SetValueElementPanel.isUpdatingSelection(owner)){
			owner.showVariablePanel();
			if(SetValueElementPanel.getSelectedVariableOf(owner)!=null){
				// The selection update goes through the owner, and a chosen variable skips the
				// reset branch entirely.
				owner.updateSelection(); 
			}// select nothing
			else{
				owner.resetSelection();
				// The flag is cleared by hand because resetSelection leaves the panel marked as
				// updating.
				SetValueElementPanel.setUpdating(owner, false);
				owner.refreshLayout();
				if(SetValueElementPanel.getSelectedPartsOf(owner).isEmpty()){
					// The step is hidden only when nothing remains selected, and it waits one tick
					// longer than the panel's animation.
					owner.hideStep(owner.getAnimationDuration()+1);
				}
			}
		}
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		//nothing here
	}
}
