package com.synezo.evc.igu.main.editor.actions;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;
import org.eclipse.gmf.runtime.diagram.ui.internal.tools.ZoomTool;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;

/**
 * Action to activate the tool that allows to zoom in or out the user interface
 * edit window contents.
 * 
 * @see {@link ZoomTool}
 * 
 */
public class ZoomAction extends ToolAction {

	/**
	 * Field initializers run once the superclass constructor returns, so the bundle is ready for
	 * the tooltip set in the constructor body.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	
	/**
	 * Creates a new zoom action linked to the specified edit domain.
	 * 
	 * @param editDomain
	 *            the edit domain
	 */
	public ZoomAction(EditDomain editDomain) {
		super(editDomain);
		// This is the same id string as ZoomInRetargetAction.ID.
		setId("com.synezo.evc.igu.main.editor.actions.m"); //$NON-NLS-1$
		setToolTipText(bundle.getString("zoom")); //$NON-NLS-1$
	}

	@Override
	protected Tool createTool() {
		return new ZoomTool(true);
	}

	/**
	 * Allows to use this action only when the user interface editor is the
	 * active editor on the workbench. Otherwise, it is disabled.
	 */
	@Override
	public void update() {
		// Enabled only while the user interface editor is active and the runtime is not active.
		// Any other editor, or an active runtime, disables the action.
		if (EditorManager.isEditorActive(EditorType.USER_INTERFACE) && !EditPartUtilities.isRuntimeActive()) {
			super.setEnabled(true);
		} else {
			super.setEnabled(false);
		}
	}
}
