package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFRichText;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

public class RichTextDefaults extends TextBoxDefaults {

    @Override
    protected LookNFeel createNewFeel() {
        // Overrides the LnFTextBox from TextBoxDefaults, so corner radius is set again on the
        // LnFRichText.
        LookNFeel newFeel = new LnFRichText();
        newFeel.getBorderStyle().setHasCornerRadius(true);
        return newFeel;
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("richText");
    }
}
