/*
 * A text container whose figure is a RichTextEditor with flags true and false; unlike the plain
 * and bordered variants, it does not attach the figure on construction.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.viewers.layout.visuals.text.RichTextEditor;

public class TopBorderTextContainer extends TextContainer {

    @Override
    protected RichTextEditor createFigure() {
        return new RichTextEditor(true, false);
    }

}
