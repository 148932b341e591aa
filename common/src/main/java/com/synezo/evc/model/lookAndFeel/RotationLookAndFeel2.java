/*
 * Describes an element that has only dimension, positioning and rotation styles and reports no
 * pins. Its constructor turns pins off on the positioning style, getPinLayout answers NONE for
 * both axes, and the inherited getRotationAngle reads the angle from this rotation style.
 */
package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.Pins;

import java.util.LinkedList;
import java.util.List;

/**
 * Look and feel with a rotation style and no pins
 */
public class RotationLookAndFeel2 extends ElementLookAndFeel
{

    /** The rotation style */
    private RotationStyle rotationStyle
        = new RotationStyle(this);

    public RotationLookAndFeel2()
    {
        super();
        // Runs after super() has created the positioning style, and after the rotation field
        // initializer.
        positioningStyle.setPinsEnabled(false);
    }

    @Override
    public ElementLookAndFeel copy()
    {
        RotationLookAndFeel2 lookAndFeel = new RotationLookAndFeel2();
        DimensionStyle thisDimensionStyle = this.getDimensionStyle();
        lookAndFeel.setDimensionStyle(thisDimensionStyle.copy());
        PositioningStyle thisPositioningStyle = this.getPositioningStyle();
        lookAndFeel.setPositioningStyle(thisPositioningStyle.copy());
        RotationStyle thisRotationStyle = this.getRotationStyle();
        lookAndFeel.setRotationStyle(thisRotationStyle.copy());
        return lookAndFeel;
    }
    
    @Override
    public List<CssStyle> getStyles()
    {
        List<CssStyle> stylesList = new LinkedList<CssStyle>();
        stylesList.add(dimensionStyle);
        stylesList.add(positioningStyle);
        stylesList.add(rotationStyle);
        return stylesList;
    }
    
    @Override
    public Pins getPinLayout() 
    {
    	// A new Pins is built on each call, whatever the positioning style holds, so changes to
    	// the returned object are not kept; getPinning, getPositioning and f return the same
    	// answer.
    	Pins pins = new Pins();
    	
    	pins.horizontalPin = PositioningStyle.PinType.NONE;
    	pins.verticalPin = PositioningStyle.PinType.NONE;
    	
    	return pins;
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

        // A null rotation is stored unbound, and getRotationAngle then returns 0.0.
        if(this.rotationStyle != null)
        {
            this.rotationStyle.setLookAndFeel(this);
        }
    }
}
