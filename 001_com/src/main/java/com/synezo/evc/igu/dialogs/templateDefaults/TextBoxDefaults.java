package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

/**
 * Abstract: subclasses supply getBundleKey, and those not overriding createNewFeel get an
 * LnFTextBox with corner radius.
 */
public abstract class TextBoxDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected LookNFeel createNewFeel() {
        LookNFeel newFeel = new LnFTextBox();
        newFeel.getBorderStyle().setHasCornerRadius(true);
        return newFeel;
    }
}
