/*
 * Builds the rotate action's wizard container by answering the hooks of
 * AbstractStepViewerContainer: title, description string, ROTATE action kind, step prefix and
 * resource prefix. Beyond the viewer step at index 1, it creates one step of its own, the
 * RotateParametersStepComposite at index 2, and keeps it in rotateStep. A RotatableModelFilter
 * returned by createContent checks the chosen target. The constructor calls the inherited
 * initializeSteps, so the hooks below are in force by the time the steps are built.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.rotate;

import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.events.viewer.AbstractStepViewerContainer;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.evc.model.events.RotateActionValueType;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.EventType;

/**
 * Rotate Action.
 */
public class RotateElementComposite extends AbstractStepViewerContainer {

	/**
	 * Actual action value type.
	 */
	RotateActionValueType actionValueType = RotateActionValueType.TO;
	/**
	 * The rotate parameters step.
	 */
	private RotateParametersStepComposite rotateStep;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            parent composite
	 * @param action
	 *            event type (not used)
	 * @param variant
	 *            theme variant
	 */
	public RotateElementComposite(PComposite parent, EventType action, ThemeVariant variant) {
		// The superclass builds the container with the given theme variant before any field of
		// this class is used.
		super(parent, variant);
		// Assigned before initializeSteps(), so whatever the steps read from currentProject already sees the
		// open project.
		currentProject = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		initializeSteps();
	}

	@Override
	protected boolean isEditable() {
		// Reports the container to the base class as not editable.
		return false;
	}

	@Override
	public String getStepTitle() {
		// The title is looked up in the inherited parametersBundle under the key rotateElement;
		// the description below is a fixed dotted string and is not looked up.
		return parametersBundle.getString("rotateElement");
	}

	@Override
	public String getStepDescription() {
		return "com.synezo.evc.igu.dialogs.events.Rotate";
	}

	@Override
	public ActionKind createHelper() {
		return ActionKind.ROTATE;
	}

	@Override
	protected int getViewerStepIndex() {
		// Index 1 is the viewer step, so the parameters step created in createStep uses the next
		// index, 2.
		return 1;
	}

	@Override
	protected String getStepPrefix() {
		return "ROTATE-";
	}

	@Override
	protected StepControl createStep(int index) {
		// Only index 2 builds a step, which is also cached in rotateStep; any other index returns
		// null.
		switch (index) {
		case 2:
			rotateStep = createRotateStep(index);
			return rotateStep;
		default:
			return null;
		}
	}

	/**
	 * Step "select rotate parameters".
	 * 
	 * @return step instance
	 */
	private RotateParametersStepComposite createRotateStep(int index) {
		// The step gets this container as parent, style 0 and the index it was asked for.
		RotateParametersStepComposite rotateStep = new RotateParametersStepComposite(this, 0, index);
		// Registers the step under the key that getStepKey derives from its index; the two numbers
		// are passed as given.
		addChild(getStepKey(index), rotateStep, 85, 4);
		return rotateStep;
	}

	@Override
	public int visibleChildren() {
		return 1;
	}

	@Override
	protected EventModelResolver createContent() {
		// Each call returns a new filter bound to this container, and it decides whether a
		// selected model is accepted as the rotate target.
		return new RotatableModelFilter(this);
	}

	@Override
	protected String getResourcePrefix() {
		return "RotateElementComposite";
	}
}
