/*
 * Runnable that moves keyboard focus to the text area held in the pane's focusTarget when it runs.
 */
package com.synezo.evc.gui.main.dialogs.requirements;

class FocusTargetTask implements Runnable{
	final RequirementDialogPane pane;
	
	FocusTargetTask(RequirementDialogPane pane) {
		this.pane = pane;
	}
    public void run() {
    	pane.focusTarget.requestFocus(); 
    }
}
