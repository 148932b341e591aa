package com.synezo.evc.gef.viewers.expression.visuals;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

/**
 * A visual that is made up of a styled value box with a label <b>over</b> a second label.
 */
public abstract class LabeledTileVisual extends PlaceholderSlotVisual
{
    // The two labels
    protected Label valueLabel;
    protected Label unitLabel;
    protected Tooltip tooltip;

    public LabeledTileVisual()
    {
        // Layout into two rows, one over the other
        // Row to align both labels
        VBox rightElement = new VBox();
        rightElement.setAlignment(Pos.TOP_CENTER);
        rightElement.setSpacing(13d);

        // First row: A styled box with a label in it
        VBox valueColumn = new VBox();
        valueColumn.setAlignment(Pos.CENTER);
        valueColumn.getStyleClass().add("value");
        // Called from the constructor, so implementations must not depend on subclass instance
        // fields.
        valueColumn.getStyleClass().addAll(getStyleClasses());
        rightElement.getChildren().add(valueColumn);
        valueLabel = new Label();
        // Caps the value text at 60 px so it stays inside the tile.
        valueLabel.setMaxWidth(60d);
        valueLabel.setTextAlignment(TextAlignment.CENTER);
        valueLabel.setAlignment(Pos.CENTER);
        valueColumn.getChildren().add(valueLabel);

        // Second row: Just a label
        unitLabel = new Label();
        rightElement.getChildren().add(unitLabel);

        // Assemble the container
        container.getChildren().add(rightElement);
        container.setAlignment(Pos.TOP_CENTER);
        // Allow for input tooltips
        tooltip = new Tooltip();
        tooltip.getStyleClass().add("PTooltip");
        // The tooltip is attached to the value box only, not to the unit label.
        Tooltip.install(valueColumn, tooltip);

        setMargin(container, new Insets(2d, 0d, 0d, 0d));
    }

    protected abstract List<String> getStyleClasses();

    /**
     * Also overwrites the tooltip, so a custom tooltip must be set after this call.
     */
    public void setValueText(String text)
    {
        valueLabel.setText(text);
        tooltip.setText(text);
    }

    public void setUnitText(String text)
    {
        unitLabel.setText(text);
    }

    public void setTooltipText(String text)
    {
        tooltip.setText(text);
    }
}
