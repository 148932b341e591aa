/*
 * Deferred action that reopens the walkthrough callout for a step, but only if that step is still
 * the dialog's current one and has step info.
 */
package com.synezo.evc.igu.dialogs.steps;

import com.synezo.pcontrols.PComposite;

class StepAdvancer implements Runnable {
    private final StepDialog dialog;
    private final int stepIndex;
    private final StepControl step;
    
    StepAdvancer(StepDialog dialog, int stepIndex, StepControl step) {
	this.dialog = dialog;
	this.stepIndex = stepIndex;
	this.step = step;
    }
    
    @Override
    public void run() {
	if (stepIndex == dialog.currentStep && step.getInfo() != null) {
	    // It reopens when there is no popup, when the popup targets another composite, or when the
	    // step's bounds differ from those the popup captured; the step counter is raised by one
	    // first.
	    if ((this.dialog.popup == null || !this.dialog.popup.getComposite().equals((PComposite) step)) ||
		    !this.dialog.popup.getBounds2().equals(((PComposite) step).getBounds())) {
		StepDialog.hideWalkthrough(this.dialog);
		this.dialog.setStepSize(this.dialog.getStepSize() + 1);
		StepDialog.showWalkthroughOf(this.dialog, this.dialog.getStepSize(), (PComposite) step, step.getInfo());
	    }
	}
    }
}
