package com.synezo.evc.gef.viewers.expression.visuals;


import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

/**
 * Visual that arranges some children in a list with an header and every parameter has a custom name
 */
public class LabeledParameterVisual extends NamedParameterVisual
{
    public LabeledParameterVisual(List<String> styleClasses, int slotCount)
    {
        super(styleClasses, slotCount);
    }

    @Override
    public void buildSlots(int parameterCount)
    {
        // Add space for the properties, each with its name and separated by a comma
        for (int i = 0; i < parameterCount-1; i++)
        {
            // Slot i is labelled with parameter i, so the model needs slotCount parameters, each a
            // ObjectAttribute.
            Label propName = new Label( model.getAttributes().get(i).getName()+" =");
            HBox.setMargin(propName, new Insets(40d, 0d, 0d, 0d));
            container.getChildren().add(propName);
            slots[i] = new HBox();
            container.getChildren().add(slots[i]);

            Region comma = new Region();
            comma.getStyleClass().addAll("punctuation","comma");
            container.getChildren().add(comma);
        }
        // Add a further one for the last property
        // Here, the output holder comes as the last parameter
        Label outputLabel = new Label( model.getAttributes().get(parameterCount-1).getName()+" =");
        HBox.setMargin(outputLabel, new Insets(40d, 0d, 0d, 0d));
        container.getChildren().add(outputLabel);
        slots[parameterCount-1] = new HBox();
        container.getChildren().add(slots[parameterCount-1]);
    }
}
