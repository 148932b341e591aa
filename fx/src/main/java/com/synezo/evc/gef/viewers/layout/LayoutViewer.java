package com.synezo.evc.gef.viewers.layout;

import com.synezo.evc.gef.models.ActiveElementModel;
import com.synezo.evc.gef.models.BooleanHoverModel;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.DiagramModel;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ElementStateHelper;
import com.synezo.evc.gef.models.FocusedPartModel;
import com.synezo.evc.gef.models.GradientModel;
import com.synezo.evc.gef.models.ModelTypes;
import com.synezo.evc.gef.models.PartSelectionModel;
import com.synezo.evc.gef.models.SelectionModel2;
import com.synezo.evc.gef.models.TextEditingModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.viewers.layout.behavior.MarkerRefresher;
import com.synezo.evc.gef.viewers.layout.parts.CanvasPart;
import com.synezo.evc.gef.viewers.layout.policies.ZoomViewportPolicy;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.PrototypeDeviceData;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.geometry.Bounds;
import javafx.geometry.Orientation;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Transform;

import org.eclipse.gef.common.activate.IActivatable;
import org.eclipse.gef.mvc.fx.viewer.InfiniteCanvasViewer;

/**
 * The viewer of a canvas's layout: a scrolling, zooming {@link CoveringScrollCanvas} that shows
 * the root part's layers, with guide rulers and the guide layer over it. It hands out the models
 * its adapters hold and tells its zoom, scale and transform listeners of every change of the
 * content transform.
 */
public class LayoutViewer extends InfiniteCanvasViewer {

    /**
     * The state of the markers in this viewer: 0 suppresses them, any other value shows them.
     */
    protected final DisplayState viewState = new DisplayState();

    protected CoveringScrollCanvas layoutCanvas;

    private final List<Consumer<Double>> zoomListeners = new ArrayList<>();
    private final List<Consumer<Affine>> transformListeners = new ArrayList<>();
    private final Map<ModelTypes, List<ChangeListener<?>>> modelListeners = new EnumMap<>(ModelTypes.class);
    /**
     * The margin, in pixels, kept when a part is scrolled into view.
     */
    private final IntegerProperty scrollMode = new SimpleIntegerProperty((int) CoveringScrollCanvas.DEFAULT_MARGIN);
    private final DoubleProperty offset = new SimpleDoubleProperty(GuideRuler.THICKNESS);
    private Overlay overlay;
    private boolean installed;
    private ListChangeListener<Object> contentsListener;
    private double lastScale = 1d;

    private final ChangeListener<Object> transformChangeListener = (observable, oldValue, newValue) -> onTransformChanged();

    public LayoutViewer() {
        viewState.set(1);
    }

    /**
     * The scroll canvas, created on first access.
     */
    @Override
    public CoveringScrollCanvas getCanvas() {
        if (layoutCanvas == null) {
            layoutCanvas = new CoveringScrollCanvas();
            layoutCanvas.setMargin(CoveringScrollCanvas.DEFAULT_MARGIN);
        }
        return layoutCanvas;
    }

    @Override
    protected void doActivate() {
        if (getDomain() == null) {
            throw new IllegalStateException("Domain has to be set before activation.");
        }
        if (getRootPart() == null) {
            throw new IllegalStateException("RootPart has to be set before activation.");
        }
        initializeCanvas();
        activateAdapters();
        if (!installed) {
            installed = true;
            installOverlays();
            installHandlers();
            registerListeners();
        }
        refreshContent();
        updateViewport();
    }

    /**
     * Puts the root part's visual into the content group of the scroll canvas.
     */
    protected void initializeCanvas() {
        CoveringScrollCanvas canvas = getCanvas();
        Node rootVisual = getRootPart().getVisual();
        if (!canvas.getContentGroup().getChildren().contains(rootVisual)) {
            canvas.getContentGroup().getChildren().add(rootVisual);
        }
    }

    /**
     * Activates every adapter of this viewer that can be activated.
     */
    protected void activateAdapters() {
        for (Object adapter : getAdapters().values()) {
            if (adapter instanceof IActivatable && !((IActivatable) adapter).isActive()) {
                ((IActivatable) adapter).activate();
            }
        }
    }

    /**
     * Installs the guide rulers along the top and left edges and the guide layer over the canvas.
     */
    protected void installOverlays() {
        overlay = new Overlay(this);
        getCanvas().getOverlayGroup().getChildren().addAll(overlay.getNodes());
    }

    /**
     * Keeps the guide layer on the guides of the current canvas, and shows each canvas the canvas
     * model is given: the project, the viewer's content, has its part navigate to it. A canvas
     * handed in as the viewer's content is taken as the canvas to show.
     */
    protected void installHandlers() {
        CanvasModel canvasModel = getCanvasModel();
        if (canvasModel != null && overlay != null) {
            canvasModel.addCanvasListener((observable, oldCanvas, newCanvas) -> {
                if (overlay != null && oldCanvas != null) {
                    oldCanvas.removeListener(overlay.getGuideLayer());
                }
                if (overlay != null && newCanvas != null) {
                    // The guide layer hears the guides added, removed and previewed on the shown canvas
                    newCanvas.addListener(overlay.getGuideLayer());
                    overlay.getGuideLayer().rebuildGuides(newCanvas);
                }
            });
            canvasModel.addCanvasListener((observable, oldCanvas, newCanvas) -> navigate(newCanvas));
            contentsListener = change -> {
                if (getContents().size() == 1 && getContents().get(0) instanceof AbstractCanvas) {
                    canvasModel.setCanvas((AbstractCanvas) getContents().get(0));
                }
            };
            getContents().addListener(contentsListener);
        }
    }

    /**
     * Navigation runs on the project's part, as the navigator viewer's does.
     */
    private void navigate(AbstractCanvas canvas) {
        EVCProjectModel project = GefContext.getProjectModel();
        if (getContents().size() != 1 || getContents().get(0) != project) {
            getContents().setAll(project);
        }
        CanvasPart canvasPart = (CanvasPart) getContentPartMap().get(project);
        canvasPart.onPropertyChange(new PropertyChangeEvent(canvasPart, "refresh_canvas_navigate", null, canvas));
        refreshView();
    }

    /**
     * Listens to the content transform and the scroll offsets of the canvas.
     */
    protected void registerListeners() {
        CoveringScrollCanvas canvas = getCanvas();
        canvas.getContentTransform().mxxProperty().addListener(transformChangeListener);
        canvas.getContentTransform().txProperty().addListener(transformChangeListener);
        canvas.getContentTransform().tyProperty().addListener(transformChangeListener);
        canvas.horizontalScrollOffsetProperty().addListener(transformChangeListener);
        canvas.verticalScrollOffsetProperty().addListener(transformChangeListener);
    }

    protected void unregisterListeners() {
        CoveringScrollCanvas canvas = getCanvas();
        canvas.getContentTransform().mxxProperty().removeListener(transformChangeListener);
        canvas.getContentTransform().txProperty().removeListener(transformChangeListener);
        canvas.getContentTransform().tyProperty().removeListener(transformChangeListener);
        canvas.horizontalScrollOffsetProperty().removeListener(transformChangeListener);
        canvas.verticalScrollOffsetProperty().removeListener(transformChangeListener);
    }

    /**
     * Rebuilds the guides of the current canvas.
     */
    protected void refreshContent() {
        AbstractCanvas canvas = getCurrentCanvas();
        if (overlay != null && canvas != null) {
            canvas.removeListener(overlay.getGuideLayer());
            canvas.addListener(overlay.getGuideLayer());
            overlay.getGuideLayer().rebuildGuides(canvas);
        }
    }

    /**
     * Brings the overlays in line with the current content transform.
     */
    protected void updateViewport() {
        onTransformChanged();
    }

    /**
     * Lays the canvas out again and refreshes the registered behaviors.
     */
    public void refreshView() {
        getCanvas().layout();
        getCanvas().refreshScrollBars();
        updateViewport();
        if (getBehaviorRefresher() != null) {
            getBehaviorRefresher().refreshBehaviors();
        }
    }

    /**
     * Applies a transform to the content of the canvas.
     */
    protected void applyContentTransform(Affine affine) {
        getCanvas().setContentTransform(affine);
    }

    /**
     * Goes back to zoom 1 with no scrolling.
     */
    protected void resetViewport() {
        applyContentTransform(new Affine());
        getCanvas().setHorizontalScrollOffset(0);
        getCanvas().setVerticalScrollOffset(0);
    }

    private void onTransformChanged() {
        Affine transform = getCanvas().getContentTransform();
        double scale = getZoom();
        // Where the content's 0, 0 stands on the canvas, as the unscrolled overlays draw it.
        double tx = transform.getTx() + getCanvas().getHorizontalScrollOffset();
        double ty = transform.getTy() + getCanvas().getVerticalScrollOffset();
        if (overlay != null) {
            overlay.update(tx, ty, scale);
        }
        if (getCanvas().hasGrid()) {
            getCanvas().getGrid().setTransform(tx, ty, scale);
        }
        // The selection's outline and handles stand in the canvas's untransformed layers.
        if (getDiagramModel() != null) {
            getDiagramModel().refresh();
        }
        for (Consumer<Affine> listener : new ArrayList<>(transformListeners)) {
            listener.accept(transform);
        }
        if (scale != lastScale) {
            lastScale = scale;
            for (Consumer<Double> listener : new ArrayList<>(zoomListeners)) {
                listener.accept(scale);
            }
        }
    }

    @Override
    public void dispose() {
        unregisterListeners();
        clearListeners();
        zoomListeners.clear();
        transformListeners.clear();
        if (contentsListener != null) {
            getContents().removeListener(contentsListener);
        }
        if (overlay != null) {
            overlay.dispose();
        }
        super.dispose();
    }

    public Overlay getOverlay() {
        return overlay;
    }

    /**
     * The dot grid behind the content, kept on the content transform.
     */
    public GridBackground getGrid() {
        boolean created = !getCanvas().hasGrid();
        GridBackground grid = getCanvas().getGrid();
        if (created) {
            onTransformChanged();
        }
        return grid;
    }

    /**
     * The home screen of the shown canvas's project, or null while no canvas is shown.
     */
    public AbstractCanvas getDefaultCanvas() {
        AbstractCanvas canvas = getCurrentCanvas();
        return canvas == null || canvas.getProject() == null ? null : canvas.getProject().getHomeScreen();
    }

    /**
     * Adds the listeners, by model type, to this viewer's models; clearListeners removes them.
     */
    public void addListeners(Map<ModelTypes, List<ChangeListener<?>>> listeners) {
        listeners.forEach((type, list) -> {
            for (ChangeListener<?> listener : list) {
                attachListener(type, listener, true);
                modelListeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
            }
        });
    }

    /**
     * Removes every listener that addListeners added.
     */
    public void clearListeners() {
        modelListeners.forEach((type, list) -> list.forEach(listener -> attachListener(type, listener, false)));
        modelListeners.clear();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void attachListener(ModelTypes type, ChangeListener listener, boolean add) {
        ObservableValue value = null;
        if (type == ModelTypes.SELECTION) {
            ElementSelectionModel model = getAdapter(ElementSelectionModel.class);
            value = model == null ? null : model.selectedElementsProperty();
        } else if (type == ModelTypes.CANVAS) {
            CanvasModel model = getCanvasModel();
            value = model == null ? null : model.canvasProperty();
        } else if (type == ModelTypes.EDITING_TEXT) {
            TextEditingModel model = getAdapter(TextEditingModel.class);
            value = model == null ? null : model.selectionRangeProperty();
        } else if (type == ModelTypes.GRADIENT || type == ModelTypes.GRADIENT_INDEX) {
            GradientModel model = getAdapter(GradientModel.class);
            value = model == null ? null : type == ModelTypes.GRADIENT ? model.gradientProperty() : model.stepIndexProperty();
        } else if (type == ModelTypes.PATH_HANDLE) {
            PartSelectionModel model = getAdapter(PartSelectionModel.class);
            if (model != null && add) {
                model.addListener((PartSelectionModel.SelectionListener) listener);
            } else if (model != null) {
                model.removeListener((PartSelectionModel.SelectionListener) listener);
            }
        }
        if (value != null && add) {
            value.addListener(listener);
        } else if (value != null) {
            value.removeListener(listener);
        }
    }

    /**
     * The zoom of the content: the scale of the content transform.
     */
    public double getZoom() {
        return getCanvas().getContentScale();
    }

    public double getZoomLevel() {
        return getZoom();
    }

    public double getZoomFactor() {
        return getZoom();
    }

    public double getScale() {
        return getZoom();
    }

    public double getScaleFactor() {
        return getZoom();
    }

    /**
     * Scales the content to the given zoom, keeping its translation.
     */
    public void setZoomLevel(double zoom) {
        Affine current = getCanvas().getContentTransform();
        Affine affine = new Affine(Transform.translate(current.getTx(), current.getTy()));
        affine.append(Transform.scale(zoom, zoom));
        applyContentTransform(affine);
    }

    /**
     * The highest zoom the viewport policy allows.
     */
    public double getZoomLevels() {
        ZoomViewportPolicy policy = getRootPart() == null ? null : getRootPart().getAdapter(ZoomViewportPolicy.class);
        return policy == null ? 256 : policy.getMaxZoom();
    }

    public void addZoomListener(Consumer<Double> listener) {
        zoomListeners.add(listener);
    }

    public void removeZoomListener(Consumer<Double> listener) {
        zoomListeners.remove(listener);
    }

    public void addScaleListener(Consumer<Double> listener) {
        addZoomListener(listener);
    }

    public void removeScaleListener(Consumer<Double> listener) {
        removeZoomListener(listener);
    }

    public void addRefreshConsumer(Consumer<Double> listener) {
        addZoomListener(listener);
    }

    public void removeRefreshConsumer(Consumer<Double> listener) {
        removeZoomListener(listener);
    }

    public void addTransformListener(Consumer<Affine> listener) {
        transformListeners.add(listener);
    }

    public void removeTransformListener(Consumer<Affine> listener) {
        transformListeners.remove(listener);
    }

    public void setPaused(boolean paused) {
        getCanvas().setPaused(paused);
    }

    public Scene getScene() {
        return getCanvas().getScene();
    }

    public CoveringScrollCanvas getScrollCanvas() {
        return getCanvas();
    }

    public CoveringScrollCanvas getCanvasView() {
        return getCanvas();
    }

    public CoveringScrollCanvas getLayoutContext() {
        return getCanvas();
    }

    public Parent getViewerControl() {
        return getCanvas();
    }

    /**
     * The group that holds the content, in whose coordinates the parts are placed.
     */
    public Group getContentNode() {
        return getCanvas().getContentGroup();
    }

    public Affine getCanvasTransform() {
        return getCanvas().getContentTransform();
    }

    /**
     * The visible area of the canvas, in the coordinates of the content.
     */
    public Bounds getViewportBounds() {
        CoveringScrollCanvas canvas = getCanvas();
        return canvas.getContentGroup().sceneToLocal(canvas.localToScene(canvas.getLayoutBounds()));
    }

    /**
     * The node that holds both rulers and takes their room; a viewer without rulers (the scenario viewer installs
     * no overlay) answers an empty node, which the editor's ruler settings show and hide as they do the rulers.
     */
    public Node getOffsetNode() {
        return overlay == null ? noRulers : overlay.getRulers();
    }

    private final Node noRulers = new Group();

    /**
     * The room the rulers take at the top and left edges.
     */
    public DoubleProperty offsetProperty() {
        return offset;
    }

    public IntegerProperty scrollModeProperty() {
        return scrollMode;
    }

    public LayoutRoot getLayers() {
        return (LayoutRoot) getRootPart();
    }

    public CanvasModel getCanvasModel() {
        return getAdapter(CanvasModel.class);
    }

    public CanvasModel getViewerModel() {
        return getCanvasModel();
    }

    private AbstractCanvas getCurrentCanvas() {
        CanvasModel canvasModel = getCanvasModel();
        return canvasModel == null ? null : canvasModel.getCanvas();
    }

    /**
     * The device of the current canvas.
     */
    public PrototypeDeviceData getDeviceData() {
        AbstractCanvas canvas = getCurrentCanvas();
        return canvas == null ? null : PrototypeDeviceData.getDeviceData(canvas.getDevice());
    }

    public ToolStateModel getToolStateModel() {
        return getAdapter(ToolStateModel.class);
    }

    public ToolStateModel getToolState() {
        return getToolStateModel();
    }

    public ToolStateModel getToolModel() {
        return getToolStateModel();
    }

    public ToolStateModel getToolManager() {
        return getToolStateModel();
    }

    public DualPartModel getDualPartModel() {
        return getAdapter(DualPartModel.class);
    }

    public DualPartModel getPartModel() {
        return getDualPartModel();
    }

    public DualPartModel getDropTarget() {
        return getDualPartModel();
    }

    public ActiveElementModel getActiveElementModel() {
        return getAdapter(ActiveElementModel.class);
    }

    public FocusedPartModel getFocusedPartModel() {
        return getAdapter(FocusedPartModel.class);
    }

    public BooleanHoverModel getHoverModel() {
        return getAdapter(BooleanHoverModel.class);
    }

    public DiagramModel getDiagramModel() {
        return getAdapter(DiagramModel.class);
    }

    public SelectionModel2 getSelectionModel() {
        return getAdapter(SelectionModel2.class);
    }

    public ElementStateHelper getVisibilityFilter() {
        return getAdapter(ElementStateHelper.class);
    }

    /** The root part's marker refresher, which refreshes the markers when a marker setting changes. */
    public MarkerRefresher getBehaviorRefresher() {
        return getRootPart() == null ? null : getRootPart().getAdapter(MarkerRefresher.class);
    }

    public DisplayState getViewState() {
        return viewState;
    }

    public DisplayState getDisplaySettings() {
        return viewState;
    }

    public Overlay getGuideSettings() {
        return overlay;
    }

    /**
     * Whether the markers of this viewer are shown: a state of 0 suppresses them.
     */
    public static class DisplayState {

        private final IntegerProperty state = new SimpleIntegerProperty(1);
        private final BooleanProperty visibility = new SimpleBooleanProperty(true);
        private final BooleanProperty hidden = new SimpleBooleanProperty(false);

        DisplayState() {
            state.addListener((observable, oldValue, newValue) -> {
                visibility.set(newValue.intValue() != 0);
                hidden.set(newValue.intValue() == 0);
            });
        }

        public void set(int value) {
            state.set(value);
        }

        public int get() {
            return state.get();
        }

        public boolean isSuppressed() {
            return state.get() == 0;
        }

        public BooleanProperty getVisibilityProperty() {
            return visibility;
        }

        public boolean isHidden() {
            return hidden.get();
        }

        public BooleanProperty hiddenProperty() {
            return hidden;
        }
    }

    /**
     * The rulers along the top and left edges of the canvas and the guide layer over it, with the
     * distance within which a released guide snaps back onto a ruler.
     */
    public static class Overlay {

        private final GuideRuler horizontalRuler;
        private final GuideRuler verticalRuler;
        private final GuideLayer guideLayer;
        private final Group rulers;
        private double proximity = GuideRuler.THICKNESS;

        Overlay(LayoutViewer viewer) {
            horizontalRuler = new GuideRuler(Orientation.HORIZONTAL, viewer);
            verticalRuler = new GuideRuler(Orientation.VERTICAL, viewer);
            guideLayer = new GuideLayer(viewer);
            CoveringScrollCanvas canvas = viewer.getCanvas();
            guideLayer.prefWidthProperty().bind(canvas.widthProperty());
            guideLayer.prefHeightProperty().bind(canvas.heightProperty());
            horizontalRuler.widthProperty().bind(canvas.widthProperty());
            horizontalRuler.setHeight(GuideRuler.THICKNESS);
            verticalRuler.heightProperty().bind(canvas.heightProperty());
            verticalRuler.setWidth(GuideRuler.THICKNESS);
            rulers = new Group(horizontalRuler, verticalRuler);
        }

        List<Node> getNodes() {
            List<Node> nodes = new ArrayList<>();
            nodes.add(guideLayer);
            nodes.add(rulers);
            return nodes;
        }

        void update(double tx, double ty, double scale) {
            guideLayer.setTransform(tx, ty, scale);
            horizontalRuler.setRange(tx, scale);
            verticalRuler.setRange(ty, scale);
        }

        public GuideLayer getGuideLayer() {
            return guideLayer;
        }

        /**
         * The group of the horizontal and the vertical ruler.
         */
        public Group getRulers() {
            return rulers;
        }

        public double getProximity() {
            return proximity;
        }

        public void dispose() {
            horizontalRuler.widthProperty().unbind();
            verticalRuler.heightProperty().unbind();
            horizontalRuler.dispose();
            verticalRuler.dispose();
            guideLayer.clear2();
        }
    }
}
