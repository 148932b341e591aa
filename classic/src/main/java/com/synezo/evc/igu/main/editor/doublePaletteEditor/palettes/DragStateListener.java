/*
 * Keeps a floating panel's top composite in step with a drag over it: entering paints the drop
 * highlight, while moving or dropping puts back the theme's background color. When the dragged
 * source is itself a floating panel, it is made non-opaque on enter and opaque again on move. A
 * drop also hands the dragged source to the owner's dropOnSash with 0.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DndListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DragInfo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;

class DragStateListener implements DndListener {
    final FloatingPanel owner;

	DragStateListener(FloatingPanel panel) {
		owner = panel;
	}

	/**
     * {@inheritDoc}
     */
    @Override
    public void onDrop(DragInfo info) {
        // The background is reset first so the highlight painted by onEnter does not stay after
        // the drop.
        owner.getShell().getTopComposite().setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        owner.dropOnSash(info.getSource(), 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMove(DragInfo info) {
        owner.getShell().getTopComposite().setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        // Only floating-panel sources are cast and changed; other source types skip this step.
        if (info.getSource().getType() == DropTargetType.FLOATING_PANEL) {
            ((FloatingPanel) info.getSource()).setOpaque(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEnter(DragInfo info) {
        owner.getShell().getTopComposite().setBackground(ThemeResources.dropHighlight);
        if (info.getSource().getType() == DropTargetType.FLOATING_PANEL) {
            ((FloatingPanel) info.getSource()).setOpaque(false);
        }
    }
}
