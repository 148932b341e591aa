package com.synezo.evc.gef.viewers.expression.visuals.feedback;

import com.synezo.evc.gef.utils.ColorPalette;

import javafx.scene.paint.Color;

/**
 * Outlines each target expression part in red.
 */
public class InvalidFeedbackPartFactory extends ValidFeedbackPartFactory {

    @Override
    protected Color getColor() {
        return ColorPalette.RED;
    }
}
