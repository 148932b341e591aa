/*
 * Sets up the delay action as a single-step composite with the DELAY action kind, a title from the
 * parameters bundle and step keys prefixed "DELAY-". The constructor sets currentStep to 1, which
 * is the only index createStep answers. At that index it builds and remembers a DelayComposite,
 * and every other index yields null.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.delay;

import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractEventActionComposite;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;

/**
 * "Main" composite for the delay action, which is composed of a single
 * Delay panel.
 */
public class DelayActionComposite extends AbstractEventActionComposite {

	private DelayComposite delayViewer;
	
	/**
	 * Creates an instance of the "Main"
	 * delay event action panel.
	 * 
	 * @param parent
	 * @param variant
	 */
	public DelayActionComposite(PComposite parent, ThemeVariant variant) {
		super(parent, variant);
		// Starting on step 1 makes the current step match the only index that createStep can
		// build.
		currentStep = 1;
	}
	
	@Override
	public String getStepTitle() {
		return parametersBundle.getString("delayAction");
	}

	@Override
	public String getStepDescription() {
		return "com.synezo.evc.igu.dialogs.events.Delay";
	}

	@Override
	public ActionKind createHelper() {
		return ActionKind.DELAY;
	}

	@Override
	protected String getStepPrefix() {
		return "DELAY-";
	}
	
	@Override
	protected StepControl createStep(int index) {
		switch (index) {
		case 1: 
			delayViewer = createDelayComposite(index);
			return delayViewer;
		default: return null;
		}
	}

	public DelayComposite createDelayComposite(int index) {
		DelayComposite delayViewer = new DelayComposite(this, SWT.NONE, index);
		// Unlike the Style, Hide and Show containers, which pass a positive number here, the delay
		// panel is added with -1 in this argument.
		addChild(getStepKey(index), delayViewer, -1, 4);
		return delayViewer;
	}
	
	

	@Override
	public int visibleChildren() {
		// Reports 0 here, while the Style, Hide and Show containers report 1.
		return 0;
	}

	@Override
	protected String getResourcePrefix() {
		return "DelayActionComposite";
	}

}
