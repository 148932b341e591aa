/*
 * Read-only placement, size and style of a component that can also act as an event target through
 * ITarget, with width and height each paired with a UnitProperty and a separate pixel reading.
 */
package com.synezo.prototyper.api;

import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.UnitProperty;
import com.synezo.prototyper.api.ui.event.ITarget;

public interface IComponent extends ITarget {
    public double getApiTop();
    public double getApiLeft();
    public double getApiWidth();
    public double getApiHeight();
    public double getApiWidthPx();
    public double getApiHeightPx();
    public UnitProperty getApiWidthUnit();
    public UnitProperty getApiHeightUnit();
    public IStyle getApiStyle();
}
