package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.gef.viewers.layout.visuals.TextContainer;
import com.synezo.evc.gef.viewers.layout.visuals.text.RichTextEditor;
import com.synezo.evc.model.lookAndFeel.Style;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.operations.Operation;

import java.util.List;

/**
 * Toggleable text part that also supplies text metrics, style operations and the font faces it can
 * use.
 */
public interface TextStylePart<V extends TextContainer> extends ToggleablePart<V> {
    RichTextEditor getTextMetrics();

    Operation createStyleOperation(Style style);

    List<FontFace> getFontFaces();
}
