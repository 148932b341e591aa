package com.synezo.evc.gui.main.editor.ui.controls;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.pangleselector.AngleSelector;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

/**
 * An angle in degrees, typed in a spinner or picked on a dial shown beside it. The owner keeps
 * the two in step by listening to both.
 */
public class AngleInput extends HBox {

    public static final String ID = "AngleInput";

    private static final int MAX_ANGLE = 360;

    /**
     * The spinner of the angle: a PXSpinner from 0 to 360 that takes a new value from the owner.
     */
    public static class AngleSpinner extends PXSpinner {

        public AngleSpinner() {
            setMinimum(0);
            setMaximum(MAX_ANGLE);
        }

        public void setCurrentValue(double value) {
            setValueIfNotNull(value);
        }
    }

    private AngleSpinner spinner;
    private AngleSelector dial;

    public AngleInput() {
        setSpacing(7);
        setAlignment(Pos.CENTER_LEFT);
        spinner = ComponentFactory.create(AngleSpinner.class);
        dial = ComponentFactory.create(AngleSelector.class);
        getChildren().addAll(spinner, dial);
    }

    public AngleSpinner getSpinner() {
        return spinner;
    }

    public AngleSelector getDial() {
        return dial;
    }

    /**
     * Shows the angle in both the spinner and the dial.
     */
    public void setAngle(int angle) {
        spinner.setCurrentValue(angle);
        dial.setAngle(angle);
    }
}
