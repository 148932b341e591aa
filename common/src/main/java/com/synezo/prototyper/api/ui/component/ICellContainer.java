package com.synezo.prototyper.api.ui.component;

/**
 * Represents a cell that can have children
 */
public interface ICellContainer extends ICell, ILayout
{
    /**
     * Gets the horizontal scroll bar state
     * 
     * @return The state
     */
    ApiOverflowType getApiHorizontalOverflow ();

    /**
     * Gets the vertical scroll bar state
     * 
     * @return
     */
    ApiOverflowType getApiVerticalOverflow ();
}
