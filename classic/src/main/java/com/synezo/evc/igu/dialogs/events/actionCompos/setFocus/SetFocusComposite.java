/*
 * Builds the container for the focus action, which consists only of the viewer step. createStep
 * returns null for every index, so no options step is ever added. The step is marked not editable,
 * allows one selection, uses the "FOCUS-" key prefix and the FOCUS action kind. Selections are
 * judged by SetFocusValidator.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setFocus;

import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.igu.dialogs.events.viewer.AbstractStepViewerContainer;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

public class SetFocusComposite extends AbstractStepViewerContainer {

	public SetFocusComposite(PComposite parent, ThemeVariant theme) {
		super(parent, theme);
	}

	@Override
	public String getStepTitle() {
		return parametersBundle.getString("focusElement");
	}
	@Override
	public String getStepDescription() {
		return "com.synezo.evc.igu.dialogs.events.SetFocus";
	}

	@Override
	protected boolean isEditable(){
		// Overrides the base class to turn off editing for this action.
		return false;
	}


	@Override
	public ActionKind createHelper() {
		return ActionKind.FOCUS;
	}

	@Override
	protected String getStepPrefix() {
		  return "FOCUS-";}
	
	@Override
	protected int getViewerStepIndex() {
		// The viewer sits at index 1, which matches the single visible child reported below.
		return 1;
	}

	@Override
	public int visibleChildren() {
		return 1;
	}
	
	@Override
	protected StepControl createStep(int stepToCreate) {
		// Every requested index gets null, so nothing but the viewer ever appears.
		return null;
	}
	
	public int getMaxSelection() {
		// Only one element can be the target.
		return 1;
	}
	@Override
	public int hasCurrentAnimation() {
		// Only the viewer step exists, so the group has one step.
		return 1;
	}
	
	@Override
	protected EventModelResolver createContent() {
		// The resolver gets a reference to this container when it is built.
		return new SetFocusValidator(this);
	}

	@Override
	protected StepInfo getStepType() {
		return EventStep.FOCUS_VIEWER;
	}

	@Override
	protected String getResourcePrefix() {
		return "SetFocusElementComposite";
	}
	
	

}
