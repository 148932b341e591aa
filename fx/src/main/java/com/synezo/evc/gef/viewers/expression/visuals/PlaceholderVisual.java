package com.synezo.evc.gef.viewers.expression.visuals;

import javafx.scene.layout.Region;

/**
 * The gap shown before or after an expression item where a dragged item can be dropped. A
 * PlaceholderSlotVisual places it hidden and reveals it on demand.
 */
public class PlaceholderVisual extends Region
{
    /**
     * The side of the item on which a placeholder stands.
     */
    public enum PlaceholderType
    {
        BEFORE, AFTER
    }

    public PlaceholderVisual()
    {
        getStyleClass().add("placeholder");
        // Same 40 by 40 size as a spacer between adjacent items.
        setMinSize(40d, 40d);
        setPrefSize(40d, 40d);
    }
}
