package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.StyleMapper.ListadoCellLookAndFeel;

/**
 * Row cells start from a bare ListadoCellLookAndFeel, the same type header cells use.
 */
public class RowCellDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected ElementLookAndFeel createNewFeel() {
        return new ListadoCellLookAndFeel();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("rowCell");
    }
}
