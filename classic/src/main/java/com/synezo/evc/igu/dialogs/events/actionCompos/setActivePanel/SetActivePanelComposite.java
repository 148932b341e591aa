/*
 * Builds the container for the set-active-panel action, made of a viewer step at index 1 and an
 * options step that createStep builds for index 2. The resolver that judges the viewer's selection
 * comes from createContent as a SetActivePanelValidator. Step keys use the "SET_PANEL-" prefix,
 * and the action kind reported is SET_PANEL. getSelectedPanel reads back the chosen transition by
 * having the options step save into a throwaway EventActionData.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setActivePanel;

import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.events.actionCompos.TransitionComposite;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.igu.dialogs.events.viewer.AbstractStepViewerContainer;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;

public class SetActivePanelComposite extends AbstractStepViewerContainer {
	
	private TransitionComposite optionsPage;

	/**
	 * Assigned only when createStep runs for index 2, so it stays null until then.
	 */
	private SetActivePanelOptions optionsStep;

	public SetActivePanelComposite(PComposite parent, ThemeVariant theme) {
		super(parent, theme);
		initializeSteps();
	}

	@Override
	public String getStepTitle() {
		return parametersBundle.getString("setActivePanel");
	}
	@Override
	public String getStepDescription() {
		return "com.synezo.evc.igu.dialogs.events.SetActivePanel";
	}

	
	@Override
	public ActionKind createHelper() {
		return ActionKind.SET_PANEL;
	}



	public Object getSelectedPanel() {
		// A fresh data object is used so reading the panel never touches the event data being
		// edited.
		EventActionData data = new EventActionData();
		// Requires the options step to exist already, because optionsStep is set only in
		// createStep(2).
		optionsStep.onSave(data);
		return data.transition;
	}
	
	@Override
	protected int getViewerStepIndex() {
		return 1;
	}

	@Override
	public int visibleChildren() {
		return 1;
	}


	@Override
	protected String getStepPrefix() {
		return "SET_PANEL-";
	}

	public int getMaxSelection() {
		return 1;
	}

	@Override
	protected EventModelResolver createContent() {
		return new SetActivePanelValidator(this);
	}

	@Override
	protected StepInfo getStepType() {
		return EventStep.SET_ACTIVE_PANEL_VIEWER;
	}

	@Override
	protected String getResourcePrefix() {
		return "SetActivePanelComposite";
	}
	
	@Override
	protected StepControl createStep(int stepToCreate) {
		// Only index 2 builds a control here. The viewer step at index 1 and any other index yield
		// null.
		switch (stepToCreate) {
		case 2:
			// The new step is kept in optionsStep and is also registered through addChild.
			optionsStep = createOptions(stepToCreate);			
			return optionsStep;
		default:
			return null;
		}
	}

	private SetActivePanelOptions createOptions(int stepIndex){
		// SWT.NULL passes no style bits, and stepIndex lets the new step build its own key.
		SetActivePanelOptions options = new SetActivePanelOptions(this,SWT.NULL,stepIndex);
		addChild(getStepKey(stepIndex), options, 45, 4);
		return options;
	}
	
}
