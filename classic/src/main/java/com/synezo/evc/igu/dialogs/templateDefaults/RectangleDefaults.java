package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.PlainBorderedTextLookAndFeel;

public class RectangleDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected ElementLookAndFeel createNewFeel() {
        // Rectangles start with corner radius enabled on the border; every other value keeps
        // PlainBorderedTextLookAndFeel's own default.
        ElementLookAndFeel newFeel = new PlainBorderedTextLookAndFeel();
        newFeel.getBorderStyle().setHasCornerRadius(true);
        return newFeel;
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("rectangle");
    }
}
