package com.synezo.evc.gef.viewers.utils;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import javafx.scene.paint.Paint;

/**
 * A part whose visual takes a paint chosen for one of its style properties.
 */
public interface StyleablePart {

    /**
     * Shows the paint on the part for the property, in the given apply mode of the colour combo.
     */
    void applyPaint(StyleProperty property, Paint paint, Object applyMode);
}
