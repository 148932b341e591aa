package com.synezo.evc.igu.gmf.activityscenarios.actions;

import org.eclipse.ui.actions.LabelRetargetAction;

/**
 * Retarget action for creating transitions in the GMF editor
 */
public class CreateTransitionRetargetAction extends LabelRetargetAction {
	public static final String ID = "com.synezo.evc.igu.main.editor.actions.CreateTransitionRetargetAction";

	/**
	 * Creates action
	 * @param id action id
	 * @param label action label
	 */
	public CreateTransitionRetargetAction(String id, String label) {
		super(id, label);
		// The id is always set to ID, so the id argument passed in has no lasting effect.
		setId("com.synezo.evc.igu.main.editor.actions.CreateTransitionRetargetAction");
	}
}
