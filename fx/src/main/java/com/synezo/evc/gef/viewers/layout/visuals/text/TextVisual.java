/*
 * Contract for visuals that show text: setting text, alignment, position, transform and style, and
 * asking for content and validity.
 */
package com.synezo.evc.gef.viewers.layout.visuals.text;

import javafx.geometry.Pos;
import javafx.scene.layout.Region;
import javafx.scene.text.TextAlignment;
import com.synezo.evc.model.lookAndFeel.TextStyle.TextTransform;

public interface TextVisual {
    void setAlignment2(TextAlignment alignment);

    void setPosition(Pos pos);

    void setTextTransform2(TextTransform transform);

    boolean isValid();

    void setText2(String text);

    boolean hasText();

    void applyStyle(TextStyle2 textStyle);

    /**
     * Whether the visual paints a background of its own behind the text.
     */
    default boolean hasBackground() {
        // Only a `Region` whose background is non-null and not empty returns true; an
        // implementation that is not a `Region` always gets false.
        return this instanceof Region && ((Region) this).getBackground() != null
               && !((Region) this).getBackground().isEmpty();
    }
}
