/*
 * Drop listener for a container's bottom panel. Entering highlights the panel and makes a dragged
 * floating panel translucent. Moving restores the normal background and full opacity, and dropping
 * restores the background and places the dragged source after the last palette.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DndListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DragInfo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;
import com.synezo.pcontrols.theme.ThemeResources;

class PaletteDropListener implements DndListener {

    final PaletteContainer2 owner;

    PaletteDropListener(PaletteContainer2 _owner) {
        owner = _owner;
    }

    @Override
    public void onDrop(DragInfo dragInfo) {
        owner.bottomPanel.setBackground(owner.getBackgroundColor());
        // The index is the palette count, so with 3 palettes the source is dropped at index 3,
        // after the last one.
        owner.dropOnSash(dragInfo.getSource(), owner.palettes.size());
    }

    @Override
    public void onMove(DragInfo dragInfo) {
        owner.bottomPanel.setBackground(owner.getBackgroundColor());
        // Only floating panels change opacity; other sources only affect the panel background.
        if (dragInfo.getSource().getType() == 
            DropTargetType.FLOATING_PANEL) {
            ((FloatingPanel)dragInfo.getSource()).setOpaque(true);
        }
    }

    @Override
    public void onEnter(DragInfo dragInfo) {
        // Highlighted while a drag is over the bottom panel.
        owner.bottomPanel.setBackground(ThemeResources.dropHighlight);
        if (dragInfo.getSource().getType() == 
            DropTargetType.FLOATING_PANEL) {
            ((FloatingPanel)dragInfo.getSource()).setOpaque(false);
        }
    }
}
