package com.synezo.evc.gef.viewers.expression.visuals;


import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

/**
 * Visual that arranges some children in a list with an header; the first slot is the output holder and
 * every further parameter has a custom name
 */
public class MultiParameterVisual extends NamedParameterVisual
{
    public MultiParameterVisual(List<String> styleClasses, int slotCount)
    {
        super(styleClasses, slotCount);
    }

    @Override
    public void buildSlots(int parameterCount)
    {
        // Add space for the output holder
        slots[0] = new HBox();
        container.getChildren().add(slots[0]);

        // Add space for the properties, each with its name and separated by a comma
        for (int i = 1; i < parameterCount; i++)
        {
            Region comma = new Region();
            comma.getStyleClass().addAll("punctuation","comma");
            container.getChildren().add(comma);

            // Slot i is labelled with parameter i - 1 because slot 0 is unnamed. Every parameter
            // used must be a ObjectAttribute.
            Label propName = new Label( model.getAttributes().get(i-1).getName()+" =");
            HBox.setMargin(propName, new Insets(40d, 0d, 0d, 0d));
            container.getChildren().add(propName);
            slots[i] = new HBox();
            container.getChildren().add(slots[i]);
        }

        // Add one for the last property if the loop has not made it already
        if (slots[parameterCount-1] == null)
        {
            slots[parameterCount-1] = new HBox();
            container.getChildren().add(slots[parameterCount-1]);
        }
    }
}
