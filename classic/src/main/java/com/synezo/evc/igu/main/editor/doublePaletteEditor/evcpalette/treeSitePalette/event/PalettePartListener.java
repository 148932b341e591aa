package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Builds the events panel once its editor is opened or activated with its viewer in place, for a
 * panel created while the editor's viewer did not exist yet.
 */
class PalettePartListener implements IPartListener {

	final AbstractEventsComposite owner;

	PalettePartListener(AbstractEventsComposite owner) {
		this.owner = owner;
	}

	@Override
	public void partActivated(final IWorkbenchPart part) {
		if (part == owner.editor) {
			AbstractEventsComposite.initializeOnViewer(owner);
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
		if (part == owner.editor) {
			AbstractEventsComposite.initializeOnViewer(owner);
		}
	}
}
