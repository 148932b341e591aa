package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.font.FontFace;

import java.util.ArrayList;
import java.util.List;

/**
 * The character settings of a text: its font (face and size) and how it is set (color, alignment,
 * spacing, ...). A look and feel's text font holder and a library's font widgets hold one.
 */
public class CharacterStyle extends CssStyle implements Copyable {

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
    public CharacterStyle copy() {
        return duplicate();
    }

    /** Copies the given properties of another pair's text and font styles into this one's. */
    @Override
    public void copyFrom(CssStyle source, List<StyleProperty> properties) {
        if (source instanceof CharacterStyle) {
            CharacterStyle other = (CharacterStyle) source;
            if (textStyle != null && other.textStyle != null) {
                textStyle.copyFrom(other.textStyle, properties);
            }
            if (fontStyle != null && other.fontStyle != null) {
                fontStyle.copyFrom(other.fontStyle, properties);
            }
        } else if (source instanceof TextStyle && textStyle != null) {
            textStyle.copyFrom(source, properties);
        } else if (source instanceof FontStyle && fontStyle != null) {
            fontStyle.copyFrom(source, properties);
        }
    }

    /** The text style's properties, then the font style's. */
    @Override
    public List<StyleProperty> getPropertyKeys() {
        List<StyleProperty> keys = new ArrayList<>();
        if (textStyle != null) {
            keys.addAll(textStyle.getPropertyKeys());
        }
        if (fontStyle != null) {
            keys.addAll(fontStyle.getPropertyKeys());
        }
        return keys;
    }

    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_TEXT_STYLE.getName();
    }

    @Override
    public boolean isSameAs(CssStyle style) {
        if (!(style instanceof CharacterStyle)) {
            return false;
        }
        CharacterStyle other = (CharacterStyle) style;
        return sameStyles(textStyle, other.textStyle) && sameStyles(fontStyle, other.fontStyle);
    }

    private static boolean sameStyles(CssStyle one, CssStyle other) {
        return one == null ? other == null : other != null && one.isSameAs(other);
    }

    /** The text and font properties that differ from the other pair's. */
    @Override
    public List<StyleProperty> getChangedProperties(CssStyle styleValue) {
        List<StyleProperty> changed = new ArrayList<>();
        if (styleValue instanceof CharacterStyle) {
            CharacterStyle other = (CharacterStyle) styleValue;
            if (textStyle != null && other.textStyle != null) {
                changed.addAll(textStyle.getChangedProperties(other.textStyle));
            }
            if (fontStyle != null && other.fontStyle != null) {
                changed.addAll(fontStyle.getChangedProperties(other.fontStyle));
            }
        }
        return changed;
    }

    /** The pair of the text styles' and the font styles' common values. */
    @Override
    public CssStyle intersect(CssStyle style) {
        if (!(style instanceof CharacterStyle)) {
            return this;
        }
        CharacterStyle other = (CharacterStyle) style;
        TextStyle text = textStyle != null && other.textStyle != null ? (TextStyle) textStyle.intersect(other.textStyle) : textStyle;
        FontStyle font = fontStyle != null && other.fontStyle != null ? (FontStyle) fontStyle.intersect(other.fontStyle) : fontStyle;
        return new CharacterStyle(text, font);
    }

    @Override
    public Class getStyleClass() {
        return CharacterStyle.class;
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyleType.TEXT_FONT;
    }

    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        List<Property<? extends Copyable>> references = new ArrayList<>();
        if (textStyle != null) {
            references.addAll(textStyle.getValueReferences());
        }
        if (fontStyle != null) {
            references.addAll(fontStyle.getValueReferences());
        }
        return references;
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
