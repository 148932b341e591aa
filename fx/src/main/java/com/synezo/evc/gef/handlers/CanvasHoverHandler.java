/*
 * Limits hover for canvas parts to the area of the canvas's outer pane and uses the LayoutViewer's
 * own hover model. Other hosts keep the inherited hover test.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.visuals.canvas.ResolutionCanvas;

import javafx.scene.input.MouseEvent;

import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.handlers.HoverOnHoverHandler;
import org.eclipse.gef.mvc.fx.models.HoverModel;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class CanvasHoverHandler extends HoverOnHoverHandler {


    /**
     * Casts the viewer, so the host must sit in a LayoutViewer.
     */
    protected HoverModel getHoverModel() {
        return ((LayoutViewer)getHost().getViewer()).getHoverModel();
    }

    @Override
    protected boolean isHover(MouseEvent e) {
        // A canvas is hovered only while the mouse is inside its outer pane
        if (getHost() instanceof CanvasPart) {
            boolean mouseCanvas = isMouseOverCanvas(e);
            if (!mouseCanvas) {
                // Leaving the pane also empties the viewer's hover model, not just this check's
                // result.
                getHoverModel().setHover(null);
            }
            return mouseCanvas;
        }

        return super.isHover(e);
    }

    private boolean isMouseOverCanvas(MouseEvent e) {
        // Returns false for a missing event, a non-canvas adaptable or a part not yet in a viewer.
        if (e == null || !(getAdaptable() instanceof CanvasPart) || ((IVisualPart) getAdaptable()).getViewer() == null) {
            return false;
        }
        CanvasPart canvasPart = (CanvasPart) getAdaptable();
        ResolutionCanvas canvasVisualPart = canvasPart.getResolutionCanvas();
        Point mouseLocalScene = new Point(e.getSceneX(), e.getSceneY());
        // Both sides are in scene coordinates: the pane's local bounds are mapped to the scene to
        // match the event's scene X and Y.
        Rectangle canvasSceneBounds = FX2Geometry.toRectangle(canvasVisualPart.getOuterPane().localToScene(canvasVisualPart.getOuterPane().getBoundsInLocal()));
        return canvasSceneBounds.contains(mouseLocalScene);

    }
}
