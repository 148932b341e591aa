package com.synezo.evc.igu.dialogs.templateDefaults;

import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TriangleStyle;

/**
 * Triangles get no corner radius, unlike rectangles; the look is a bare TriangleStyle.
 */
public class TriangleDefaults extends AbstractTemplateDefaultCompo {

    @Override
    protected ElementLookAndFeel createNewFeel() {
        return new TriangleStyle();
    }

    @Override
    protected String getBundleKey() {
        return resourceBundle.getString("triangle");
    }
}
