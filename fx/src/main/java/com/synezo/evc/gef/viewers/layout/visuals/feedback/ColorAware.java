/*
 * Lets a feedback visual have its color read and set.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import javafx.scene.paint.Color;

public interface ColorAware {
    public void setColor(Color color);

    public Color getColor();
}
