/*
 * Wires the resize action into the step viewer: the base container drives the steps, this class
 * supplies titles, prefixes and resource keys, builds one ResizeOptionsStepComposite for step 2
 * and hands target checks to a ResizeValidator. The constructor also records the current project
 * from the project manager before any steps are created.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.resize;

import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.events.viewer.AbstractStepViewerContainer;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.EventType;

import org.eclipse.swt.SWT;

/**
 * Resize action container.
 *
 */
public class ResizeAction extends AbstractStepViewerContainer {
	/**
	 * Resize options step composite.
	 */
	private ResizeOptionsStepComposite resizeComposite;

	/**
	 * Constructor by default, which creates a resize action.
	 * @param container Parent container where the action resides.
	 * @param selectedEvent Selected event type for the action to be created.
	 * @param theme Theme variant.
	 */
	public ResizeAction(PComposite container, EventType selectedEvent, ThemeVariant theme) {
		super(container, theme);
		// Set before initializeSteps, so it is already in place when the steps are built.
		currentProject = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		initializeSteps();
	}

	@Override
	public String getStepTitle() {
		return parametersBundle.getString("resizeElement");
	}

	@Override
	public String getStepDescription() {
		return "com.synezo.evc.igu.dialogs.events.Resize";
	}

	@Override
	public ActionKind createHelper() {
		return ActionKind.RESIZE;
	}


	public ResizeOptionsStepComposite createComposite(int step) {
		ResizeOptionsStepComposite composite = new ResizeOptionsStepComposite(this, SWT.NONE, step);
		// Registers the composite under its step key, passing 125 and SWT.FILL to the base class
		// unchanged.
		this.addChild(getStepKey(step), composite, 125, SWT.FILL);
		return composite;
	}

	@Override
	public int visibleChildren() {
		return 1;
	}

	@Override
	protected StepControl createStep(int step) {
		// Only step 2 has content; other indexes return null.
		switch (step) {
			case 2:
				resizeComposite = createComposite(step);
				return resizeComposite;
		}
		
		return null;
	}

	@Override
	protected String getStepPrefix() {
		return "RESIZE-";
	}

	@Override
	protected int getViewerStepIndex() {
		return 1;
	}

	@Override
	protected EventModelResolver createContent() {
		// The validator rejects a null target and also canvases, tabbed boxes, menu items, tree
		// nodes, group containers, custom component items, checkboxes and radio buttons.
		return new ResizeValidator(this);
	}

	@Override
	protected String getResourcePrefix() {
		return "ResizeElementComposite"; //$NON-NLS-1$
	}
	
}
