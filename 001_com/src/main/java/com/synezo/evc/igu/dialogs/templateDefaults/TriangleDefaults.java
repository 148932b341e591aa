package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.LnFTriangle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

/**
 * Triangles get no corner radius, unlike rectangles; the look is a bare LnFTriangle.
 */
public class TriangleDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected LookNFeel createNewFeel() {
        return new LnFTriangle();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("triangle");
    }
}
