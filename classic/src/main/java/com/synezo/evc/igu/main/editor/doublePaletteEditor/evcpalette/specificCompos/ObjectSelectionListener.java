/*
 * Keeps a palette's business object in step with its combo. When the combo text differs from the
 * current object's name, it looks that name up in the project's business objects manager. If the
 * lookup returns a non-null object, that object is stored and an "Operation" change is fired.
 * Otherwise the combo is rebuilt from the palette's names and set back to the current object.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Business Object Combo Selection Listener
 */
class ObjectSelectionListener implements SelectionListener {
    final DataGridCompoPalette palette;

    ObjectSelectionListener(DataGridCompoPalette palette) {
        this.palette = palette;
    }

    public void widgetDefaultSelected(SelectionEvent e) {}

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Nothing happens when the combo already shows the current object's name, so reselecting
        // the same entry fires no change.
        if (!DataGridCompoPalette.getBusinessObject(palette).getName().equals(
                DataGridCompoPalette.getBusinessObjectCombo(palette).getText2())) {
            // handle delete bo case
            if (DataGridCompoPalette.getProjectModelOf(palette).getBusiness_objects_manager().
                    getBusinessObject(DataGridCompoPalette.getBusinessObjectCombo(palette).getText2()) != null) {
                DataGridCompoPalette.setBusinessObject(palette,
                    DataGridCompoPalette.getProjectModelOf(palette).getBusiness_objects_manager()
                        .getBusinessObject(DataGridCompoPalette.getBusinessObjectCombo(palette).getText2()));

                palette.firePropertyChange("Operation", null, null);
            } else {
                // The lookup returned null. The combo list is reloaded from getBusinessObjectNames
                // and the previous object's name is reselected, so the combo never shows an object
                // the palette does not hold.
                DataGridCompoPalette.getBusinessObjectCombo(palette).setNames(
                palette.getBusinessObjectNames());
                
                DataGridCompoPalette.getBusinessObjectCombo(palette).selectItem(
                    DataGridCompoPalette.getBusinessObject(palette).getName());
            }
        }
    }
}
