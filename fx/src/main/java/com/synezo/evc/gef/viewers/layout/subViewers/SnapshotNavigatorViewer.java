package com.synezo.evc.gef.viewers.layout.subViewers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.CanvasPart;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.util.beans.PropertyChangeEvent;

import javafx.beans.value.ChangeListener;
import javafx.scene.transform.Affine;

/**
 * Layout viewer used for snapshot navigation. Only the selection tool is
 * available in it.
 */
public class SnapshotNavigatorViewer extends LayoutViewer {

    private boolean navigating = false;

    public SnapshotNavigatorViewer() {
        // Skip
        viewState.set(0);
    }

    @Override
    protected void installOverlays() {
    }

    @Override
    protected void installHandlers() {
    }

    @Override
    protected void applyContentTransform(Affine affine) {
    }

    @Override
    protected void resetViewport() {
    }

    @Override
    protected void doActivate() {
        // Domain and root part are both checked before any canvas or adapter setup, so a failed
        // activation changes nothing.
        if (getDomain() == null) {
            throw new IllegalStateException("Domain has to be set before activation.");
        }
        if (getRootPart() == null) {
            throw new IllegalStateException("RootPart has to be set before activation.");
        }

        initializeCanvas();
        activateAdapters();
        // Runs after the adapters are activated, so the selection-only restriction is applied to
        // the active ToolStateModel.
        configureAdapters();

        // Layout is refreshed every time the canvas changes
        CanvasModel canvasModel = getAdapter(CanvasModel.class);
        canvasModel.addCanvasListener((ChangeListener<AbstractCanvas>) (observable, oldCanvas, newCanvas) -> {
            // Navigation is executed on project part
            CanvasPart canvasPart = (CanvasPart) getContentPartMap().get(GefContext.getProjectModel());
            PropertyChangeEvent navEvent = new PropertyChangeEvent(canvasPart,
                    "refresh_snapshot_navigate",
                    null,
                    newCanvas);
            canvasPart.onPropertyChange(navEvent);
            // Navigation runs before layout, so the layout is computed for the new canvas. The
            // margin is set again on every canvas change, and the view is refreshed last.
            layoutCanvas.layout();

            layoutCanvas.setMargin(20.0);

            refreshView();
        });

        // The canvas listener is added before the other listeners, the content refresh and the
        // viewport update.
        registerListeners();
        refreshContent();
        updateViewport();
    }

    /**
     * Disposes the overlay, if any.
     */
    @Override
    public void dispose() {
        // The overlay is disposed before super.dispose().
        if (getOverlay() != null) {
            getOverlay().dispose();
        }
        super.dispose();
    }

    /**
     * Restricts the requested and default tools to the selection tool.
     */
    protected void configureAdapters() {
        getAdapter(ToolStateModel.class)
                .setRequestedTool(ToolType.ONLY_SELECTION_TOOL);
        getAdapter(ToolStateModel.class)
                .setDefaultTool(ToolType.ONLY_SELECTION_TOOL);
    }

    /**
     * Sets whether the viewer is navigating.
     *
     * @param navigating
     *          Navigation flag
     */
    public void setNavigating(boolean navigating) {
        this.navigating = navigating;
    }

    /**
     * Returns whether the viewer is navigating.
     *
     * @return Navigation flag
     */
    public boolean isNavigating() {
        return this.navigating;
    }
}
