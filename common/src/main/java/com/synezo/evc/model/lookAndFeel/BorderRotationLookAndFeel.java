package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Look and feel with border, rotation and blending styles
 */
public class BorderRotationLookAndFeel extends ElementLookAndFeel
{
    /**
     * Runs after the ElementLookAndFeel constructor, so positioning and dimension already exist
     * when the border is bound to this owner.
     */
    private BorderStyle borderStyle
        = new BorderStyle(this);

    private RotationStyle rotationStyle;

    private BlendingStyle blendingStyle;
    

    public BorderRotationLookAndFeel()
    {
        rotationStyle = new RotationStyle(this);
        blendingStyle = new BlendingStyle(this);
    }

    /**
     * Gets the layer blending style
     *
     * @return the blendingStyle
     */
    @Override
    public BlendingStyle getBlendingStyle(){
        return blendingStyle;
    }

    /**
     * Sets the layer blending style
     *
     * @param blendingStyle the blendingStyle to set
     */
    @Override
    public void setBlendingStyle(BlendingStyle blendingStyle){
        this.blendingStyle = blendingStyle;

        if(blendingStyle != null){
        	this.blendingStyle.setLookAndFeel(this);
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
        // The look is first resized by the difference of the new border's widths from the current
        // one's, so the argument must not be null; the new border keeps its values.
        // This setter does not call setLookAndFeel; the owner comes from the argument itself, for
        // example copyFor(lookAndFeel) in copy().
        borderStyle.adjustSize(getBorderStyle());

        if(borderStyle != null){
            this.borderStyle = borderStyle;
        }
    }

   /**
    * Gets the rotation style
    * 
    * @return the rotationStyle
    */
   @Override
   public RotationStyle getRotationStyle()
   {
      return rotationStyle;
   }

   /**
    * Sets the rotation style
    * 
    * @param rotationStyle the rotationStyle to set
    */
   @Override
   public void setRotationStyle(RotationStyle rotationStyle)
   {
      this.rotationStyle = rotationStyle;

      if(rotationStyle != null)
      {
    	  this.rotationStyle.setLookAndFeel(this);
      }
   }

    @Override
    public ElementLookAndFeel copy()
    {
        // The new instance starts with its own default styles. Each is replaced below. The border
        // is built with copyFor for the new owner, while the other styles use copy() and are
        // rebound by their setters.
        BorderRotationLookAndFeel lookAndFeel = new BorderRotationLookAndFeel();

        BorderStyle thisBorderStyle = getBorderStyle();
        lookAndFeel.setBorderStyle(thisBorderStyle.copyFor(lookAndFeel));

        PositioningStyle thisPositioningStyle = getPositioningStyle();
        lookAndFeel.setPositioningStyle(thisPositioningStyle.copy());

        DimensionStyle thisDimensionStyle = getDimensionStyle();
        lookAndFeel.setDimensionStyle(thisDimensionStyle.copy());

        RotationStyle rotationStyle = getRotationStyle().copy();
        lookAndFeel.setRotationStyle(rotationStyle);

        BlendingStyle blendingStyle = getBlendingStyle().copy();
        lookAndFeel.setBlendingStyle(blendingStyle);
        return lookAndFeel;
    }
    

    /**
     * Order: dimension, positioning, border, rotation, blending.
     */
    @Override
    public List<CssStyle> getStyles()
    {
        List<CssStyle> stylesList = new LinkedList<CssStyle>();
        stylesList.add(dimensionStyle);
        stylesList.add(positioningStyle);
        stylesList.add(borderStyle);
        stylesList.add(rotationStyle);
        stylesList.add(blendingStyle);
        return stylesList;
    }
}
