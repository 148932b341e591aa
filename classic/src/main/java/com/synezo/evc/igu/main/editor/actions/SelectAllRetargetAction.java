package com.synezo.evc.igu.main.editor.actions;

import org.eclipse.gef.SharedImages;
import org.eclipse.ui.actions.LabelRetargetAction;

/**
 * Retarget action to select all on the active editor.
 * 
 */
public class SelectAllRetargetAction extends LabelRetargetAction {
	public static final String ID = "com.synezo.evc.igu.main.editor.actions.w"; //$NON-NLS-1$

	/**
	 * Creates a new select all action linked to the specified ID and label.
	 * 
	 * @param actionId
	 *            the id of the retargeted action
	 * @param text
	 *            the label
	 */
	public SelectAllRetargetAction(String actionId, String text) {
		super(actionId, text);

		// Replaces the retargeted action id passed to super, so getId() returns ID.
		setId(ID);
		setImageDescriptor(SharedImages.DESC_SELECTION_TOOL_16);
		// This command id is separate from ID.
		setActionDefinitionId("com.synezo.evc.igu.main.editor.actions.SelectAllRetargetAction.command"); //$NON-NLS-1$
	}

}
