package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Look and feel with a border style
 */
public class BorderLookAndFeel2 extends ElementLookAndFeel
{

    /** The border style */
    private BorderStyle borderStyle = new BorderStyle(this);

    /**
     * The border is created by its field initializer; nothing more is set up here.
     */
    public BorderLookAndFeel2()
    {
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
        // The look is resized by the difference of the new border's widths from the current one's
        // before it is replaced, so the argument must not be null; the new border keeps its values.
        borderStyle.adjustSize(getBorderStyle());
        this.borderStyle = borderStyle;

        if(borderStyle != null){
            this.borderStyle.setLookAndFeel(this);
        }
    }

    @Override
    public ElementLookAndFeel copy()
    {
        // Its defaults are replaced by a border built for the new owner with copyFor, plus copies
        // of the positioning and dimension styles.
        BorderLookAndFeel2 lookAndFeel = new BorderLookAndFeel2();

        BorderStyle thisBorderStyle = this.getBorderStyle();
        lookAndFeel.setBorderStyle(thisBorderStyle.copyFor(lookAndFeel));

        PositioningStyle thisPositioningStyle = this.getPositioningStyle();
        lookAndFeel.setPositioningStyle(thisPositioningStyle.copy());

        DimensionStyle thisDimensionStyle = this.getDimensionStyle();
        lookAndFeel.setDimensionStyle(thisDimensionStyle.copy());

        return lookAndFeel;
    }

    @Override
    public List<CssStyle> getStyles()
    {
        List<CssStyle> stylesList = new LinkedList<CssStyle>();
        stylesList.add(dimensionStyle);
        stylesList.add(positioningStyle);
        stylesList.add(borderStyle);
        return stylesList;
    }

}
