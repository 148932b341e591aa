/*
 * Look-and-feel for a browser element that adds only a border style to the inherited dimension and
 * positioning styles. getClone copies those three, and getStyles lists them in that order.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

public class LnFBrowser extends LookNFeel
{

    private BorderStyle borderStyle;

    public LnFBrowser()
    {
        super();
        borderStyle = new BorderStyle(this);
    }

    @Override
    public BorderStyle getBorderStyle()
    {
        return borderStyle;
    }

    /**
     * adjustSize runs on the argument before the null check, so the argument must be non-null. The
     * style is then stored without being reattached through setLookNFeel.
     */
    @Override
    public void setBorderStyle(BorderStyle _borderStyle)
    {
        _borderStyle.adjustSize(getBorderStyle());
        if (_borderStyle != null)
        {
            borderStyle = _borderStyle;
        }
    }
    
    @Override
    public LookNFeel getClone()
    {
        LnFBrowser clone = new LnFBrowser();
        clone.setBorderStyle(this.getBorderStyle().copyFor(clone));
        clone.setPositioningStyle(this.getPositioningStyle().getClone());
        clone.setDimensionStyle(this.getDimensionStyle().getClone());
        return clone;
    }

    /**
     * @return A list containing all the previously initialized styles.
     */
    @Override
    public List<CssStyle> getStyles()
    {
        final List<CssStyle> styles = new LinkedList<CssStyle>();
        styles.add(dimensionStyle);
        styles.add(positioningStyle);
        styles.add(borderStyle);
        return styles;
    }

}
