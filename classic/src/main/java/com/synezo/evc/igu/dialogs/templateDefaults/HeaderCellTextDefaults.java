/*
 * Supplies the header cell text entry, keeping TextBoxDefaults' rounded LnFTextBox look.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

public class HeaderCellTextDefaults extends TextBoxDefaults {

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("headerCellText");
    }
}
