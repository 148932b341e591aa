package com.synezo.evc.gef.utils;

import com.synezo.evc.gef.viewers.layout.visuals.text.TextFont;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.font.FontFace;

/**
 * Turns the font settings of a look into the font its text is drawn with.
 */
public class FontUtils {

    private FontUtils() {
    }

    /**
     * The look's font: the family and face of its font style at its size; the default face at the
     * default size when the look has no font style.
     */
    public static TextFont toTextFont(ElementLookAndFeel look) {
        FontStyle fontStyle = look == null ? null : look.getFontStyle();
        if (fontStyle == null) {
            fontStyle = new FontStyle();
        }
        FontFace face = fontStyle.getFontFace() != null ? fontStyle.getFontFace() : FontFace.createDefault();
        return new TextFont(face.getFamily(), face.getFontName(), fontStyle.getFontSize());
    }
}
