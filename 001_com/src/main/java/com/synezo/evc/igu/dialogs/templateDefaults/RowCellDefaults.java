package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFListadoCell;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

/**
 * Row cells start from a bare LnFListadoCell, the same type header cells use.
 */
public class RowCellDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected LookNFeel createNewFeel() {
        return new LnFListadoCell();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("rowCell");
    }
}
