package com.synezo.evc.igu.main.editor.actions;

import org.eclipse.ui.actions.LabelRetargetAction;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

/**
 * Retarget action shown with the eraser icon.
 * 
 */
public class SharedIconRetargetAction extends LabelRetargetAction {
	public static final String ID = "com.synezo.evc.igu.main.editor.actions.k"; //$NON-NLS-1$

	/**
	 * Creates a new retarget action.
	 * 
	 * @param bundleKey
	 *            the id of the retargeted action
	 * @param editorId
	 *            the label
	 */
	public SharedIconRetargetAction(String bundleKey, String editorId) {
		// The first argument becomes the retargeted action id and the second the label, following
		// LabelRetargetAction(id, text).
		super(bundleKey, editorId);
		// Replaces the id passed to super, so getId() returns ID.
		setId(ID);
		setImageDescriptor(GefResources.ERASER_ICON);
	}
}
