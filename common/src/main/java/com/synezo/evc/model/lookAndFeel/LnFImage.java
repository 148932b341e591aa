/*
 * Builds an image's look from border, transparency and SVG background styles added to the
 * inherited dimension and positioning styles, each created bound to the new look. The setters
 * rebind a replacement style to this look, getClone builds a fresh look and swaps in copies of
 * each style, and getStyles lists all five.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * The look of an image: border, transparency and SVG background styles on top of the inherited
 * dimension and positioning styles. It holds no background style, as the image's own picture
 * fills the figure (the newer model's image look, FullStyleLookAndFeel, holds none either).
 */
public class LnFImage extends LookNFeel
{

    private BorderStyle borderStyle;
    private TransparencyStyle transparencyStyle;
    private SVGBackgroundStyle svgBackgroundStyle;

    public LnFImage()
    {
        super();
        borderStyle = new BorderStyle(this);
        transparencyStyle = new TransparencyStyle(this);
        svgBackgroundStyle = new SVGBackgroundStyle(this);
    }

    @Override
    public BorderStyle getBorderStyle()
    {
        return borderStyle;
    }

    @Override
    public void setBorderStyle(BorderStyle _borderStyle)
    {
        // The incoming style is sized from the current one before the field is overwritten, so
        // this line must stay first; a null argument fails here, unlike the other setters, which
        // accept null.
        _borderStyle.adjustSize(getBorderStyle());
        borderStyle = _borderStyle;
        borderStyle.setLookNFeel(this);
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

    @Override
    public SVGBackgroundStyle getSvgBackgroundStyle()
    {
        return svgBackgroundStyle;
    }

    @Override
    public void setSvgBackgroundStyle(SVGBackgroundStyle _svgBackgroundStyle)
    {
        svgBackgroundStyle = _svgBackgroundStyle;
        if (_svgBackgroundStyle != null)
        {
            svgBackgroundStyle.setLookNFeel(this);
        }
    }

    @Override
    public LookNFeel getClone()
    {
        LnFImage clone = new LnFImage();
        // The border is copied with copyFor, given the clone, while the other styles use getClone
        // or copy and are then bound to the clone by its setters.
        clone.setBorderStyle(this.getBorderStyle().copyFor(clone));
        clone.setDimensionStyle(this.getDimensionStyle().getClone());
        clone.setPositioningStyle(this.getPositioningStyle().getClone());
        clone.setTransparencyStyle(this.getTransparencyStyle().getClone());
        clone.setSvgBackgroundStyle(this.getSvgBackgroundStyle().copy());
        return clone;
    }

    @Override
    public List<CssStyle> getStyles()
    {
        // A new list on each call, in the order dimension, positioning, border, transparency, SVG
        // background.
        final List<CssStyle> styles = new LinkedList<CssStyle>();
        styles.add(dimensionStyle);
        styles.add(positioningStyle);
        styles.add(borderStyle);
        styles.add(transparencyStyle);
        styles.add(svgBackgroundStyle);
        return styles;
    }
}
