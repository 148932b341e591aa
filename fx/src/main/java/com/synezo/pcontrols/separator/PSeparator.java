package com.synezo.pcontrols.separator;

import javafx.geometry.Orientation;
import javafx.scene.control.Separator;

/**
 * Represents a line. Horizontal or vertical depending on its orientation. Setting the orientation also sets the
 * matching style class (horizontal or vertical) on the control.
 */
public class PSeparator extends Separator {

    public static final String ID = "PSeparator";

    {
        orientationProperty().addListener((ov, oldOrientation, orientation) -> applyOrientationStyle(orientation));
        applyOrientationStyle(getOrientation());
    }

    private void applyOrientationStyle(Orientation orientation) {
        // Remove all orientation style classes
        for (Orientation each : Orientation.values()) {
            this.getStyleClass().remove(each.name().toLowerCase());
        }
        // Added only after the removals, so the list keeps a single orientation class. A null
        // orientation throws here, after super has already stored it.
        this.getStyleClass().add(orientation.name().toLowerCase());
    }

}
