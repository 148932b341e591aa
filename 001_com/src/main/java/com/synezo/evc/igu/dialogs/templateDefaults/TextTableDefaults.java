package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFTextTable;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

/**
 * Text tables start from a bare LnFTextTable, unlike the LnFTable in TableDefaults.
 */
public class TextTableDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected LookNFeel createNewFeel() {
        return new LnFTextTable();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("textTable");
    }
}
