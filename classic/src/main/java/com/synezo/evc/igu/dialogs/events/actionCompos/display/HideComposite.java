/*
 * Sets up the hide action as a stepped container with the HIDE action kind, a title from the
 * parameters bundle and step keys prefixed "HIDE-". The viewer step index is 1, and createStep
 * builds only a VisibilityEffectComposite for index 2, returning null for any other index. The
 * HideItemFilter from createContent checks targets, and isEditable reports false.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.display;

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
 * 
 * Manages the 'HIDE' Event: a viewer step plus a single
 * options step.
 *
 */
public class HideComposite extends AbstractStepViewerContainer {

	private VisibilityEffectComposite elementPanel;
	
	/**
	 * Creates an instance of the Hide 
	 * ActionData container.
	 * 
	 * @param parent
	 * @param variant
	 */
	public HideComposite(PComposite parent, ThemeVariant variant) {
		super(parent, variant);
	}

	@Override
	public ActionKind createHelper() {
		return ActionKind.HIDE;
	}

	@Override
	protected int getViewerStepIndex() {
		return 1;
	}

	@Override
	public String getStepTitle() {
		return parametersBundle.getString("hideItem");
	}

	@Override
	public String getStepDescription() {
		return "com.synezo.evc.igu.dialogs.events.Hide";
	}

	@Override
	protected boolean isEditable() {
		return false;
	}

	@Override
	protected String getStepPrefix() {
		return "HIDE-";
	}
	
	@Override
	protected StepControl createStep(int index) {
		switch (index) {
			// Index 2 is the only step built here, and it holds the effect options for the item
			// being hidden.
			case 2: 
				elementPanel = createViewer(index);
				return elementPanel;
		}
		return null;
	}

	private VisibilityEffectComposite createViewer(int index) {
		VisibilityEffectComposite panel = 
				new VisibilityEffectComposite(this, SWT.NONE, index);
		// The panel is registered under the "HIDE-" key for this index with the same numbers
		// ShowComposite uses.
		addChild(getStepKey(index), panel, 45, 4);
		return panel;
	}

	@Override
	public int visibleChildren() {
		// Reports one visible child, as the Style and Show containers do.
		return 1;
	}

	@Override
	protected EventModelResolver createContent() {
		return new HideItemFilter(this);
	}

	@Override
	protected StepInfo getStepType() {
		return EventStep.HIDE_VIEWER;
	}

	@Override
	protected String getResourcePrefix() {
		return "HideElementComposite";
	}

}
