/*
 * Paints the background pane from the model's background and border styles. The render size covers
 * both the canvas size and the current bounds.
 */
package com.synezo.evc.gef.viewers.layout.parts.canvas;

import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;

import javafx.scene.layout.Background;

/**
 * @see AbstractCanvas
 * @see BackgroundStyle
 */
public class BackgroundCanvasPart extends DeviceCanvasPart {

    @Override
    protected void applyBackground() {
        updateBackground(getCanvasModel().getBounds(true).getSize());
    }

    protected void updateBackground(Size bounds) {
        BackgroundStyle bgStyle = getCanvasModel().getStyle().getBackgroundStyle();
        Size canvasSize = getCanvasModel().getCanvasSize();
        // In landscape, width and height are swapped inside the passed Size itself, so the
        // caller's object is changed too.
        if (getCanvasModel().getOrientation2().equals(AbstractCanvas.Orientation.LANDSCAPE)) {
            double width = bounds.width;
            bounds.width = bounds.height;
            bounds.height = width;
        }

        // Each side takes the larger of canvas and bounds and is never below 1. Canvas 800x600
        // with bounds 1024x500 renders at 1024x600.
        double width = Math.max(1, Math.max(canvasSize.width, bounds.width));
        double height = Math.max(1, Math.max(canvasSize.height, bounds.height));
        Size renderSize = new Size(width, height);
        Background bg = FxStyleUtils.toBackground(bgStyle, getCanvasModel().getStyle().getBorderStyle(), renderSize);
        getBackgroundPane().setBackground(bg);
    }


}
