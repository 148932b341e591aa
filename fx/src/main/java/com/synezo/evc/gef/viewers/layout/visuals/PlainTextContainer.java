/*
 * A text container that, on construction, builds an EditableTextFigure with flags false and true
 * and attaches it as its figure.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.viewers.layout.visuals.text.EditableTextFigure;
import com.synezo.evc.gef.viewers.layout.visuals.text.RichTextEditor;

public class PlainTextContainer extends TextContainer {

    public PlainTextContainer() {
        attachFigure();
    }

    @Override
    protected RichTextEditor createFigure() {
        return new EditableTextFigure(false, true);
    }
}
