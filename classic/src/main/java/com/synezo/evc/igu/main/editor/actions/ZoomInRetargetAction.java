/*
 * Retarget action shown with the GMF zoom-in image.
 */
package com.synezo.evc.igu.main.editor.actions;

import org.eclipse.gmf.runtime.diagram.ui.internal.l10n.DiagramUIPluginImages;
import org.eclipse.ui.actions.LabelRetargetAction;

public class ZoomInRetargetAction extends LabelRetargetAction {
	public static final String ID = "com.synezo.evc.igu.main.editor.actions.m"; //$NON-NLS-1$

	/**
	 * The first argument is the retargeted id and the second is the label. setId then replaces
	 * that id with ID.
	 */
	public ZoomInRetargetAction(String bundleKey, String editorId) {
		super(bundleKey, editorId);
		setId(ID);
		setImageDescriptor(DiagramUIPluginImages.DESC_ZOOM_IN);
	}
}
