/*
 * Lets the user edit the display style of the attribute selected in a BusinessObjectDialog's
 * attributes table. It finds the first selected row and reads the ActionDescriptor stored as that
 * row's data. It then picks a dialog by the attribute type named in the descriptor's description.
 * Category and MultiCategory types get an AttributeStyleDialog that also sets default values.
 * Other types get a StylePickerDialog, but only when they offer more than one style. The chosen
 * values are written back into the ActionDescriptor.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.style.StyleUtils;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class StyleEditSelectionListener implements SelectionListener {
    final BusinessObjectDialog owner;

    StyleEditSelectionListener(BusinessObjectDialog owner) {
        this.owner = owner;
    }

    public void widgetDefaultSelected(SelectionEvent event) {
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // When GefUtilities.macPlatform is set, the viewer's first selected element is refreshed
        // before the table rows are read.
        if (GefUtilities.macPlatform) {
            IStructuredSelection ss = (IStructuredSelection)BusinessObjectDialog.getAttributesViewer(owner)
                            .getSelection();
            BusinessObjectDialog.getAttributesViewer(owner).refresh(ss.getFirstElement());
        }

        boolean selected = false;
        int selPosition = 0;

        // the loop leaves selPosition one past the selected row
        for (selPosition = 0; selPosition < BusinessObjectDialog.getAttributesTable(owner).getItemCount() && !selected; selPosition++) {
            if (BusinessObjectDialog.getAttributesTable(owner).getTable().isSelected(selPosition)) {
                selected = true;
            }

        }

        if (!selected || selPosition < 1) {
            return;
        }

        // For example, with row 2 selected the loop tests rows 0 to 2 and stops with selPosition
        // at 3, so item 3 - 1 = 2 is read.
        ActionDescriptor selectedAttribute = (ActionDescriptor)BusinessObjectDialog.getAttributesTable(owner)
                        .getItem(selPosition - 1).getData();

        if (selectedAttribute == null) {
            return;
        }

        // The type is looked up from the translated attribute name held in description.
        AttributeType attType = StyleUtils.getTypeFromTranslatedName(selectedAttribute.description);

        if (attType instanceof Category || attType instanceof MultiCategory) {
            AttributeStyleDialog styleDialog = new AttributeStyleDialog(owner.getShell(),
                            selectedAttribute);
            styleDialog.openDialog();
            selectedAttribute.style = styleDialog.getSelectedStyle();
            selectedAttribute.values = styleDialog.getDefaultValues();
            // The table column is refreshed only when the dialog's operation mode is not 0.
            if (BusinessObjectDialog.getOperationMode(owner) != 0) {
                BusinessObjectDialog.refreshColumnFor(owner, selectedAttribute);
            }
        } else {

            if (attType.getStyles().size() > 1) { // if there's only one
                                                                   // style, it does not make sense
                                                                   // to set it
                StylePickerDialog dlg = new StylePickerDialog(owner.getShell(),
                                selectedAttribute);
                dlg.openDialog();
                selectedAttribute.style = dlg.getSelectedStyle();
            }
        }
    }

}
