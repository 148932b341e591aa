package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFRectangle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

public class RectangleDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected LookNFeel createNewFeel() {
        // Rectangles start with corner radius enabled on the border; every other value keeps
        // LnFRectangle's own default.
        LookNFeel newFeel = new LnFRectangle();
        newFeel.getBorderStyle().setHasCornerRadius(true);
        return newFeel;
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("rectangle");
    }
}
