package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFButton;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

public class ButtonDefaults extends TextBoxDefaults{

    @Override
    protected LookNFeel createNewFeel() {

        // Replaces the inherited LnFTextBox with LnFButton, so corner radius has to be enabled
        // again here.
        LookNFeel newFeel = new LnFButton();
        newFeel.getBorderStyle().setHasCornerRadius(true);
        return newFeel;
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("button");
    }
}
