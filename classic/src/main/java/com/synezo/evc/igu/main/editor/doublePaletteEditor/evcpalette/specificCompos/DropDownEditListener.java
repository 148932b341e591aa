/*
 * Opens the category item values dialog on the panel's category item and writes the results back
 * to the panel. This happens only when the dialog returns 0 and reports a change. The panel then
 * receives the new type name and values, plus new default values for drop-down styles. An
 * "Operation" event follows.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.gui.dialogs.CategoryItemValuesDialog;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.businessObjects.style.NativeDropDown;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class DropDownEditListener implements SelectionListener {

    final CategoryItemPropertiesPanel owner;

    DropDownEditListener(CategoryItemPropertiesPanel owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        CategoryItemValuesDialog dialog = new CategoryItemValuesDialog(Application.getMainShell(), CategoryItemPropertiesPanel.getCategoryItem(owner));
        // Both conditions are required. A result of 0 with no change, or any other result, leaves
        // the panel untouched and fires nothing.
        if (dialog.openDialog() == 0 && dialog.hasChanged()) {
            CategoryItemPropertiesPanel.setAttributeType(owner, dialog.getTypeName());
            CategoryItemPropertiesPanel.setValues(owner, dialog.getValues());
            // The style is read after setAttributeType has run. Only DropDown and NativeDropDown
            // styles take the dialog's new defaults; other styles keep their current defaults.
            if (CategoryItemPropertiesPanel.getCategoryItem(owner).getAttributeStyle() instanceof DropDown || CategoryItemPropertiesPanel.getCategoryItem(owner).getAttributeStyle() instanceof NativeDropDown) {
                CategoryItemPropertiesPanel.setDefaultValues(owner, dialog.getNewDefaultValues());
            }
            owner.firePropertyChange("Operation", null, null);
        }
    }


}
