/*
 * Text cell defaults entry: new looks start as a bare LnFTextCell, titled from the "textCell"
 * bundle text.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTextCell;

public class TextCellDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected ElementLookAndFeel createNewFeel() {
        return new LnFTextCell();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("textCell");
    }

    @Override
    public LnFTextCell buildLookNFeel() {
        // Narrowing spares callers a cast; another type throws ClassCastException.
        return (LnFTextCell) super.buildLookNFeel();
    }
}
