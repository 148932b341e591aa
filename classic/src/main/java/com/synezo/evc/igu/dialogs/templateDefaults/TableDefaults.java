/*
 * Table defaults entry: new looks start as a bare LnFTable, titled from the "table" bundle text,
 * and builds come back as LnFTable.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFTable;

public class TableDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected ElementLookAndFeel createNewFeel() {
        return new LnFTable();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("table");
    }

    @Override
    public LnFTable buildLookNFeel() {
        // A base build of another type makes this cast throw ClassCastException.
        return (LnFTable) super.buildLookNFeel();
    }
}
