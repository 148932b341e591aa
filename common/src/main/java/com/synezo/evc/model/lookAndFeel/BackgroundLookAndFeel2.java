package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Look and feel with a background style
 */
public class BackgroundLookAndFeel2 extends ElementLookAndFeel{

    protected BackgroundStyle backgroundStyle;

    /**
     * Create a new element based on background style.
     */
    public BackgroundLookAndFeel2(){
        
        super();
        // Defaults: a filled background, a 3 x 3 size, SOUTH_EAST resize properties, and a
        // positioning style that is not movable.
        this.backgroundStyle = new BackgroundStyle(this);
        backgroundStyle.setFilled(true);
        dimensionStyle.setWidth(3.0);
        dimensionStyle.setHeight(3.0);
        dimensionStyle.setResizeProperties(DimensionStyle.ResizeProperties.SOUTH_EAST);
        positioningStyle.setMovable(false);

    }
    
    /**
     * Copy data from source.
     * @param source the instance of layout from which take data.
     */
    public BackgroundLookAndFeel2(LayoutLookAndFeel source)
    {
        // The implicit super() first creates default positioning and dimension styles, which are
        // then replaced by copies of source's. Source must have non-null background, dimension and
        // positioning styles. These copies are assigned through the setters.
        setBackgroundStyle(source.getBackgroundStyle().copy());
        setDimensionStyle(source.getDimensionStyle().copy());
        setPositioningStyle(source.getPositioningStyle().copy());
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
    @Override
    public ElementLookAndFeel copy(){
        // Starts from the constructor defaults, such as the 3 x 3 size, all of which are
        // overwritten by copies below.
        BackgroundLookAndFeel2 lookAndFeel = new BackgroundLookAndFeel2();
        lookAndFeel.setBackgroundStyle(this.getBackgroundStyle().copy());
        lookAndFeel.setDimensionStyle(this.getDimensionStyle().copy());
        lookAndFeel.setPositioningStyle(this.getPositioningStyle().copy());
        return lookAndFeel;
    }
    
    @Override
    public List<CssStyle> getStyles()
    {
        List<CssStyle> stylesList = new LinkedList<CssStyle>();
        stylesList.add(dimensionStyle);
        stylesList.add(positioningStyle);
        stylesList.add(backgroundStyle);
        return stylesList;
    }
    
}
