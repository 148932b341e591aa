/*
 * Rich text defaults entry: the rounded new look is titled from the "richText" bundle text, and
 * built looks are handed back as TextSizedLookAndFeel.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TextSizedLookAndFeel;

public class RichTextDefaults extends TextBoxDefaults {

    @Override
    protected ElementLookAndFeel createNewFeel() {
        // Overrides the LnFTextBox from TextBoxDefaults, so corner radius is set again on the
        // TextSizedLookAndFeel.
        ElementLookAndFeel newFeel = new TextSizedLookAndFeel();
        newFeel.getBorderStyle().setHasCornerRadius(true);
        return newFeel;
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("richText");
    }

    @Override
    public TextSizedLookAndFeel buildLookNFeel() {
        // If the base build returns another type, this cast throws ClassCastException.
        return (TextSizedLookAndFeel) super.buildLookNFeel();
    }
}
