package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFTable;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

/**
 * Tables start from a bare LnFTable, and the title comes from the "table" bundle entry.
 */
public class TableDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected LookNFeel createNewFeel() {
        return new LnFTable();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("table");
    }
}
