/*
 * Takes the styles of PlainBorderedTextLookAndFeel and clears the rotation field after the
 * superclass constructor. copy and getStyles both leave rotation out, and getStyles also omits
 * margin and effect.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.ArrayList;
import java.util.List;

/**
 * Look and feel for elements with text, border but unrotatable
 */
public class UnrotatedBorderedTextLookAndFeel extends  PlainBorderedTextLookAndFeel{
    /**
     * Sole constructor with default style values
     */
    public UnrotatedBorderedTextLookAndFeel() {
        super();
        // Runs after super(), so it clears the rotation style the superclass constructor created.
        rotation = null;
    }


    /** {@inheritDoc} */
    @Override
    public ElementLookAndFeel copy() {
        // Rotation is not copied, and margin and effect copies are made even though getStyles
        // leaves them out.
        PlainBorderedTextLookAndFeel lf = new UnrotatedBorderedTextLookAndFeel();

        lf.setBackgroundStyle(getBackgroundStyle().copy());
        lf.setBorderStyle(getBorderStyle().copyFor(lf));
        lf.setMarginStyle(getMarginStyle().copyFor(lf));
        lf.setDimensionStyle(getDimensionStyle().copy());
        lf.setPositioningStyle(getPositioningStyle().copy());
        lf.setTransparencyStyle(getTransparencyStyle().copy());
        lf.setTextStyle(getTextStyle().copy());
        lf.setFontStyle(getFontStyle().copy());
        lf.setPaddingStyle(getPaddingStyle().copyFor(lf));
        lf.getTextFontHolder().copyFrom(getTextFontHolder(), lf);
        lf.setBlendingStyle(getBlendingStyle().copy());

        return lf;
    }
    /** {@inheritDoc} */
    @Override
    public List<CssStyle> getStyles() {
        // Nine styles in an ArrayList, ordered dimension, positioning, background, border, text,
        // font, transparency, padding, blending; rotation, margin and effect are left out.
        List<CssStyle> styles = new ArrayList<CssStyle>();
        styles.add(dimensionStyle);
        styles.add(positioningStyle);
        styles.add(background);
        styles.add(border);
        styles.add(text);
        styles.add(font);
        styles.add(transparency);
        styles.add(padding);
        styles.add(blending);
        return styles;
    }
}
