/*
 * A text container that, on construction, builds a RichTextEditor with flags false and true and
 * attaches it.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.viewers.layout.visuals.text.RichTextEditor;

public class BorderedTextContainer extends TextContainer {

    public BorderedTextContainer() {
        attachFigure();
    }

    @Override
    protected RichTextEditor createFigure() {
        return new RichTextEditor(false, true);
    }


}
