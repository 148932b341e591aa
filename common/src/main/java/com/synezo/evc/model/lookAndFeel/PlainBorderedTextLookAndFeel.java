/*
 * Text look and feel that replaces every inherited style with a fresh one bound to itself, with a
 * hidden, uniform border, vertical alignment 2 and word wrap. copy rebuilds an instance with these
 * defaults, then overwrites each style with a copy of the source's, binding border, margin and
 * padding through copyFor. UnrotatedBorderedTextLookAndFeel builds on this class.
 */
package com.synezo.evc.model.lookAndFeel;

/**
 * Look and feel for elements with text and border.
 */
public class PlainBorderedTextLookAndFeel extends TextLookAndFeel {
    /**
     * Sole constructor with default style values.
     */
    public PlainBorderedTextLookAndFeel() {
        // Each field gets a new style created with this, so nothing the superclass set on them
        // carries over.
        background = new BackgroundStyle(this);
        border = new BorderStyle(this);
        // Unlike the other bordered variants no width is set, so the border keeps the width
        // BorderStyle starts with.
        border.setVisible(false);
        border.setUniform(true);
        font = new FontStyle(this);
        text = new TextStyle(this);
        text.setVerticalAlignment(2);
        text.setWordWrap(true);
        padding = new PaddingStyle(this);
        transparency = new TransparencyStyle(this);
        rotation = new RotationStyle(this);
        margin = new MarginStyle(this);
        blending = new BlendingStyle(this);
        effect = new EffectStyle(this);
    }

    /** {@inheritDoc} */
    @Override
    public ElementLookAndFeel copy() {
        // Starts from the defaults above; every style set below overwrites one of them.
        PlainBorderedTextLookAndFeel lf = new PlainBorderedTextLookAndFeel();

        lf.setBackgroundStyle(getBackgroundStyle().copy());
        // copyFor binds the border and margin copies to lf.
        lf.setBorderStyle(getBorderStyle().copyFor(lf));
        lf.setMarginStyle(getMarginStyle().copyFor(lf));
        lf.setDimensionStyle(getDimensionStyle().copy());
        lf.setPositioningStyle(getPositioningStyle().copy());
        lf.setTransparencyStyle(getTransparencyStyle().copy());
        lf.setTextStyle(getTextStyle().copy());
        lf.setFontStyle(getFontStyle().copy());
        // Padding is bound to lf through copyFor as well.
        lf.setPaddingStyle(getPaddingStyle().copyFor(lf));
        lf.setRotationStyle(getRotationStyle().copy());
        // The new instance's holder is filled in place from the source holder, with lf as its
        // owner.
        lf.getTextFontHolder().copyFrom(getTextFontHolder(), lf);
        lf.setBlendingStyle(getBlendingStyle().copy());
        lf.setEffectStyle(getEffectStyle().copy());

        return lf;
    }
}
