/*
 * Empty value slot that shows a centered, disabled message in an 88 by 88 tile and overlays a text
 * field in the same stack pane. beginEdit hides the message, then enables and focuses the field.
 * endEdit shows the message again, clears the text and disables the field, so the two calls are
 * meant to come in pairs.
 */
package com.synezo.evc.gef.viewers.expression.visuals;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

/**
 * The visual for an empty value container. It shows a message, and when editing begins an input
 * text field is activated.
 */
public class EmptyValueVisual extends PlaceholderSlotVisual
{
    private StackPane frame;
    private Text emptyMessage;
    private TextField input;
    private VBox messageBox;

    public EmptyValueVisual()
    {
        container.getStyleClass().addAll("values","emptyValue");
        setMargin(container, new Insets(2d, 0d, 0d, 0d));
        frame = new StackPane();
        HBox.setMargin(frame, new Insets(8d));
        emptyMessage = new Text();
        emptyMessage.getStyleClass().add("emptyText");
        emptyMessage.setTextAlignment(TextAlignment.CENTER);
        // Wraps at 68 pixels, narrower than the 78 pixel field below.
        emptyMessage.wrappingWidthProperty().set(83d - 15d);
        emptyMessage.setDisable(true);

        messageBox = new VBox();
        messageBox.setAlignment(Pos.CENTER);
        messageBox.getChildren().addAll(emptyMessage);

        input = new TextField();
        // This property of the JavaFX text field behavior stops key events the field does not
        // consume from being forwarded to its parent.
        input.getProperties().put("TextInputControlBehavior.disableForwardToParent", true);
        input.getStyleClass().add("emptyText");
        input.setMaxWidth(88d - 10d);
        input.setDisable(true);
        input.setAlignment(Pos.CENTER);

        frame.getChildren().addAll(messageBox, input);

        emptyMessage.toFront();
        container.getChildren().addAll(frame);
        setMaxSize(88d, 88d);
    }

    public void setMessage(String message)
    {
        emptyMessage.setText(message);
    }

    public void beginEdit()
    {
        messageBox.setVisible(false);
        input.setDisable(false);
        input.requestFocus();
    }

    public void endEdit()
    {
        messageBox.setVisible(true);
        // Clearing the text here means the next beginEdit starts from an empty field.
        input.setText("");
        input.setDisable(true);
    }

    public TextField getInput()
    {
        return input;
    }

}
