/*
 * A mouse-transparent, off-white box showing the given text plus " records" in an 11 point label,
 * growing to fill its GridPane cell. It is the same as the records badge but without border
 * control.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.utils.Theme;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

/**
 * Records badge
 */
public class RecordsLabel extends StackPane {

    public RecordsLabel(String text) {
        setBackground(new Background(new BackgroundFill(ColorPalette.OFF_WHITE, CornerRadii.EMPTY, Insets.EMPTY)));
        setMouseTransparent(true);

        Label l = new Label();
        l.setFont(new Font("Arial", 11));
        l.setTextFill(Theme.TEXT_COLOR);
        l.setText(text + " records");
        l.setTextAlignment(TextAlignment.CENTER);
        getChildren().add(l);


        // These constraints only take effect once the label is inside a GridPane.
        GridPane.setFillHeight(this, true);
        GridPane.setFillWidth(this, true);
        GridPane.setHgrow(this, Priority.ALWAYS);
        GridPane.setVgrow(this, Priority.ALWAYS);

    }


    /**
     * Requires the label to stay child 0, as the constructor adds it; the " records" suffix is
     * appended again.
     */
    public void setRecordsText(String text) {
        ((Label) getChildren().get(0)).setText(text + " records");
    }

}
