/*
 * Placeholder slot that shows a region styled by the given classes above a text label, centered in
 * a column with a 13 pixel gap. Only the label text can change afterwards.
 */
package com.synezo.evc.gef.viewers.expression.visuals;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Visual that displays a label below a stylized Region
 */
public class StyledLabelVisual extends PlaceholderSlotVisual
{
    private Label label;

    public StyledLabelVisual(List<String> styleClass)
    {
        // Column for displaying a styled region with text below
        VBox column = new VBox();
        column.setAlignment(Pos.TOP_CENTER);
        column.setSpacing(13d);

        Region styledRegion = new Region();
        styledRegion.getStyleClass().addAll(styleClass);
        column.getChildren().add(styledRegion);
        label = new Label();
        column.getChildren().add(label);

        container.getChildren().add(column);
        container.setAlignment(Pos.TOP_CENTER);

        // The 2 pixel top margin matches the other tile visuals in this package.
        setMargin(container, new Insets(2d, 0d, 0d, 0d));
    }

    public void setText(String text)
    {
        label.setText(text);
    }
}
