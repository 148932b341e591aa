package com.synezo.evc.gui.main.dialogs.businessObject;

import com.synezo.evc.model.businessObjects.BusinessObjectAttribute;

import javafx.scene.control.ListCell;

/**
 * Shows an attribute as "DataMaster.attribute", e.g. "Customers.city".
 */
class CategoryItemCell extends ListCell<BusinessObjectAttribute> {

    final CategoryItemValuesDialogPane dialogPane;

    CategoryItemCell(CategoryItemValuesDialogPane dialogPane) {
        super();
        this.dialogPane = dialogPane;
    }

    @Override
    public void updateItem(BusinessObjectAttribute item, boolean empty) {
        super.updateItem(item, empty);

        // Text is set only for non-empty cells, where item is non-null.
        if (!empty) {
            this.setText(item.getBusinessObject().getName() + "." + item.getName());
        }
    }
}
