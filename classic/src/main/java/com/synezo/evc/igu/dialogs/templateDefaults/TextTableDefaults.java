/*
 * Text table defaults entry, titled from the "textTable" bundle text; built looks come back as
 * ExtendedTableLookAndFeel.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.ExtendedTableLookAndFeel;

/**
 * Text tables start from a bare ExtendedTableLookAndFeel, unlike the LnFTable in TableDefaults.
 */
public class TextTableDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected ElementLookAndFeel createNewFeel() {
        return new ExtendedTableLookAndFeel();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("textTable");
    }

    @Override
    public ExtendedTableLookAndFeel buildLookNFeel() {
        // A base build of any other type makes this cast throw ClassCastException.
        return (ExtendedTableLookAndFeel) super.buildLookNFeel();
    }
}
