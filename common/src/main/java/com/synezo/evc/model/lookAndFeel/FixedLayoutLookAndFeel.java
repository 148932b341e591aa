/*
 * Describes a layout whose new instances start at 260 by 120 with background fill type 1, on top
 * of what LayoutLookAndFeel sets up. copy rebuilds an instance of this class and swaps in copies
 * of its seven styles, and getStyles lists the same seven in the same order as the parent class.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Definition of the visual aspect for a layout with a fixed default size
 */
public class FixedLayoutLookAndFeel extends LayoutLookAndFeel
{   
    /**
     * Create a new FixedLayoutLookAndFeel
     */
    public FixedLayoutLookAndFeel()
    {   
        super();
        // Runs after super(), so it acts on the background already made by LayoutLookAndFeel's
        // field initializers; the 260 by 120 size below replaces the parent's 0 by 0.
        super.backgroundStyle.setFillType(1);
        this.dimensionStyle.setWidth(260.0);
        this.dimensionStyle.setHeight(120.0);
    }

    
    @Override
    public ElementLookAndFeel copy()
    {
        // The new instance's defaults are all overwritten below, so the copy carries this
        // instance's values; every style here must be non-null, or the call to copy() on it throws
        // a NullPointerException.
        FixedLayoutLookAndFeel lookAndFeel = new FixedLayoutLookAndFeel();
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
