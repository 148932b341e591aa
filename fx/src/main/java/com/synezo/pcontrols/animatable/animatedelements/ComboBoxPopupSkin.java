/*
 * Combo popup skin that places the popup centred over the combo box on both axes, then shifted 8
 * pixels down.
 */
package com.synezo.pcontrols.animatable.animatedelements;

import com.synezo.pcontrols.pcombo.pcombo.ComboPopupSkin;

import com.sun.javafx.util.Utils;

import javafx.geometry.HPos;
import javafx.geometry.Point2D;
import javafx.geometry.VPos;
import javafx.scene.control.ComboBox;

/**
 * Skin for the combo box with a custom popup position
 */
public class ComboBoxPopupSkin<T> extends ComboPopupSkin<T> {

    public ComboBoxPopupSkin(final ComboBox<T> comboBox) {
        super(comboBox);
    }

    @Override
    protected Point2D getPrefPopupPosition() {
        // Offsets are 0 horizontally and 8 vertically from the centred position.
        return Utils.pointRelativeTo(getSkinnable(), getPopupContent(), HPos.CENTER, VPos.CENTER, 0.0, 8.0, true);
    }
}
