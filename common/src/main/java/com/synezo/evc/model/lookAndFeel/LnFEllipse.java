/*
 * Look-and-feel for an ellipse, adding background, border and transparency styles to the inherited
 * dimension and positioning styles. The constructor gives the background type code 1 and the
 * border style code 1. The setters reattach non-null replacements, getClone copies all five styles
 * into a new ellipse, and getStyles lists them.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

public class LnFEllipse extends LookNFeel
{

    private BackgroundStyle backgroundStyle;
    private BorderStyle borderStyle;
    private TransparencyStyle transparencyStyle;

    public LnFEllipse()
    {
        super();
        backgroundStyle = new BackgroundStyle(this);
        backgroundStyle.setBackgroundType(1);
        borderStyle = new BorderStyle(this);
        borderStyle.setStyle(1);
        transparencyStyle = new TransparencyStyle(this);
    }

    @Override
    public BackgroundStyle getBackgroundStyle()
    {
        return backgroundStyle;
    }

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
    public BorderStyle getBorderStyle()
    {
        return borderStyle;
    }

    /**
     * A null argument is accepted. adjustSize, measured against the current border, runs only for
     * a non-null style, and null is then stored in the field.
     */
    @Override
    public void setBorderStyle(BorderStyle _borderStyle)
    {
        if (_borderStyle != null)
        {
            _borderStyle.adjustSize(getBorderStyle());
        }
        borderStyle = _borderStyle;
        if (_borderStyle != null)
        {
            borderStyle.setLookNFeel(this);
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
    
    @Override
    public LookNFeel getClone()
    {
        // The constructor's type code 1 and style code 1 are overwritten: the border comes from
        // copyFor(clone) and the other four styles from getClone.
        LnFEllipse clone = new LnFEllipse();
        clone.setBackgroundStyle(this.getBackgroundStyle().getClone());
        clone.setBorderStyle(this.getBorderStyle().copyFor(clone));
        clone.setDimensionStyle(this.getDimensionStyle().getClone());
        clone.setPositioningStyle(this.getPositioningStyle().getClone());
        clone.setTransparencyStyle(this.getTransparencyStyle().getClone());
        return clone;
    }

    /**
     * @return A list containing all the previously initialized styles.
     */
    @Override
    public List<CssStyle> getStyles()
    {
        // Builds a new list on each call with five entries: dimension, positioning, background,
        // border, transparency.
        final List<CssStyle> styles = new LinkedList<CssStyle>();
        styles.add(dimensionStyle);
        styles.add(positioningStyle);
        styles.add(backgroundStyle);
        styles.add(borderStyle);
        styles.add(transparencyStyle);
        return styles;
    }
}
