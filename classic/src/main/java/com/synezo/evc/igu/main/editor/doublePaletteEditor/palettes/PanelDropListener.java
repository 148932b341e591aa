/*
 * Drop listener for a container's top panel, the counterpart of the bottom-panel listener.
 * Entering highlights the panel and makes a dragged floating panel translucent. Moving and
 * dropping restore the theme's top-edge color, and a drop places the source first.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DndListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DragInfo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;

class PanelDropListener implements DndListener {
    final PaletteContainer2 owner;

    PanelDropListener(PaletteContainer2 _owner) {
        owner = _owner;
    }

    @Override
    public void onDrop(DragInfo dragInfo) {
        owner.topPanel.setBackground(
        		ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getTopEdgeColor());
        // Index 0 puts the dropped source before all existing palettes.
        owner.dropOnSash(dragInfo.getSource(), 0);
    }

    @Override
    public void onMove(DragInfo dragInfo) {
        owner.topPanel.setBackground(
        		ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getTopEdgeColor());
        // Only floating panels change opacity; moving restores full alpha.
        if (dragInfo.getSource().getType() == DropTargetType.FLOATING_PANEL) {
            ((FloatingPanel)dragInfo.getSource()).setOpaque(true);
        }
    }

    @Override
    public void onEnter(DragInfo dragInfo) {
        // Highlighted while a drag is over the top panel.
        owner.topPanel.setBackground(ThemeResources.dropHighlight);
        if (dragInfo.getSource().getType() == DropTargetType.FLOATING_PANEL) {
            ((FloatingPanel)dragInfo.getSource()).setOpaque(false);
        }
    }
}
