/*
 * Draws a solid, square-cornered border on a Region that the parent classes size, rotate and
 * refresh on zoom, and keeps it behind its siblings on every refresh.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.synezo.evc.gef.utils.ColorPalette;

import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

public class BorderFeedbackVisual extends ZoomAwareFeedbackVisual implements ColorAware {

    private Color borderColor;
    private int borderWidth = 1;

    @Override
    protected Region doCreateVisual() {
        Region visual = new Region();
        // Color and width are read only here, so setColor and setBorderWidth must be called before
        // the visual is created to take effect; a null color falls back to the accent default.
        visual.setBorder(new Border(new BorderStroke(
                borderColor == null ? ColorPalette.ACCENT_BLUE_ALT : borderColor,
                BorderStrokeStyle.SOLID,
                CornerRadii.EMPTY,
                new BorderWidths(borderWidth)
        )));
        return visual;
    }

    @Override
    protected void doRefreshVisual(Region visual) {
        super.doRefreshVisual(visual);

        visual.toBack();
    }

    @Override
    public void setColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    @Override
    public Color getColor() {
        return borderColor == null ? ColorPalette.ACCENT_BLUE_ALT : borderColor;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
