package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ColoredLookAndFeel;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;

public class ButtonDefaults extends TextBoxDefaults{

    @Override
    protected ElementLookAndFeel createNewFeel() {

        // Replaces the inherited LnFTextBox with ColoredLookAndFeel, so corner radius has to be enabled
        // again here.
        ElementLookAndFeel newFeel = new ColoredLookAndFeel();
        newFeel.getBorderStyle().setHasCornerRadius(true);
        return newFeel;
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("button");
    }

    @Override
    public ColoredLookAndFeel buildLookNFeel() {
        return (ColoredLookAndFeel) super.buildLookNFeel();
    }
}
