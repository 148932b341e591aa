/*
 * Text-area table cell for record values of text-like fields; validate accepts a value only when
 * DataMasterUtils.isValidValue does for the attribute type fixed at construction.
 */
package com.synezo.evc.gui.main.dialogs.businessObject;

import com.synezo.evc.model.businessObjects.ObjectAttributeType;
import com.synezo.pcontrols.ptable.TextAreaTableCell;
import com.synezo.util.datamanage.DataMasterUtils;

class ValidatedTextCell extends TextAreaTableCell<EditDataMasterDialogPane.RecordRow, String> {
    final EditDataMasterDialogPane owner;
    
    /**
     * Fixed per cell, so a changed type reaches only cells made later.
     */
    private final ObjectAttributeType attributeType;

    ValidatedTextCell(EditDataMasterDialogPane owner, ObjectAttributeType attributeType) {
        super();
        this.owner = owner;
        this.attributeType = attributeType;
    }

    @Override
    protected boolean validate(String val) {
        return DataMasterUtils
                .isValidValue(attributeType, val);
    }
}
