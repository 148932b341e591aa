/*
 * Draws a compact color chip in one row: a small swatch, a muted '#' and the hex value, on a dark
 * rounded background. setColor updates both the swatch and the text.
 */
package com.synezo.evc.gef.viewers.layout.feedback;

import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.pcontrols.ControlUtils;
import com.synezo.utils.Theme;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

public class ColorChip extends HBox {

    private Label valueLabel;
    private StackPane swatch = new StackPane();

    public ColorChip() {
        Label hash = new Label("#");
        valueLabel = new Label("");
        swatch.setPrefSize(12, 10);
        swatch.setMaxSize(12, 10);
        // Insets are top, right, bottom, left, so the value is nudged 2 up and tightened 2 on the
        // right.
        valueLabel.setPadding(new Insets(-2,-2,0,0));

        hash.setTextFill(Theme.MUTED_TEXT);
        valueLabel.setTextFill(Theme.PRIMARY_TEXT);

        setAlignment(Pos.CENTER_LEFT);
        getChildren().addAll(swatch, hash, valueLabel);
        hash.setStyle("-fx-font-family:'JIM Font Medium';");
        setStyle("-fx-font-size:7.5pt; -fx-padding: 4 8 4 6; -fx-background-radius: 2 2 2 2; -fx-background-color: " + ControlUtils.toHexString(ColorPalette.DARK_GRAY) + ";");
        setSpacing(3);
    }

    public void setColor(Color color) {
        swatch.setBackground(new Background(new BackgroundFill(color, null, null)));

        String colorString = ControlUtils.toHexString(color);
        // Drops the first character of the hex string; the separate '#' label is shown before the
        // value instead.
        valueLabel.setText(colorString.substring(1));
    }
}
