package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * The grid view combo of a {@link GridViewPalette}: choosing another grid view stores its name
 * and fires an "Operation" change.
 */
class GridViewSelectListener implements ModifyListener {
    final GridViewPalette owner;

    GridViewSelectListener(GridViewPalette owner) {
        this.owner = owner;
    }

    public void modifyText(ModifyEvent e) {
        String name = GridViewPalette.getCombo(owner).getText();
        if (!name.equals(GridViewPalette.getSelectedName(owner))) {
            GridViewPalette.setSelectedName(owner, name);
            owner.firePropertyChange("Operation", null, null);
        }
    }
}
