package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

/**
 * Row cell text starts from LnFAttributeForm rather than extending TextBoxDefaults, so it gets no
 * corner radius.
 */
public class RowCellTextDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected LookNFeel createNewFeel() {
        return new LnFAttributeForm();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("rowCellText");
    }
}
