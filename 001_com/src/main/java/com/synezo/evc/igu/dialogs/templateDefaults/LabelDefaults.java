package com.synezo.evc.igu.dialogs.templateDefaults;

/**
 * Inherits the LnFTextBox with corner radius from TextBoxDefaults.
 */
public class LabelDefaults extends TextBoxDefaults{

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("label");
    }
}
