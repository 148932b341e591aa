/*
 * A mouse-transparent, off-white box that shows the given text followed by " records" in an 11
 * point label and grows to fill its GridPane cell. Thin pale gray lines can be drawn on its bottom
 * and right sides, and the count text can be replaced later.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.utils.Theme;

import java.util.ArrayList;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;
import javafx.scene.shape.StrokeType;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

/**
 * Records badge
 */
public class RecordsBadge extends StackPane {

    public RecordsBadge(String text) {
        setBackground(new Background(new BackgroundFill(ColorPalette.OFF_WHITE, CornerRadii.EMPTY, Insets.EMPTY)));
        // Mouse transparent, so clicks pass through the badge to whatever lies beneath it.
        setMouseTransparent(true);

        Label l = new Label();
        l.setFont(new Font("Arial", 11));
        l.setTextFill(Theme.TEXT_COLOR);
        l.setText(text + " records");
        l.setTextAlignment(TextAlignment.CENTER);
        getChildren().add(l);


        // These constraints are set on the badge itself and only take effect once it sits in a
        // GridPane, where they let it grow to fill its cell in both directions.
        GridPane.setFillHeight(this, true);
        GridPane.setFillWidth(this, true);
        GridPane.setHgrow(this, Priority.ALWAYS);
        GridPane.setVgrow(this, Priority.ALWAYS);

    }

    public void setBorderSides(boolean bottom, boolean right) {
        // When neither side is requested, the border is removed entirely rather than set to zero
        // widths.
        if (!bottom && !right) {
            setBorder(null);
        } else {

            // Widths are in top, right, bottom, left order, so bottom true and right false gives a
            // 1 pixel line at the bottom only.
            BorderWidths borderWidth = new BorderWidths(
                    0.0, right ? 1 : 0, bottom ? 1 : 0, 0.0
            );
            // An empty dash list draws a solid line; in the style below, 10.0 is the miter limit
            // and 0.0 is the dash offset.
            ArrayList<Double> dashArray = new ArrayList<>();

            // StrokeType.INSIDE keeps the line within the badge bounds, so adding a border does
            // not change the badge's size.
            BorderStrokeStyle borderStyle = new BorderStrokeStyle(
                    StrokeType.INSIDE,
                    StrokeLineJoin.MITER,
                    StrokeLineCap.BUTT,
                    10.0,
                    0.0,
                    dashArray
            );

            BorderStroke borderStroke = new BorderStroke(
                    ColorPalette.PALE_GRAY_HALF,
                    borderStyle,
                    CornerRadii.EMPTY,
                    borderWidth
            );

            Border b = new Border(borderStroke);

            setBorder(b);
        }
    }

    /**
     * Requires the label to still be child 0, as the constructor adds it; the " records" suffix is
     * appended again to the new text.
     */
    public void setRecordsText(String text) {
        ((Label) getChildren().get(0)).setText(text + " records");
    }

}
