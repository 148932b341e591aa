package com.synezo.evc.gef.viewers.expression.visuals;

import java.util.List;

import javafx.scene.layout.Region;

/**
 * Visual to provide space between visuals that are adjacent in a flow layout.
 */
public class SpacerVisual extends PlaceholderSlotVisual
{
    public SpacerVisual(List<String> styleClass)
    {
        Region region = new Region();
        region.setPrefWidth(40d);
        region.getStyleClass().addAll(styleClass);

        container.getChildren().add(region);
        // Equal min and max fix the container at 40 by 40, overriding the 88 px minimum from the
        // base class.
        container.setMinSize(40d, 40d);
        container.setMaxSize(40d, 40d);
    }
}
