package com.synezo.evc.igu.main.editor.actions;

import com.synezo.evc.igu.main.EVCPlugin;

import java.io.File;

import org.eclipse.ui.actions.LabelRetargetAction;

/**
 * Retarget action for the selection tool, shown with the cursor icon.
 * 
 */
public class CursorRetargetAction extends LabelRetargetAction {
	/**
	 * The same id string as the one SelectAction sets.
	 */
	public static final String ID = "com.synezo.evc.igu.main.editor.actions.o"; //$NON-NLS-1$

	public CursorRetargetAction(String bundleKey, String editorId) {
		super(bundleKey, editorId);
		// Replaces the id passed to super, so getId() returns ID.
		setId(ID);
		setImageDescriptor(EVCPlugin.getImageDescriptor("icons" + File.separator + "cursor.png")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
