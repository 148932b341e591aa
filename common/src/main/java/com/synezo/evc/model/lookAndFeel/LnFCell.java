/*
 * Look-and-feel for a cell, adding background, border, transparency and layout styles to the
 * inherited dimension and positioning styles. The constructor creates each one with this object as
 * parent and sets the width and height to zero. Each setter reattaches a non-null replacement.
 * getClone copies all six styles into a fresh cell, and getStyles lists them. LnFCanvas has a
 * constructor that clones this class's background, transparency, dimension and positioning styles.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

public class LnFCell extends LookNFeel
{

    protected BackgroundStyle backgroundStyle;
    protected BorderStyle borderStyle;
    protected TransparencyStyle transparencyStyle;
    protected LayoutStyle layoutStyle;

    public LnFCell()
    {
        super();
        backgroundStyle = new BackgroundStyle(this);
        borderStyle = new BorderStyle(this);
        transparencyStyle = new TransparencyStyle(this);
        dimensionStyle.setWidth(0);
        dimensionStyle.setHeight(0);

        layoutStyle = new LayoutStyle(this);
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
     * Stores the argument directly, even when it is null, with no adjustSize call against the
     * previous border; only a non-null style is reattached.
     */
    @Override
    public void setBorderStyle(BorderStyle _borderStyle)
    {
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
    public LayoutStyle getLayoutStyle()
    {
        return layoutStyle;
    }

    @Override
    public void setLayoutStyle(LayoutStyle _layoutStyle)
    {
        layoutStyle = _layoutStyle;
        if (_layoutStyle != null)
        {
            layoutStyle.setLookNFeel(this);
        }
    }
    
    /**
     * The border is copied with copyFor(clone). The layout is copied with LayoutStyle.getClone(),
     * which builds a parentless copy, so the reattach in setLayoutStyle is what ties that copy to
     * the clone.
     */
    @Override
    public LookNFeel getClone()
    {
        LnFCell clone = new LnFCell();
        clone.setBackgroundStyle(this.getBackgroundStyle().getClone());
        clone.setBorderStyle(this.getBorderStyle().copyFor(clone));
        clone.setDimensionStyle(this.getDimensionStyle().getClone());
        clone.setPositioningStyle(this.getPositioningStyle().getClone());
        clone.setTransparencyStyle(this.getTransparencyStyle().getClone());
        clone.setLayoutStyle(this.getLayoutStyle().getClone());
        return clone;
    }

    /**
     * @return A list containing all the previously initialized styles.
     */
    @Override
    public List<CssStyle> getStyles()
    {
        // Builds a new list on each call with six entries, with the layout style last.
        final List<CssStyle> styles = new LinkedList<CssStyle>();
        styles.add(dimensionStyle);
        styles.add(positioningStyle);
        styles.add(backgroundStyle);
        styles.add(borderStyle);
        styles.add(transparencyStyle);
        styles.add(layoutStyle);
        return styles;
    }

}
