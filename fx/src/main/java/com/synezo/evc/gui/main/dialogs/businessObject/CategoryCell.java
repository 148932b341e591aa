/*
 * Renders a business object list entry as the object's name; empty cells get null text, so a
 * reused cell shows nothing left over from an earlier item.
 */
package com.synezo.evc.gui.main.dialogs.businessObject;

import com.synezo.evc.model.businessObjects.BusinessObject;

import javafx.scene.control.ListCell;

class CategoryCell extends ListCell<BusinessObject> {

    final CategoryItemValuesDialogPane dialogPane;

    CategoryCell(CategoryItemValuesDialogPane dialogPane) {
        super();
        this.dialogPane = dialogPane;
    }

    @Override
    public void updateItem(BusinessObject item, boolean empty) {
        super.updateItem(item, empty);

        if (!empty) {
            this.setText(item.getName());
        } else {
            this.setText(null);
        }
    }
}
