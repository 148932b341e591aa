package com.synezo.evc.model.lookAndFeel;

import java.util.List;

/**
 * Look and feel that describes Layout styles and adds the border 
 * extra margin style and the layer brief effect style.
 *
 */
public class MarginEffectLookAndFeel extends LayoutLookAndFeel
{
    // The margin style instance.
    protected MarginStyle marginStyle;

    // The transitions and effects area.
    protected EffectStyle effectStyle;
    
    /**
     * Creates a layout lookandfeel including the margin style.
     */
    public MarginEffectLookAndFeel()
    {
        // Runs after the LayoutLookAndFeel constructor. It adds the margin and effect styles,
        // makes the border visible, and sets the background to fill type 1 and filled.
        this.marginStyle = new MarginStyle(this);
        this.effectStyle = new EffectStyle(this);
        this.borderStyle.setVisible(true);
        this.getBackgroundStyle().setFillType(1);
        this.getBackgroundStyle().setFilled(true);
    }
    
    /**
     * Gets the margin style.
     *
     * @return the margin style.
     */
    @Override
    public MarginStyle getMarginStyle()
    {
        return marginStyle;
    }
    

    /**
     * Set the margin style
     *
     * @param marginStyle the marginStyle to set
     */
    @Override
    public void setMarginStyle(MarginStyle marginStyle)
    {
        // refresh receives the current margin before it is replaced, so the argument must not be
        // null; the new margin keeps its own values.
        marginStyle.refresh(this.marginStyle);
        this.marginStyle = marginStyle;

        if(marginStyle != null){
        	this.marginStyle.setLookAndFeel(this);
        }
    }
    
    
    /**
     * Gets the styles list
     *
     * @return the stylesList
     */
    @Override
    public List<CssStyle> getStyles()
    {
        // Relies on super.getStyles() returning a new mutable list. Margin and effect are appended
        // after the seven layout styles.
        List<CssStyle> styleList = super.getStyles();
        styleList.add(marginStyle);
        styleList.add(effectStyle);
        return styleList;
    }

    /**
     * Retrieves the transition and brief effects style.
     * @return the EffectStyle
     */
    @Override
    public EffectStyle getEffectStyle(){
        return this.effectStyle;
    }

    /**
     * Sets the transition and brief effects style.
     * @param effectStyle the effectStyle to set
     */
    @Override
    public void setEffectStyle(EffectStyle effectStyle){
        this.effectStyle = effectStyle;

        if(effectStyle != null){
        	this.effectStyle.setLookAndFeel(this);
        }
    }

    @Override
    public ElementLookAndFeel copy()
    {
        MarginEffectLookAndFeel lookAndFeel = new MarginEffectLookAndFeel();
        BackgroundStyle thisBackgroundStyle = this.getBackgroundStyle();
        lookAndFeel.setBackgroundStyle(thisBackgroundStyle.copy());
        MarginStyle thisMarginStyle = this.getMarginStyle();
        // The new instance's own margin takes this margin's values and stays attached to the new owner.
        lookAndFeel.getMarginStyle().copyFrom(thisMarginStyle);
        lookAndFeel.getMarginStyle().setLookAndFeel(lookAndFeel);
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
        lookAndFeel.setEffectStyle(getEffectStyle().copy());
        return lookAndFeel;
    }
    
}
