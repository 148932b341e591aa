package com.synezo.evc.model.lookAndFeel;

/**
 * The look of a cell of a list (listado) row: a sized layout look (background, border, dimension, position,
 * transparency, layout, blending) of its own class, which StyleMapper names LnFListadoCell.
 */
public class ListadoCellLookAndFeel extends SizedLookAndFeel
{
    public ListadoCellLookAndFeel()
    {
        super();
    }

    /** A new look of the same class holding copies of this look's styles. */
    @Override
    public ElementLookAndFeel copy()
    {
        ListadoCellLookAndFeel lookAndFeel = new ListadoCellLookAndFeel();
        lookAndFeel.setBackgroundStyle(getBackgroundStyle().copy());
        lookAndFeel.setBorderStyle(getBorderStyle().copyFor(lookAndFeel));
        lookAndFeel.setDimensionStyle(getDimensionStyle().copy());
        lookAndFeel.setPositioningStyle(getPositioningStyle().copy());
        lookAndFeel.setTransparencyStyle(getTransparencyStyle().copy());
        lookAndFeel.setLayoutStyle(getLayoutStyle().copy());
        lookAndFeel.setBlendingStyle(getBlendingStyle().copy());
        return lookAndFeel;
    }
}
