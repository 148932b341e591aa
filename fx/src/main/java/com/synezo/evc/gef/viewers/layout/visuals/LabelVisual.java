/*
 * Wraps a word-wrapping Label in a zero-line-spacing TextFlow inside a PeerStackPane. The label
 * and the flow are kept at the pane's preferred size minus its border widths.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import javafx.scene.control.Label;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderWidths;
import javafx.scene.text.TextFlow;

/**
 * Visual that contains a label and can be styled. The label object can be reached through {@link #getLabel()}.
 */
public class LabelVisual extends PeerStackPane {
    // The TextFlow wraps the label
    private TextFlow flow;
    private Label label;

    public LabelVisual() {
        super();
        label = new Label();
        label.setWrapText(true);

        flow = new TextFlow(label);
        flow.setLineSpacing(0);

        getChildren().add(flow);
    }

    @Override
    public void setPrefSize(double preferredWidth, double preferredHeight) {
        super.setPrefSize(preferredWidth, preferredHeight);
        Border border = getBorder();
        double horizontalBorderWidths = 0;
        double verticalBorderWidths = 0;

        if (border != null) {
            for (BorderStroke s : border.getStrokes()) {
                BorderWidths widthsa = s.getWidths();
                horizontalBorderWidths += widthsa.getRight() + widthsa.getLeft();
                verticalBorderWidths += widthsa.getTop() + widthsa.getBottom();
            }
        }

        label.setPrefWidth(preferredWidth - horizontalBorderWidths);
        label.setPrefHeight(preferredHeight - verticalBorderWidths);

        flow.setPrefWidth(preferredWidth - horizontalBorderWidths);
        flow.setPrefHeight(preferredHeight - verticalBorderWidths);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public Label getLabel() {
        return label;
    }
}
