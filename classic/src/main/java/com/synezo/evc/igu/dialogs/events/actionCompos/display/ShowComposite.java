/*
 * Sets up the show action as a stepped container with the SHOW action kind, a title from the
 * parameters bundle and step keys prefixed "SHOW-". The viewer step index is 1, and createStep
 * builds only a VisibilityEffectComposite for index 2, returning null for any other index. The
 * ShowItemFilter from createContent checks targets, and isEditable reports false.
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
 * Manages the 'SHOW' Event: a viewer step plus a single
 * options step.
 *
 */
public class ShowComposite extends AbstractStepViewerContainer {

	private VisibilityEffectComposite elementPanel;
	
	/**
	 * Creates an instance of the Show 
	 * ActionData container.
	 * 
	 * @param parent
	 * @param variant
	 */
	public ShowComposite(PComposite parent, ThemeVariant variant) {
		super(parent, variant);
	}

	@Override
	public ActionKind createHelper() {
		return ActionKind.SHOW;
	}

	@Override
	protected int getViewerStepIndex() {
		return 1;
	}

	@Override
	public String getStepTitle() {
		return parametersBundle.getString("showItem");
	}

	@Override
	public String getStepDescription() {
		return "com.synezo.evc.igu.dialogs.events.Show";
	}

	@Override
	protected boolean isEditable() {
		return false;
	}

	@Override
	protected String getStepPrefix() {
		return "SHOW-";
	}
	
	@Override
	protected StepControl createStep(int index) {
		switch (index) {
			// Index 2 is the only step built here, and it holds the effect options for the item
			// being shown.
			case 2: 
				elementPanel = createViewer(index);
				return elementPanel;
		}
		return null;
	}

	private VisibilityEffectComposite createViewer(int index) {
		VisibilityEffectComposite panel = 
				new VisibilityEffectComposite(this, SWT.NONE, index);
		// The panel is registered under the "SHOW-" key for this index with the same numbers
		// HideComposite uses.
		addChild(getStepKey(index), panel, 45, 4);
		return panel;
	}

	@Override
	public int visibleChildren() {
		// Reports one visible child, as the Style and Hide containers do.
		return 1;
	}

	@Override
	protected EventModelResolver createContent() {
		return new ShowItemFilter(this);
	}

	@Override
	protected StepInfo getStepType() {
		return EventStep.SHOW_VIEWER;
	}

	@Override
	protected String getResourcePrefix() {
		return "ShowElementComposite";
	}

}
