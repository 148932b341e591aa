package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFListadoCell;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

/**
 * Header cells share LnFListadoCell with row cells; only the bundle text differs.
 */
public class HeaderCellDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected LookNFeel createNewFeel() {
        return new LnFListadoCell();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("headerCell");
    }
}
