/*
 * Defines the execute-action kind of event action as a one-step composite. It reports the EXEC
 * action kind, its titles and resource prefixes, and builds a single BusinessObjectActionComposite
 * panel when step 1 is requested.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.action;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractEventActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;

public class ExecuteActionComposite extends AbstractEventActionComposite {

	/**
	 * The step panel.
	 */
	private BusinessObjectActionComposite stepPanel;

	/**
	 * Basic constructor.
	 * 
	 * @param parent the parent composite.
	 * @param themeVariant the theme variation, for styling purposes.
	 */
	public ExecuteActionComposite(PComposite parent, ThemeVariant themeVariant) {
		super(parent, themeVariant);
		animationOrdinals();
	}

	@Override
	public String getStepTitle() {
		return parametersBundle.getString("execAction");
	}

	@Override
	public String getStepDescription() {
		// Returns a fixed key string, not text read from parametersBundle as getStepTitle does.
		return "com.synezo.evc.igu.dialogs.events.ExecuteAction";
	}

	@Override
	public ActionKind createHelper() {
		return ActionKind.EXEC;
	}

	@Override
	public int hasCurrentAnimation() {
		return 1;
	}

	@Override
	protected String getStepPrefix() {
		return "EXEC-";
	}

	@Override
	protected StepControl createStep(int stepIndex) {
		// Only step index 1 yields a panel; any other index falls through and returns null.
		switch (stepIndex) {
			case 1:
				// The new panel is kept in stepPanel as well as returned to the caller.
				stepPanel = createStepPanel(stepIndex);
				return stepPanel;
		}
		return null;
	}

	/**
	 * Create the panel for the first step.
	 * 
	 * @param stepIndex the step index.
	 * @return the business object action composite.
	 */
	private BusinessObjectActionComposite createStepPanel(int stepIndex) {
		final BusinessObjectActionComposite control = new BusinessObjectActionComposite(this, SWT.NONE, stepIndex);
		// Registers the panel as a child under the key derived from the step index before it is
		// returned.
		addChild(getStepKey(stepIndex), control, -1, 4);
		return control;
	}

	@Override
	public int visibleChildren() {
		return 1;
	}

	@Override
	public String getActionTitle() {
		return Messages2.getMessage("ExecuteActionComposite.0");
	}

	@Override
	protected String getResourcePrefix() {
		return "ExecuteActionComposite";
	}

}
