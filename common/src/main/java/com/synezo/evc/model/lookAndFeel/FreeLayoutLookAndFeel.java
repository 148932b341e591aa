/*
 * Describes a free-form layout: new instances get background fill type 0, layout type FREE and a
 * height of 30, and keep the parent's width of 0. copy and getStyles follow LayoutLookAndFeel, but
 * copy builds a new instance of this class, so the result stays a FreeLayoutLookAndFeel.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Definition of the visual aspect for a layout in free style
 */
public class FreeLayoutLookAndFeel extends LayoutLookAndFeel
{   
    /**
     * Create a new FreeLayoutLookAndFeel
     */
    public FreeLayoutLookAndFeel()
    {   
        super();
        // Applied after super() has built the background, layout and dimension styles; for
        // example, a new instance is 0 wide and 30 high.
        super.backgroundStyle.setFillType(0);
        super.layoutStyle.setLayoutType(LayoutStyle.LayoutType.FREE);
        this.dimensionStyle.setHeight(30.0);
    }

    
    @Override
    public ElementLookAndFeel copy()
    {
        FreeLayoutLookAndFeel lookAndFeel = new FreeLayoutLookAndFeel();
        BackgroundStyle thisBackgroundStyle = this.getBackgroundStyle();
        lookAndFeel.setBackgroundStyle(thisBackgroundStyle.copy());
        BorderStyle thisBorderStyle = this.getBorderStyle();
        // The border is copied with copyFor so it is built for the new owner, while the other
        // copies are bound to it by their setters through setLookAndFeel.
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
