/*
 * Holds the styles for layout elements: besides the positioning and dimension styles from
 * ElementLookAndFeel, it owns a background, border, transparency, layout and blending style. Each
 * setter stores the given style and binds it to this instance through setLookAndFeel, skipping the
 * binding for null. copy builds a fresh instance and swaps in copies of every style. getStyles
 * returns a new list, and its order decides which style getStyle and getStyleByType find first.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Definition of the visual aspect for layout elements
 */
public class LayoutLookAndFeel extends ElementLookAndFeel
{   
    /**
     * These field initializers run after ElementLookAndFeel's constructor and before this
     * constructor's body, so all three exist by the time a subclass constructor's super() call
     * returns.
     */
    protected BackgroundStyle backgroundStyle = new BackgroundStyle(this);
    protected BorderStyle    borderStyle    = new BorderStyle(this);
    protected TransparencyStyle transparencyStyle = new TransparencyStyle(this);
    /**
     * Created in the constructor body rather than here; subclass constructors such as
     * SizedLookAndFeel's may replace both.
     */
    protected LayoutStyle layoutStyle;
    protected BlendingStyle blendingStyle;

    /**
     * Create a new LayoutLookAndFeel
     */
    public LayoutLookAndFeel()
    {   
        // A plain layout starts at 0 by 0; subclasses set their own default size after super().
        this.dimensionStyle.setWidth(0.0);
        this.dimensionStyle.setHeight(0.0);
        this.layoutStyle = new LayoutStyle(this);
        this.blendingStyle = new BlendingStyle(this);
    }

    /**
     * Gets the blending style.
     *
     * @return the blendingStyle
     */
    @Override
    public BlendingStyle getBlendingStyle(){
        return blendingStyle;
    }

    /**
     * Sets the blending style.
     *
     * @param blendingStyle the blendingStyle to set
     */
    @Override
    public void setBlendingStyle(BlendingStyle blendingStyle){
        this.blendingStyle = blendingStyle;

        // A null argument is stored unbound, and getBlendingStyle then returns null; copy needs a
        // non-null blending style.
        if(blendingStyle != null){
        	this.blendingStyle.setLookAndFeel(this);
        }
    }

    /**
     * Gets the background style
     * 
     * @return the backgroundStyle
     */
    @Override
    public BackgroundStyle getBackgroundStyle()
    {
        return backgroundStyle;
    }

    /**
     * Sets the background style
     * 
     * @param backgroundStyle
     *            the backgroundStyle to set
     */
    @Override
    public void setBackgroundStyle(BackgroundStyle backgroundStyle)
    {
        this.backgroundStyle = backgroundStyle;

        if(backgroundStyle != null){
        	this.backgroundStyle.setLookAndFeel(this);
        }
    }
    
    

    /**
     * Gets the border style
     * 
     * @return the borderStyle
     */
    @Override
    public BorderStyle getBorderStyle()
    {
        return borderStyle;
    }

    /**
     * Sets the border style
     * 
     * @param borderStyle
     *            the borderStyle to set
     */
    @Override
    public void setBorderStyle(BorderStyle borderStyle)
    {
        this.borderStyle = borderStyle;

        if(borderStyle != null){
        	this.borderStyle.setLookAndFeel(this);
        }
    }
    
    /**
     * @return the transparencyStyle
     */
    @Override
    public TransparencyStyle getTransparencyStyle()
    {
        return transparencyStyle;
    }

    /**
     * @param transparencyStyle the transparencyStyle to set
     */
    @Override
    public void setTransparencyStyle(TransparencyStyle transparencyStyle)
    {
        this.transparencyStyle = transparencyStyle;

        if (transparencyStyle != null){
        	this.transparencyStyle.setLookAndFeel(this);
        }
    }
    
    /**
     * @return the layoutStyle
     */
    @Override
    public LayoutStyle getLayoutStyle()
    {
        return layoutStyle;
    }

    /**
     * @param layoutStyle the layoutStyle to set
     */
    @Override
    public void setLayoutStyle(LayoutStyle layoutStyle)
    {
        this.layoutStyle = layoutStyle;

        if (layoutStyle != null){
        	this.layoutStyle.setLookAndFeel(this);
        }
    }
    
    @Override
    public ElementLookAndFeel copy()
    {
        // Every style of this instance must be non-null, since each one is copied. The border is
        // made with copyFor for the new owner, and the rest with copy(), then rebound by their
        // setters, so all the 0 by 0 defaults of the new instance are replaced.
        LayoutLookAndFeel lookAndFeel = new LayoutLookAndFeel();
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
        // A new LinkedList is built on each call, so callers such as MarginEffectLookAndFeel can
        // append to it without changing this instance. The order dimension, positioning,
        // background, border, transparency, layout, blending is the search order of getStyle.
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
