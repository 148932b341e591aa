/*
 * Builds the change-style action as a stepped container with the STYLE action kind, a title from
 * the parameters bundle and step keys prefixed "STYLE-". The viewer step index is 1, while
 * createStep builds only a StyleParametersStepComposite at index 2 and keeps it in styleViewer.
 * Targets are checked by the StyleTargetValidator that createContent returns.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.changeStyle;

import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.events.viewer.AbstractStepViewerContainer;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;

/**
 * A composite for the ChangeStyle Event action.
 */
public class StyleElementComposite extends AbstractStepViewerContainer {

	private StyleParametersStepComposite styleViewer;
	
	/**
	 * Creates an instance of ChangeStyle Event composite.
	 * @param parent
	 * @param variant 
	 */
	public StyleElementComposite(PComposite parent, ThemeVariant variant) {
		super(parent, variant);
		// Steps are set up here, after the superclass constructor has run; the Hide and Show
		// containers in this document do not make this call in their constructors.
		initializeSteps();
	}
	
	
	@Override
	public String getStepTitle() {
		return parametersBundle.getString("styleElement");
	}

	@Override
	public String getStepDescription() {
		return "com.synezo.evc.igu.dialogs.events.Style";
	}

	@Override
	public ActionKind createHelper() {
		return ActionKind.STYLE;
	}

	@Override
	protected int getViewerStepIndex() {
		return 1;
	}
	
	@Override
	protected String getStepPrefix() {
		return "STYLE-";
	}
	
	@Override
	protected StepControl createStep(int index) {
		// Only index 2 yields a control; every other index, including the viewer index 1, falls
		// through to null.
		switch (index) {
		case 2: 
			styleViewer = createViewer(index);
			return styleViewer;
		}
		return null;
	}

	public StyleParametersStepComposite createViewer(int index) {
		StyleParametersStepComposite changeViewer = new StyleParametersStepComposite(this, SWT.NONE, index);
		// The panel is registered under the "STYLE-" key for this index, and the same instance is
		// returned so createStep can store it.
		addChild(getStepKey(index), changeViewer, 210, 4);
		return changeViewer;
	}
	
	@Override
	public int visibleChildren() {
		// Reports one visible child, as the Hide and Show containers do.
		return 1;
	}

	@Override
	protected EventModelResolver createContent() {
		return new StyleTargetValidator(this);
	}

	@Override
	protected StepInfo getStepType() {
		return EventStep.STYLE_VIEWER;
	}
	
	@Override
	protected String getResourcePrefix() {
		return "StyleElementComposite";
	}
}
