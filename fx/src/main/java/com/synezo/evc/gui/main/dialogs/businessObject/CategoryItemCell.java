/*
 * Renders an object attribute list entry as its owning data master's name and its own name joined
 * by a dot; empty cells get null text.
 */
package com.synezo.evc.gui.main.dialogs.businessObject;

import com.synezo.evc.model.businessObjects.ObjectAttribute;

import javafx.scene.control.ListCell;

class CategoryItemCell extends ListCell<ObjectAttribute> {

    final CategoryItemValuesDialogPane dialogPane;

    CategoryItemCell(CategoryItemValuesDialogPane dialogPane) {
        super();
        this.dialogPane = dialogPane;
    }

    @Override
    public void updateItem(ObjectAttribute item, boolean empty) {
        super.updateItem(item, empty);

        // Text is set for non-empty cells, where item is non-null, and cleared otherwise.
        if (!empty) {
            // An attribute named status on a data master named Order shows as Order.status.
            this.setText(item.getDataMaster().getName() + "." + item.getName());
        } else {
            this.setText(null);
        }
    }
}
