package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Builds an editor-mode events composite once its editor is opened or activated with its viewer
 * in place.
 */
class EditorPartListener implements IPartListener {

	final EventsComposite owner;

	EditorPartListener(EventsComposite owner) {
		this.owner = owner;
	}

	@Override
	public void partActivated(final IWorkbenchPart part) {
		EventsComposite.initializeOnViewer(owner, part);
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
		EventsComposite.initializeOnViewer(owner, part);
	}
}
