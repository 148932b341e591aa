/*
 * Gives the category-group combo box a platform look chosen from its style classes. The
 * constructor installs a NativeComboSkin tied to the scroll canvas and a button cell, then calls
 * refreshStyle. refreshStyle sets the background, border and left padding for the first matching
 * platform class, resets the button cell's text fill, padding and background, and finally runs the
 * superclass styling.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;

import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.control.ListCell;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;

public class NativeComboView extends ComboBoxCategoryGroupVisual {

    public static final String styleClass = "NativeCombo";

    public NativeComboView(final CoveringScrollCanvas canvas) {
        comboBox.getStyleClass().add(styleClass);

        final StyledComboBoxSkin<String> skin = new NativeComboSkin(this, comboBox);
        skin.setContentCanvas(canvas);
        comboBox.skinProperty().set(skin);

        // Clears the text for empty or null items, so a cleared selection shows nothing.
        final ListCell<String> buttonCell = new ListCell<String>() {
            @Override
            public void updateItem(final String item, final boolean empty) {
                super.updateItem(item, empty);
                if (item != null && !empty) {
                    setText(item);
                } else {
                    setText(null);
                }
            }
        };
        comboBox.setButtonCell(buttonCell);

        // Called after the button cell exists, so the button-cell part of refreshStyle takes
        // effect from the start.
        refreshStyle();
    }

    @Override
    public void refreshStyle() {
        final List<String> styleClass = comboBox.getStyleClass();
        // Classes are checked in the order win, mac, android, ios, and only the first match is
        // applied; with none of them, the combo's background, border and padding are left as they
        // were.
        if (styleClass.contains("win")) {
            // The white fill is inset 1 px so it stays inside the 1 px border.
            comboBox.setBackground(new Background(new BackgroundFill(Color.WHITE, null,
                    new Insets(1))));
            comboBox.setBorder(
                    new Border(
                            new BorderStroke(ColorPalette.TRANSLUCENT_GRAY, BorderStrokeStyle.SOLID,
                                    CornerRadii.EMPTY, BorderWidths.DEFAULT)));
            comboBox.setPadding(new Insets(0, 0, 0, 5));
        } else if (styleClass.contains("mac")) {
            final Stop[] stops = new Stop[]{ new Stop(0, Color.WHITE), new Stop(1, ColorPalette.SNOW_GRAY)};
            // Proportional coordinates from (0.5, 0) to (0.5, 1) give a top-to-bottom gradient,
            // white at the top and snow gray at the bottom, whatever the combo's height.
            final LinearGradient gradient = new LinearGradient(0.5, 0, 0.5, 1, true, CycleMethod.NO_CYCLE, stops);

            comboBox.setBackground(
                    new Background(new BackgroundFill(gradient, new CornerRadii(3), new Insets(1))));
            comboBox.setBorder(
                    new Border(new BorderStroke(ColorPalette.SILVER, BorderStrokeStyle.SOLID,
                            new CornerRadii(4), BorderWidths.DEFAULT)));
            comboBox.setPadding(new Insets(0, 0, 0, 6));
        } else if (styleClass.contains("android")) {
            comboBox.setBackground(new Background(new BackgroundFill(Color.WHITE, new CornerRadii(2),
                    new Insets(1))));
            comboBox.setBorder(
                    new Border(
                            new BorderStroke(ColorPalette.GRAPHITE, BorderStrokeStyle.SOLID,
                                    new CornerRadii(2), BorderWidths.DEFAULT)));
            comboBox.setPadding(new Insets(0, 0, 0, 6));
        } else if (styleClass.contains("ios")) {
            // The ios look drops the border and uses a fill with radius 10 and no inset, so the
            // fill reaches the edges.
            comboBox.setBorder(null);
            comboBox.setBackground(new Background(new BackgroundFill(ColorPalette.SMOKE_WHITE,
                    new CornerRadii(10), new Insets(0))));
            comboBox.setPadding(new Insets(0, 0, 0, 6));
        }

        if (comboBox.getButtonCell() != null) {
            // Text is azure for ios and black for every other case, including when no platform
            // class is present.
            if (styleClass.contains("ios")) {
                comboBox.getButtonCell().setTextFill(ColorPalette.AZURE);
            } else {
                comboBox.getButtonCell().setTextFill(Color.BLACK);
            }
            comboBox.getButtonCell().setPadding(new Insets(0));
            comboBox.getButtonCell().setBackground(null);
        }

        super.refreshStyle();
    }

}
