package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.behavior.OutlineFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.policies.ZoomViewportPolicy;

import java.util.Arrays;

import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.Parent;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.operations.ITransactionalOperation;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Zoom tool drag. A drag under 150 square units zooms one step around the release point. A larger
 * drag zooms so the dragged area fills the view.
 */
public class ZoomDragHandler extends AbstractHandler implements IOnDragHandler {

    private Point2D dragOrigin;

    /**
     * Set when the drag starts without the primary button. Every later callback of that drag then
     * returns early.
     */
    private boolean ignoreDrag;

    /**
     * Set by abortDrag and cleared by the next endDrag, so exactly one aborted sequence is
     * skipped.
     */
    private boolean aborted;

    private boolean areaZoom;

    private double getZoomFactor() {
        LayoutViewer viewer = (LayoutViewer) getHost().getRoot().getViewer();
        return viewer.getZoomLevel();
    }

    /**
     * Converts view size to canvas units. At zoom 2.0, a 200x100 drag becomes 100x50.
     */
    private Dimension scaleToCanvas(final Dimension draggedToZoomed) {
        return draggedToZoomed.getScaled(1 / getZoomFactor());
    }

    /**
     * A negative size places the center left of or above the origin.
     */
    private Point2D getDragCenter(final Dimension dragSize) {
        return new Point2D((float) (dragOrigin.getX() + dragSize.width / 2.0), (float) (dragOrigin.getY() + dragSize.height / 2.0));
    }

    /**
     * Returns the ratio between the (unzoomed) dragged width and the width of the
     * view, representing the scaling factor that inflates the dragged area to
     * exactly fill the view horizontally.
     *
     * {@link #getMinRatio(Dimension)}
     *
     * @param dragSize
     * the drag size
     * @return the ratio between view and drag width
     */
    private double getWidthRatio(final Dimension dragSize) {
        IViewer viewer = GefContext.getInstance().getCurrentViewer();
        if (viewer != null) {
            // Math.abs accepts drags in any direction. Area zoom needs width*height > 150, so the
            // width here is never zero.
            return ((CoveringScrollCanvas) viewer.getCanvas()).getWidth() / Math.abs(dragSize.width);
        } else {
            // With no current viewer the ratio is 1.
            return 1;
        }
    }

    /**
     * Returns the ratio between the (unzoomed) dragged height and the height of the
     * view, representing the scaling factor that inflates the dragged area to
     * exactly fill the view vertically.
     *
     * {@link #getMinRatio(Dimension)}
     *
     * @param dragSize
     * the drag size
     * @return the ratio between view and drag height
     */
    private double getHeightRatio(final Dimension dragSize) {
        IViewer viewer = GefContext.getInstance().getCurrentViewer();
        if (viewer != null) {
            return ((CoveringScrollCanvas) viewer.getCanvas()).getHeight() / Math.abs(dragSize.height);
        } else {
            return 1;
        }
    }

    /**
     * Returns a scaling factor to be used for zoom centered on the
     * {@link #getDragCenter(Dimension) drag center} that will make the dragged area exactly
     * fill the window.
     *
     * Concretely, this factor is the minimum between {@link #getWidthRatio} and
     * {@link #getHeightRatio}, representing either:
     *
     * <ul>
     * <li>the scaling factor that inflates the dragged area to exactly fill the
     * window horizontally (and will compress it vertically)</li>
     * <li>the scaling factor that inflates the dragged area to exactly fill the
     * window vertically (and will compress it horizontally).</li>
     * </ul>
     *
     * @param draggedToZoomed
     * the current size of the drag
     * @return minimum of {@link #getWidthRatio} and {@link #getHeightRatio}
     */
    private double getMinRatio(final Dimension draggedToZoomed) {
        // Example: view 1000x600, zoom 2.0, drag 400x100. That is 200x50 in canvas units, giving
        // ratios 5 and 12. The minimum, 5, divided by 2 is 2.5, so the new zoom is 5 and 200 units
        // fill 1000 pixels.
        Dimension dragSize = scaleToCanvas(draggedToZoomed);
        return Math.min(getWidthRatio(dragSize), getHeightRatio(dragSize)) / getZoomFactor();
    }

    private void finishZoom() {
        if (areaZoom) {
            ToolStateModel toolStateModel = getHost().getRoot().getViewer().getAdapter(ToolStateModel.class);
            if (toolStateModel.getRequestedTool().isToggled()) {
                toolStateModel.getRequestedTool().getCursor();
            }
        }
        // Runs after both an abort and a completed zoom.
        OutlineFeedbackBehavior outline = getHost().getRoot().getAdapter(OutlineFeedbackBehavior.class);

        // reset outline feedback
        if (outline != null) {
            outline.resetFeedback();
        }
    }

    @Override
    public void abortDrag() {
        if (ignoreDrag) {
            return;
        }
        aborted = true;
        finishZoom();
    }

    @Override
    public void drag(MouseEvent event, Dimension delta) {
        if (ignoreDrag) {
            return;
        }

        //Necessary to get the areazoom or viewport zoom
        boolean zoomedArea = Math.abs(delta.width) * Math.abs(delta.height) > 150;
        // Area is in drag units squared. A 10x10 drag (100) stays a point zoom; 20x10 (200)
        // becomes an area zoom. It is recomputed each step, so shrinking the drag reverts to point
        // zoom.
        areaZoom = zoomedArea;

        if (areaZoom) {
            // update outline feedback
            OutlineFeedbackBehavior outline = getHost().getRoot().getAdapter(OutlineFeedbackBehavior.class);

            if (outline != null) {
                outline.setSize(delta);
                outline.updateFeedback();
            }

            ToolStateModel toolStateModel = getHost().getRoot().getViewer().getAdapter(ToolStateModel.class);
            if (toolStateModel.getRequestedTool().isToggled()) {
                getHost().getViewer().getCanvas().setCursor(toolStateModel.getRequestedTool().getCursor());
            }
        }
    }

    @Override
    public void endDrag(MouseEvent e, Dimension offset) {
        if (ignoreDrag || aborted || getHost().getViewer() == null) {
            // reset flag (used to skip only a single drag sequence)
            aborted = false;
            return;
        }

        // Area zoom centers on the middle of the dragged rectangle. Point zoom centers on the
        // release point.
        Point2D defaultCenter = areaZoom ? getDragCenter(offset) : new Point2D((float) e.getSceneX(), (float) e.getSceneY());
        Point2D center = defaultCenter;

        // Shift inverts the direction flag passed to clampZoom. The result is used only for point
        // zoom.
        double factor = ZoomViewportPolicy.clampZoom(getZoomFactor(), !e.isShiftDown(), ((LayoutViewer) getHost().getViewer()).getZoomLevels());

        // Both branches give a factor relative to the current zoom. Going from 1.0 to level 1.5
        // gives 1.5.
        double effectiveFactor = areaZoom ? getMinRatio(offset) : factor / getZoomFactor();

        LayoutViewer viewer = (LayoutViewer) getHost().getRoot().getViewer();

        ZoomViewportPolicy zoomPolicy = getHost().getRoot().getAdapter(ZoomViewportPolicy.class);

        // An IllegalStateException from init is ignored, so the zoom still proceeds.
        try {
            zoomPolicy.init();
        } catch (IllegalStateException ignore) {
            // Ignored
        }

        // The first flag is true only for point zoom.
        zoomPolicy.zoom(!areaZoom, true, effectiveFactor, center.getX(), center.getY());

        //Scroll a little bit more if needed
        if (areaZoom) {
            // After an area zoom, also scrolls to center the dragged center, converted into
            // content-group coordinates.
            zoomPolicy.scrollCenteredOn(NodeUtils.sceneToLocal(viewer.getCanvasView().getContentGroup(), FX2Geometry.toPoint(center)), false);
        }

        ITransactionalOperation operation = zoomPolicy.commit();
        // The operation runs through the viewer's domain only when it changes something. Execution
        // failures are rethrown unchecked.
        if (operation != null && !operation.isNoOp()) {
            try {
                getHost().getRoot().getViewer().getDomain().execute(operation, new NullProgressMonitor());
            } catch (ExecutionException e1) {
                throw new RuntimeException(e1);
            }

        }

        finishZoom();
    }

    @Override
    public void hideIndicationCursor() {
        //We don't hide anything
    }

    @Override
    public boolean showIndicationCursor(KeyEvent event) {
        // Returns true only when the cursor reference actually changed.
        boolean changed = false;

        Parent canvasView = getHost().getRoot().getViewer().getCanvas();
        Cursor previousCursor = canvasView.getCursor();
        ToolStateModel toolStateModel = getHost().getRoot().getViewer().getAdapter(ToolStateModel.class);
        if (event.isShiftDown() && !toolStateModel.getRequestedTool().isToggled()) {
            //Activate zoom out cursor
            canvasView.setCursor(toolStateModel.getRequestedTool().getCursor());
        } else if (!event.isShiftDown() && toolStateModel.getRequestedTool().isToggled()) {
            canvasView.setCursor(toolStateModel.getRequestedTool().getCursor());
        }

        if (previousCursor != canvasView.getCursor()) {
            changed = true;
        }

        return changed;

    }

    @Override
    public boolean showIndicationCursor(MouseEvent event) {
        return false;
    }

    @Override
    public void startDrag(MouseEvent event) {

        // Reset on every drag so an earlier area drag cannot turn this click into an area zoom.
        areaZoom = false;
        //Init interaction
        Point p = FxStyleUtils.toPoint(event.getSceneX(), event.getSceneY(), this.getHost().getVisual());
        this.dragOrigin = new Point2D(p.x, p.y);

        // The origin is recorded before this check, but a non-primary drag is ignored entirely.
        ignoreDrag = !event.isPrimaryButtonDown();
        if (ignoreDrag) {
            return;
        }

        OutlineFeedbackBehavior outline = getHost().getRoot().getAdapter(OutlineFeedbackBehavior.class);
        if (outline != null) {
            // The outline targets the root part and is anchored at the drag origin. Later drag
            // steps only update its size.
            outline.setTargets(Arrays.asList(getHost().getRoot()));
            outline.setOrigin(new Point(dragOrigin.getX(), dragOrigin.getY()));
        }

    }

    public boolean isAreaZoom() {
        return areaZoom;
    }

}
