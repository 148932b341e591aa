/*
 * Row cell text defaults entry: a new look starts as a bare LnFAttributeForm, not the rounded
 * LnFTextBox used for header cell text.
 */
package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;

public class RowCellTextDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected ElementLookAndFeel createNewFeel() {
        return new LnFAttributeForm();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("rowCellText");
    }
}
