/*
 * Reacts to drags over one sash of a palette container. Moving recolors the sash and makes a
 * dragged floating panel opaque, entering resets the color and makes it non-opaque, and dropping
 * places the dragged source at this sash's position.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DndListener;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DragInfo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd.DropTargetType;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Sash;

class DockingListener implements DndListener {

    final PaletteContainer2 owner;

    private final Sash sash;

    DockingListener(PaletteContainer2 owner, Sash sash) {
        this.owner = owner;
        this.sash = sash;
    }

    public void onDrop(DragInfo info) {
        owner.setSeparatorColor(sash);

        // Find the index
        Control[] controls = owner.sashForm.getChildren();
        // The index counts sashes up to and including this one: with children panel, sash, panel,
        // sash, panel, a drop on the second sash gives 2, and a sash not found gives the total
        // number of sashes.
        int index = 0;
        for (int i = 0; i < controls.length; i++) {
            Control control = controls[i];
            if (control instanceof Sash) {
                index++;
                if (control == sash) {
                    break;
                }
            }
        }
        owner.dropOnSash(info.getSource(), index);
    }

    public void onMove(DragInfo info) {
        owner.setSeparatorColor(sash);
        if (info.getSource().getType() == DropTargetType.FLOATING_PANEL) {
            ((FloatingPanel) info.getSource()).setOpaque(true);
        }
    }

    public void onEnter(DragInfo info) {
        owner.resetSeparatorColor(sash);
        if (info.getSource().getType() == DropTargetType.FLOATING_PANEL) {
            ((FloatingPanel) info.getSource()).setOpaque(false);
        }
    }

}
