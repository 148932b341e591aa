/*
 * Labels keep the inherited rounded LnFTextBox default, titled from the "label" bundle text.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFTextBox;

public class LabelDefaults extends TextBoxDefaults{

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("label");
    }

    @Override
    public LnFTextBox buildLookNFeel() {
        // The narrowed return type spares callers a cast.
        return (LnFTextBox) super.buildLookNFeel();
    }
}
