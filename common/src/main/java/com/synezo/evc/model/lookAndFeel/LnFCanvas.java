/*
 * Look-and-feel for a canvas, adding background and transparency styles to the inherited dimension
 * and positioning styles. A new canvas has zero width and height, no resizing and a fixed
 * position. The second constructor instead takes copies of a cell look-and-feel's matching styles.
 * getClone and getStyles work on the same four styles.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

public class LnFCanvas extends LookNFeel
{

    protected BackgroundStyle backgroundStyle;
    protected TransparencyStyle transparencyStyle;

    public LnFCanvas()
    {
        super();
        backgroundStyle = new BackgroundStyle(this);
        transparencyStyle = new TransparencyStyle(this);
        dimensionStyle.setWidth(0); // no dimension
        dimensionStyle.setHeight(0);
        dimensionStyle.setResizeDimension(DimensionStyle.ResizeProperties.NONE); //Set desired resize property
        positioningStyle.setMovable(false); //can not change
    }

    /**
     * Clones the cell's background, transparency, dimension and positioning styles. The superclass
     * constructor still runs first, implicitly, and its dimension and positioning styles are
     * replaced by the copies. The zero size and fixed position set by the other constructor
     * therefore do not apply here. The copies go straight into the fields rather than through the
     * setters.
     */
    public LnFCanvas(LnFCell cellLnF)
    {
        backgroundStyle = cellLnF.getBackgroundStyle().getClone();
        transparencyStyle = cellLnF.getTransparencyStyle().getClone();
        dimensionStyle = cellLnF.getDimensionStyle().getClone();
        positioningStyle = cellLnF.getPositioningStyle().getClone();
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
        // The constructor first sets zero size and a fixed position, and then copies of this
        // canvas's dimension and positioning styles replace them.
        LnFCanvas clone = new LnFCanvas();
        clone.setBackgroundStyle(this.getBackgroundStyle().getClone());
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
        // Builds a new list on each call with four entries: dimension, positioning, background,
        // transparency.
        final List<CssStyle> styles = new LinkedList<CssStyle>();
        styles.add(dimensionStyle);
        styles.add(positioningStyle);
        styles.add(backgroundStyle);
        styles.add(transparencyStyle);
        return styles;
    }
}
