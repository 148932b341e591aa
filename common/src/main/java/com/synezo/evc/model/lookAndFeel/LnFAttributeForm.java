/*
 * Look-and-feel for an attribute form. It owns its own background, border, font, text,
 * transparency and padding styles, on top of the dimension and positioning styles held by
 * LookNFeel. Each style is created with this object as its parent. Each setter reattaches a
 * non-null replacement, so the style's owner matches the field that holds it. getClone builds a
 * fresh instance and swaps in copies of all eight styles, and getStyles reports the same eight.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

public class LnFAttributeForm extends LookNFeel
{

    private BackgroundStyle backgroundStyle;
    private BorderStyle borderStyle;
    private FontStyle fontStyle;
    private TextStyle textStyle;
    private TransparencyStyle transparencyStyle;
    protected PaddingStyle paddingStyle;

    /**
     * After the six styles are created, the border gets style code 1 with attributeFormBorderColor
     * and the background gets type 1. getClone overwrites these defaults with the source's copies.
     */
    public LnFAttributeForm()
    {
        super();
        backgroundStyle = new BackgroundStyle(this);
        fontStyle = new FontStyle(this);
        textStyle = new TextStyle(this);
        borderStyle = new BorderStyle(this);
        transparencyStyle = new TransparencyStyle(this);
        paddingStyle = new PaddingStyle(this);

        borderStyle.setStyle(1);
        borderStyle.setColor(EVCColor.attributeFormBorderColor);

        backgroundStyle.setBackgroundType(1);
    }

    @Override
    public BackgroundStyle getBackgroundStyle()
    {
        return backgroundStyle;
    }

    /**
     * This setter, like the font, text, padding and transparency setters, stores the argument even
     * when it is null, and reattaches only a non-null style to this look-and-feel.
     */
    @Override
    public void setBackgroundStyle(BackgroundStyle _backgroundStyle)
    {
        backgroundStyle = _backgroundStyle;
        if (_backgroundStyle != null)
        {
            backgroundStyle.setLookNFeel(this);
        }
    }

    @Override
    public FontStyle getFontStyle()
    {
        return fontStyle;
    }

    @Override
    public void setFontStyle(FontStyle _fontStyle)
    {
        fontStyle = _fontStyle;
        if (_fontStyle != null)
        {
            fontStyle.setLookNFeel(this);
        }
    }

    @Override
    public TextStyle getTextStyle()
    {
        return textStyle;
    }

    @Override
    public void setTextStyle(TextStyle _textStyle)
    {
        textStyle = _textStyle;
        if (_textStyle != null)
        {
            textStyle.setLookNFeel(this);
        }
    }

    @Override
    public BorderStyle getBorderStyle()
    {
        return borderStyle;
    }

    /**
     * The argument must be non-null, because adjustSize is called on it with the current border
     * before the null check. The new style is then stored and reattached.
     */
    @Override
    public void setBorderStyle(BorderStyle _borderStyle)
    {
        _borderStyle.adjustSize(getBorderStyle());
        borderStyle = _borderStyle;
        if (_borderStyle != null)
        {
            borderStyle.setLookNFeel(this);
        }
    }

    @Override
    public PaddingStyle getPaddingStyle()
    {
        return paddingStyle;
    }

    @Override
    public void setPaddingStyle(PaddingStyle aPaddingStyle)
    {
        paddingStyle = aPaddingStyle;
        if (aPaddingStyle != null)
        {
            paddingStyle.setLookNFeel(this);
        }
    }

    @Override
    public TransparencyStyle getTransparencyStyle()
    {
        return transparencyStyle;
    }

    @Override
    public void setTransparencyStyle(TransparencyStyle _transparencyStyle)
    {
        transparencyStyle = _transparencyStyle;
        if (_transparencyStyle != null)
        {
            transparencyStyle.setLookNFeel(this);
        }
    }

    /**
     * Replaces the fresh instance's defaults one style at a time. Border and padding are copied
     * with copyFor(clone), the others with getClone or copy, and each setter attaches its copy to
     * the clone.
     */
    @Override
    public LookNFeel getClone()
    {
        LnFAttributeForm clone = new LnFAttributeForm();

        clone.setBackgroundStyle(this.getBackgroundStyle().getClone());
        clone.setBorderStyle(this.getBorderStyle().copyFor(clone));
        clone.setDimensionStyle(this.getDimensionStyle().getClone());
        clone.setFontStyle(this.getFontStyle().copy());
        clone.setPositioningStyle(this.getPositioningStyle().getClone());
        clone.setTextStyle(this.getTextStyle().copy());
        clone.setTransparencyStyle(this.getTransparencyStyle().getClone());
        clone.setPaddingStyle(this.getPaddingStyle().copyFor(clone));

        return clone;
    }

    /**
     * @return A list containing all the previously initialized styles.
     */
    @Override
    public List<CssStyle> getStyles()
    {
        // Builds a new list on each call: the two inherited styles first, then background, border,
        // text, font, transparency and padding. A null field is added as null.
        final List<CssStyle> styles = new LinkedList<CssStyle>();
        styles.add(dimensionStyle);
        styles.add(positioningStyle);
        styles.add(backgroundStyle);
        styles.add(borderStyle);
        styles.add(textStyle);
        styles.add(fontStyle);
        styles.add(transparencyStyle);
        styles.add(paddingStyle);
        return styles;
    }

}
