package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.font.FontFace;

import java.util.List;

/**
 * The character settings of a text: its font (face and size) and how it is set (color, alignment,
 * spacing, ...). A look and feel's text font holder and a library's font widgets hold one.
 */
public class CharacterStyle implements Copyable {

    private TextStyle textStyle;
    private FontStyle fontStyle;

    public CharacterStyle(TextStyle textStyle, FontStyle fontStyle) {
        this.textStyle = textStyle;
        this.fontStyle = fontStyle;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

    public FontStyle getFontStyle() {
        return fontStyle;
    }

    public FontFace getFontFace() {
        return fontStyle.getFontFace();
    }

    public float getSize() {
        return fontStyle.getFontSize();
    }

    /** A copy with copies of both styles. */
    public CharacterStyle duplicate() {
        return new CharacterStyle(textStyle == null ? null : textStyle.copy(), fontStyle == null ? null : fontStyle.copy());
    }

    @Override
    public Copyable copy() {
        return duplicate();
    }

    /** The font files the font uses. */
    public List<StoredFile<?>> getFiles(boolean exported) {
        return fontStyle.getParameters(exported);
    }

    /**
     * Whether the settings are still those of a fresh, empty pair (a new TextStyle and FontStyle,
     * as the library's text style dialog starts from). Added for the library operations (012),
     * which give such a new text style a default name.
     */
    public boolean isEmpty() {
        return (textStyle == null || textStyle.isSameAs(new TextStyle()))
                && (fontStyle == null || fontStyle.isSameAs(new FontStyle()));
    }

    /** Whether the other holds the same text and font settings (each style's isSameAs). */
    public boolean isEquivalent(CharacterStyle other) {
        if (other == null) {
            return false;
        }
        return (textStyle == null ? other.textStyle == null : other.textStyle != null && textStyle.isSameAs(other.textStyle))
                && (fontStyle == null ? other.fontStyle == null : other.fontStyle != null && fontStyle.isSameAs(other.fontStyle));
    }
}
