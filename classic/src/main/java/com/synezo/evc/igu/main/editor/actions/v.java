package com.synezo.evc.igu.main.editor.actions;

import org.eclipse.ui.actions.LabelRetargetAction;

/**
 * Retarget action of the scenarios editor's tool bar, found there by its ID.
 */
public class v extends LabelRetargetAction {

	public static final String ID = "com.synezo.evc.igu.main.editor.actions.v"; //$NON-NLS-1$

	public v(String id, String label) {
		super(id, label);
		// Replaces the id passed to super, so getId() returns ID.
		setId(ID);
	}
}
