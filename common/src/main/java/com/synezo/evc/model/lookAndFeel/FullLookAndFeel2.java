package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Definition of the visual aspect for all styles elements in a site; the classic data grid takes it as its look (its
 * spacing between cells)
 */
public class FullLookAndFeel2 extends LookNFeel
{
    /**
     * These initializers run after the ElementLookAndFeel constructor. Rotation, blending and
     * effect are created in the constructor body.
     */
    private BackgroundStyle backgroundStyle = new BackgroundStyle(this);
    private BorderStyle borderStyle = new BorderStyle(this);
    private TransparencyStyle transparencyStyle
        = new TransparencyStyle(this);
    private MarginStyle marginStyle       
        = new MarginStyle(this);
    private RotationStyle rotationStyle;
    private BlendingStyle blendingStyle;
    private SpacingStyle spacingStyle
        = new SpacingStyle(this);
    
    private EffectStyle effectStyle;

    /**
     * Create a full look and feel description with all the 
     * available styles, each bound to this look and feel.
     */
    public FullLookAndFeel2()
    {

        super();
        this.rotationStyle = new RotationStyle(this);
        this.blendingStyle = new BlendingStyle(this);
        this.effectStyle = new EffectStyle(this);
    }

    @Override
    public ElementLookAndFeel copy()
    {
        // Every style of this instance must be non-null. The border and the margin use copyFor for
        // the new owner; the others use copy() and are rebound by their setters.
        FullLookAndFeel2 lookAndFeel = new FullLookAndFeel2();
        BackgroundStyle thisBackgroundStyle = this.getBackgroundStyle();
        lookAndFeel.setBackgroundStyle(thisBackgroundStyle.copy());
        BorderStyle thisBorderStyle = this.getBorderStyle();
        lookAndFeel.setBorderStyle(thisBorderStyle.copyFor(lookAndFeel));
        MarginStyle thisMarginStyle = this.getMarginStyle();
        lookAndFeel.setMarginStyle(thisMarginStyle.copyFor(lookAndFeel));
        DimensionStyle thisDimensionStyle = this.getDimensionStyle();
        lookAndFeel.setDimensionStyle(thisDimensionStyle.copy());
        PositioningStyle thisPositioningStyle = this.getPositioningStyle();
        lookAndFeel.setPositioningStyle(thisPositioningStyle.copy());
        TransparencyStyle thisTransparencyStyle = this.getTransparencyStyle();
        lookAndFeel.setTransparencyStyle(thisTransparencyStyle.copy());
        RotationStyle rotationStyleCopy = getRotationStyle().copy();
        lookAndFeel.setRotationStyle(rotationStyleCopy);
        SpacingStyle spacingStyleCopy = this.getSpacingStyle().copy();
        lookAndFeel.setSpacingStyle(spacingStyleCopy);
        BlendingStyle blendingStyleCopy = this.getBlendingStyle().copy();
        lookAndFeel.setBlendingStyle(blendingStyleCopy);
        lookAndFeel.setEffectStyle(getEffectStyle().copy());
        return lookAndFeel;
    }

    /** The copy, as the classic data grid copies its template's look */
    @Override
    public LookNFeel getClone()
    {
        return (LookNFeel) copy();
    }
    
    @Override
    public List<CssStyle> getStyles()
    {
        // Ten styles, in this order. Lookups return the first match, and updateStyle uses the last
        // match.
        List<CssStyle> stylesList = new LinkedList<CssStyle>();
        stylesList.add(dimensionStyle);
        stylesList.add(positioningStyle);
        stylesList.add(backgroundStyle);
        stylesList.add(borderStyle);
        stylesList.add(transparencyStyle);
        stylesList.add(spacingStyle);
        stylesList.add(marginStyle);
        stylesList.add(rotationStyle);
        stylesList.add(blendingStyle);
        stylesList.add(effectStyle);
        return stylesList;
    }
    

    /**
     * Gets the margin style
     * 
     * @return the marginStyle
     */
    @Override
    public MarginStyle getMarginStyle()
    {
        return marginStyle;
    }

    /**
     * Sets the margin style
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
        
        if(marginStyle != null)
        {
        	this.marginStyle.setLookAndFeel(this);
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
     * @param backgroundStyle the backgroundStyle to set
     */
    @Override
    public void setBackgroundStyle(BackgroundStyle backgroundStyle)
    {
        // Null is stored as is; only a non-null style is rebound to this owner. The same rule
        // holds for the other setters below.
        this.backgroundStyle = backgroundStyle;
        if(backgroundStyle != null)
        {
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
     * @param borderStyle the borderStyle to set
     */
    @Override
    public void setBorderStyle(BorderStyle borderStyle)
    {
        this.borderStyle = borderStyle;
        
        if(borderStyle != null)
        {
        	this.borderStyle.setLookAndFeel(this);
        }
    }
    
   /**
    * Gets the transparency style
    * 
    * @return the transparencyStyle
    */
   @Override
   public TransparencyStyle getTransparencyStyle()
   {
      return transparencyStyle;
   }

   /**
    * Sets the transparency style
    * 
    * @param transparencyStyle the transparencyStyle to set
    */
   @Override
   public void setTransparencyStyle(TransparencyStyle transparencyStyle)
   {
      this.transparencyStyle = transparencyStyle;
      
      if(transparencyStyle != null)
      {
    	  this.transparencyStyle.setLookAndFeel(this);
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

   /**
    * Gets the spacing style
    *
    * @return the spacingStyle
    */
   @Override
   public SpacingStyle getSpacingStyle()
   {
      return spacingStyle;
   }

   /**
    * Sets the spacing style
    *
    * @param spacingStyle the spacingStyle to set
    */
   @Override
   public void setSpacingStyle(SpacingStyle spacingStyle)
   {
      this.spacingStyle = spacingStyle;
      
      if(this.spacingStyle != null)
      {
    	  this.spacingStyle.setLookAndFeel(this);
      }
   }

   /**
    * Gets the blending style
    *
    * @return the blendingStyle
    */
   @Override
   public BlendingStyle getBlendingStyle(){
      return blendingStyle;
   }

   /**
    * Sets the blending style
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
    * Gets the transitions and effects style
     * @return the effectStyle
     */
   @Override
   public EffectStyle getEffectStyle()
   {
       return effectStyle;
   }

    /**
     * Sets the transitions and effects style
     * @param effectStyle the effectStyle to set
     */
   @Override
   public void setEffectStyle(EffectStyle effectStyle)
   {
       this.effectStyle = effectStyle;

       if(effectStyle != null){
    	   this.effectStyle.setLookAndFeel(this);
       }
   }
   
}
