package com.synezo.evc.gef.viewers.expression.visuals;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

/**
 * Visual showing a "When..." label followed by a single slot in parentheses.
 */
public class WhenVisual extends ParameterListVisual
{
    public WhenVisual()
    {
        super();
        // Builds its own single-slot layout instead of calling buildLayout, so addToSlot accepts
        // only index 0.
        slots = new HBox[1];

        container.setSpacing(8d);

        // Create an expression to contain a function and parameters
        // The numbers on the margins are tuned to obtain a nice positioning of the tiles
        Label whenLabel = new Label("When...");
        whenLabel.getStyleClass().addAll("when");
        container.getChildren().add(whenLabel);
        // The 37 px top margin lines up the label with the tiles in the slot.
        HBox.setMargin(whenLabel, new Insets(37d, 0d, 0d, 0d));

        // Add parentheses around the parameter, to highlight it
        Region left = new Region();
        left.getStyleClass().addAll("punctuation","parenthesisLeft");
        container.getChildren().add(left);

        // Add space for the function parameter
        slots[0] = new HBox();
        container.getChildren().add(slots[0]);

        // Add parentheses around the parameter, to highlight it
        Region right = new Region();
        right.getStyleClass().addAll("punctuation","parenthesisRight");
        container.getChildren().add(right);
    }
}
