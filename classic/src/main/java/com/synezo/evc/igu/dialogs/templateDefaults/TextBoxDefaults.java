/*
 * Base for text-box-like defaults: a new look is an LnFTextBox with corner radius on, and
 * subclasses supply the title.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;

public abstract class TextBoxDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected ElementLookAndFeel createNewFeel() {
        ElementLookAndFeel newFeel = new LnFTextBox();
        newFeel.getBorderStyle().setHasCornerRadius(true);
        return newFeel;
    }
}
