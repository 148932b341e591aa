package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Definition of the visual aspect for a resizable layout with a default size
 */
public class SizedLookAndFeel extends LayoutLookAndFeel
{   
    /**
     * Create a new SizedLookAndFeel
     */
    public SizedLookAndFeel()
    {   
        super();
        // Replaces the background, border and transparency styles made by the LayoutLookAndFeel
        // initializers with fresh ones. It then sets a visible border, a 181 x 101 size,
        // SOUTH_EAST resizing, and new layout and blending styles.
        super.backgroundStyle = new BackgroundStyle(this);
        super.borderStyle = new BorderStyle(this);
        this.borderStyle.setVisible(true);
        super.transparencyStyle = new TransparencyStyle(this);
        this.dimensionStyle.setWidth(181.0);
        this.dimensionStyle.setHeight(101.0);
        this.dimensionStyle.setResizeProperties(DimensionStyle.ResizeProperties.SOUTH_EAST);
        this.layoutStyle = new LayoutStyle(this);
        this.blendingStyle = new BlendingStyle(this);
    }

    /**
     * Creates a sized lookandfeel using source to set its values.
     * @param source the instance from which copy the values
     */
    public SizedLookAndFeel(LayoutLookAndFeel source)
    {
        // The implicit super() first builds LayoutLookAndFeel defaults, which are replaced here.
        // Styles are assigned directly without setLookAndFeel, and the border is copied for
        // this owner with copyFor. Resizing is forced to SOUTH_EAST whatever the source had.
        this.backgroundStyle = source.getBackgroundStyle().copy();
        this.borderStyle = source.getBorderStyle().copyFor(this);
        super.transparencyStyle = source.getTransparencyStyle().copy();
        this.dimensionStyle = source.getDimensionStyle().copy();
        this.positioningStyle = source.getPositioningStyle().copy();
        this.dimensionStyle.setResizeProperties(DimensionStyle.ResizeProperties.SOUTH_EAST);
        // The source may have no layout style; a fresh one bound to this owner is used instead.
        if(source.getLayoutStyle() == null)
        {
            this.layoutStyle = new LayoutStyle(this);
        }
        else
        {
            this.layoutStyle = source.getLayoutStyle().copy();
        }

        // Blending is never taken from source; it is always a new default.
        this.blendingStyle = new BlendingStyle(this);
    }
    
    @Override
    public ElementLookAndFeel copy()
    {
        // Starts from the 181 x 101 defaults, which are all overwritten by copies of this
        // instance's styles.
        SizedLookAndFeel lookAndFeel = new SizedLookAndFeel();
        BackgroundStyle thisBackgroundStyle = this.getBackgroundStyle();
        lookAndFeel.setBackgroundStyle(thisBackgroundStyle.copy());
        BorderStyle thisBorderStyle = this.getBorderStyle();
        lookAndFeel.setBorderStyle(thisBorderStyle.copyFor(lookAndFeel));
        DimensionStyle thisDimensionStyle = this.getDimensionStyle();
        lookAndFeel.setDimensionStyle(thisDimensionStyle.copy());
        PositioningStyle thisPositioningStyle = this.getPositioningStyle();
        lookAndFeel.setPositioningStyle(thisPositioningStyle.copy());
        TransparencyStyle thisTransparencyStyle = this.getTransparencyStyle();
        lookAndFeel.setTransparencyStyle(thisTransparencyStyle.copy());
        LayoutStyle thisLayoutStyle = this.getLayoutStyle();
        lookAndFeel.setLayoutStyle(thisLayoutStyle.copy());
        BlendingStyle blendingStyle = this.getBlendingStyle();
        lookAndFeel.setBlendingStyle(blendingStyle.copy());
        return lookAndFeel;
    }
    
    @Override
    public List<CssStyle> getStyles()
    {
        List<CssStyle> stylesList = new LinkedList<CssStyle>();
        stylesList.add(dimensionStyle);
        stylesList.add(positioningStyle);
        stylesList.add(backgroundStyle);
        stylesList.add(borderStyle);
        stylesList.add(transparencyStyle);
        stylesList.add(layoutStyle);
        stylesList.add(blendingStyle);
        return stylesList;
    }
}
