package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.gef.viewers.layout.visuals.TextContainer;
import com.synezo.evc.gef.viewers.layout.visuals.text.RichTextEditor;
import com.synezo.evc.model.lookAndFeel.Style;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.operations.Operation;

import java.util.List;

/**
 * Toggleable text part that also supplies text metrics, style operations and the font faces it can
 * use, and whose text is edited in place through the text edit session.
 */
public interface TextStylePart<V extends TextContainer> extends ToggleablePart<V> {
    RichTextEditor getTextMetrics();

    Operation createStyleOperation(Style style);

    List<FontFace> getFontFaces();

    /**
     * Marks the part as edited in place, or no longer edited.
     */
    void setEditing(boolean editing);

    /**
     * Readies the visual for editing its text in place.
     */
    void prepareForEdit();

    /**
     * Puts the visual back after its text was edited in place.
     */
    void restoreAfterEdit();
}
