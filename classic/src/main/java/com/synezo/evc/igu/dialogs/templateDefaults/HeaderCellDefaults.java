package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.StyleMapper.ListadoCellLookAndFeel;

/**
 * Header cells share ListadoCellLookAndFeel with row cells; only the bundle text differs.
 */
public class HeaderCellDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected ElementLookAndFeel createNewFeel() {
        return new ListadoCellLookAndFeel();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("headerCell");
    }
}
