/*
 * Keeps a DataListPalette's business object in step with its data-master combo. A new known name
 * replaces the object and fires "Operation"; an unknown name resets the combo.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ObjectSelectionListener2 implements SelectionListener {
    final DataListPalette palette;

    ObjectSelectionListener2(DataListPalette palette) {
        this.palette = palette;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        // Nothing to do when the combo already names the current business object.
        if (!DataListPalette.getBusinessObject(palette).getName().equals(DataListPalette.getDataMasterCombo(palette).getText2())) {
            // The name is looked up in the project's business objects manager, and null means
            // there is no such object.
            if (DataListPalette.projectOf(palette).getBusiness_objects_manager().getBusinessObject(DataListPalette.getDataMasterCombo(palette).getText2()) != null) {
                DataListPalette.setBusinessObject(palette, DataListPalette.projectOf(palette).getBusiness_objects_manager().getBusinessObject(DataListPalette.getDataMasterCombo(palette).getText2()));
                palette.firePropertyChange(
                        "Operation", null, null);
            } else {
                // Unknown name: reload the items and restore the current selection
                DataListPalette.getDataMasterCombo(palette).setItems(palette.getBusinessObjectNames());
                // Reselects the current object's name, so after setItems the combo shows the
                // object that is still in effect.
                DataListPalette.getDataMasterCombo(palette).selectItem(DataListPalette.getBusinessObject(palette).getName());
            }
        }
    }

    public void widgetDefaultSelected(SelectionEvent selectionevent) {
    }
}
