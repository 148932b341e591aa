package com.synezo.evc.gef.viewers.expression.visuals;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.VBox;

/**
 * The visual for a text input container. Here, a text is entered inside a styled box, with a
 * label below it. A tooltip shows the entered value.
 */
public class TextInputVisual extends PlaceholderSlotVisual
{
    // The label and the text input
    private Label unitLabel;
    protected TextField input;
    protected VBox inputBox;
    protected Tooltip tooltip;

    private String savedText;

    public TextInputVisual()
    {
        // Layout into two rows, one over the other
        // Row to align both elements
        VBox rightElement = new VBox();
        rightElement.setAlignment(Pos.TOP_CENTER);
        rightElement.setSpacing(13d);

        // First row: A styled box with a text field in it
        this.inputBox = new VBox();
        inputBox.setAlignment(Pos.CENTER);
        inputBox.getStyleClass().addAll("value", "greyHexagon");
        rightElement.getChildren().add(inputBox);
        input = new TextField();
        // Keeps the text field's behavior from forwarding unconsumed key events to its parent.
        input.getProperties().put("TextInputControlBehavior.disableForwardToParent", true);
        input.setMaxWidth(60d);
        input.setAlignment(Pos.CENTER);
        // A 10 px inset on every side keeps the field inside the styled hexagon box.
        VBox.setMargin(input, new Insets(10d));
        inputBox.getChildren().add(input);

        // Second row: Just a label
        unitLabel = new Label();
        rightElement.getChildren().add(unitLabel);

        // Assemble the container
        container.getChildren().add(rightElement);
        container.setAlignment(Pos.TOP_CENTER);
        // Allow for input tooltips
        tooltip = new Tooltip();
        tooltip.getStyleClass().add("PTooltip");
        Tooltip.install(inputBox, tooltip);

        setMargin(container, new Insets(2d, 0d, 0d, 0d));
    }

    public void setValueText(String text)
    {
        input.setText(text);
        tooltip.setText(text);
    }

    public void setUnitText(String text)
    {
        unitLabel.setText(text);
    }

    /**
     * Saves the text for cancelEdit and removes the tooltip while editing; beginEdit must run
     * before cancelEdit.
     */
    public void beginEdit()
    {
        savedText = input.getText();
        Tooltip.uninstall(inputBox, tooltip);
        input.requestFocus();
    }

    public void cancelEdit()
    {
        // Restores the text saved by beginEdit, which is null if beginEdit never ran.
        input.setText(savedText);
        endEdit();
    }

    public void endEdit()
    {
        // Move focus away from the text field
        if (getParent() != null)
        {
            getParent().requestFocus();
        }
        Tooltip.install(inputBox, tooltip);
    }

    public TextField getInput()
    {
        return input;
    }
}
