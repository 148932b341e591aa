package com.synezo.evc.gef.viewers.scenarios;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.CanvasPart;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.util.beans.PropertyChangeEvent;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.scene.transform.Affine;

@SuppressWarnings("WeakerAccess")
public class ScenarioViewer extends LayoutViewer {

    private CanvasModel listenedCanvasModel;

    public ScenarioViewer() {
        super();
        // Sets the layout mode to 0 before any activation runs.
        viewState.set(0);
        // The editor hands in its active canvas as the content: the viewer shows the project, whose part navigates to
        // the canvas the canvas model is given, a scenario handed in among them.
        getContents().addListener((ListChangeListener<Object>) change -> {
            if (getContents().size() == 1 && getContents().get(0) instanceof AbstractCanvas) {
                AbstractCanvas canvas = (AbstractCanvas) getContents().get(0);
                getContents().setAll(GefContext.getProjectModel());
                if (canvas instanceof Scenario) {
                    getCanvasModel().setCanvas(canvas);
                }
            }
        });
    }

    /**
     * The first scenario of the shown canvas's project, or null while no canvas is shown or the project has none: this
     * viewer shows scenarios only.
     */
    @Override
    public AbstractCanvas getDefaultCanvas() {
        AbstractCanvas canvas = getCanvasModel().getCanvas();
        return canvas == null || canvas.getProject() == null ? null : canvas.getProject().getScenarios().stream().findFirst().orElse(null);
    }

    // region setup
    @Override
    protected void installOverlays() {
    }

    @Override
    protected void installHandlers() {
    }

    @Override
    protected void applyContentTransform(final Affine transform) {
    }
    // endregion

    // region activation
    @Override
    protected void resetViewport() {
    }
    // endregion

    @Override
    protected void doActivate() {
        // Check that the viewer is fully configured.
        try {
            // Both checks run before any adapter is activated, so a viewer missing its domain or
            // root part fails without partial setup.
            if (getDomain() == null) {
                throw new IllegalStateException("Domain has to be set before activation.");
            }
        } catch (IllegalStateException e) {
            throw e;
        }
        try {
            if (getRootPart() == null) {
                throw new IllegalStateException("RootPart has to be set before activation.");
            }
        } catch (IllegalStateException e) {
            throw e;
        }
        // Initialise the adapters
        activateAdapters();

        // activate after adapters are initialised
        configureAdapters();

        // navigate
        CanvasModel canvasModel = this.<CanvasModel>getAdapter(CanvasModel.class);
        if (canvasModel != listenedCanvasModel) {
        listenedCanvasModel = canvasModel;
        canvasModel.addCanvasListener(
                (ChangeListener<AbstractCanvas>) (observableValue, oldCanvas, newCanvas) -> {
                    try {
                        // A null canvas is ignored and the current view stays as it is.
                        if (newCanvas == null) {
                            return;
                        }
                    } catch (IllegalStateException e) {
                        throw e;
                    }
                    // The root part is looked up by the project model and must be a CanvasPart, or
                    // the cast fails.
                    CanvasPart rootPart = (CanvasPart) getContentPartMap().get(GefContext.getProjectModel());
                    PropertyChangeEvent property = new PropertyChangeEvent(rootPart, "refresh_canvas_navigate", null, newCanvas);
                    rootPart.onPropertyChange(property);
                    layoutCanvas.layout();
                    // Fitting runs after layout so that it works on the newly navigated content's
                    // bounds.
                    layoutCanvas.fitToView(20.0);
                    refreshView();
                }
        );
        }

        // These run after the canvas listener is registered, on every activation.
        registerListeners();
        refreshContent();
        updateViewport();
    }

    /**
     * Binds the navigation adapters based on the specific viewer.
     * <p>
     * The default implementation sets the selection-only tool as both the requested and the default tool.
     * <p>
     * Other viewers might override this method to provide alternative implementations.
     */
    protected void configureAdapters() {
        this.getAdapter(ToolStateModel.class).setRequestedTool(ToolType.ONLY_SELECTION_TOOL);
        this.getAdapter(ToolStateModel.class).setDefaultTool(ToolType.ONLY_SELECTION_TOOL);
    }

}
