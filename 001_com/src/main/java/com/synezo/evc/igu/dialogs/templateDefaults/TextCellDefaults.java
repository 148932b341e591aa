package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFTextCell;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

/**
 * Text cells start from a bare LnFTextCell with no border preset.
 */
public class TextCellDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected LookNFeel createNewFeel() {
        return new LnFTextCell();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("textCell");
    }
}
