package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Follows the controller's editor: when that editor is activated, the combo takes the editor's
 * zoom manager. Controllers that were disabled keep the zoom manager they were given.
 */
class ZoomPartListener implements IPartListener {

	final ZoomComboController controller;

	ZoomPartListener(final ZoomComboController controller) {
		this.controller = controller;
	}

	@Override
	public void partActivated(final IWorkbenchPart part) {
		if (part == ZoomComboController.editorOf(controller) && ZoomComboController.enabledOf(controller)) {
			ZoomManager manager = part.getAdapter(ZoomManager.class);
			if (manager != null) {
				controller.setZoomManager(manager);
			}
		}
	}

	@Override
	public void partBroughtToTop(final IWorkbenchPart part) {
	}

	@Override
	public void partClosed(final IWorkbenchPart part) {
	}

	@Override
	public void partDeactivated(final IWorkbenchPart part) {
	}

	@Override
	public void partOpened(final IWorkbenchPart part) {
	}
}
