package com.synezo.evc.gef.viewers.utils;

import com.synezo.evc.model.lookAndFeel.StyleProperty;

import javafx.scene.paint.Paint;

/**
 * Callback that applies a resolved {@link StyleProperty} together with a
 * {@link Paint} for a CSS-like property.
 */
public interface StyleApplier {
    /**
     *
     * @param style the resolved style
     * @param paint the paint to apply
     * @param cssProp CSS-like property name
     */

    public void applyStyle(StyleProperty style, Paint paint, String cssProp);
}
