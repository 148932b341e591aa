/*
 * Lays out guide lines over the canvas view and keeps them in step with guide models, which reach
 * it through property-change events. Each child node is mapped to its guide model. The canvas's
 * own guides get draggable handles, and a ScreenAction's template guides get plain lines. Layout
 * places each guide at its model value, scaled and translated, plus any pending drag offset. A
 * shared popup readout shows the value while hovering or dragging. Releasing a drag runs an
 * operation that either moves the guide or removes it.
 */
package com.synezo.evc.gef.viewers.layout;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.viewers.layout.feedback.ReadoutBox;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GuidePropertyRefresh;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.guides.RemoveGuideOperation;
import com.synezo.evc.operations.guides.GuidePositionOperation;
import com.synezo.evc.operations.guides.RemoveGuidesOperation;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.util.Pair;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.VPos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.stage.Popup;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * Renders the guidelines and the drag-handles at the top and left over the layout.
 * <p>
 * Communication to keep it in synch with the canvas model is done via observables.
 *
 */
public class GuideLayer extends Region implements PropertyChangeListener {

    
    /**
     * An event with this name previews a guide; its new value is handed to showGuide.
     */
    public static final String REFRESH_PREVIEW_GUIDE = "refresh_preview_guide";
    /**
     * Keys are child nodes, values their models; layout skips any child with no entry.
     */
    private HashMap<GuideLine, GuidePropertyRefresh> guideModels;
    /**
     * Starts at scale 0.0, so until setTransform runs every guide computes to coordinate -2.5 and
     * layoutGuide hides it.
     */
    private /** Translate and scale **/SimpleObjectProperty<Pair<Point2D,Double>> transform;
    /**
     * Scene coordinates of the last press, shared by every handle; each new GuideHandle resets it.
     */
    private Point dragOrigin;
    /**
     * A single popup and readout are reused by every guide.
     */
    private Popup popup;
    private ReadoutBox tooltip;
    /**
     * Source of the CanvasModel adapter and the guide proximity setting; clear2 sets it to null.
     */
    private LayoutViewer host;

    public GuideLayer(LayoutViewer host) {
        this.host = host;
        
        guideModels = new HashMap<>();
        transform = new SimpleObjectProperty<Pair<Point2D, Double>>(new Pair<Point2D, Double>(new Point2D(0,0),0.0));
        
        // Clicks on empty parts of the layer fall through; only the children are picked.
        this.setPickOnBounds(false);

        initPopup();
    }

    private void initPopup() {
        popup = new Popup();
        StackPane tooltipWrapper = new StackPane();
        popup.getContent().add(tooltipWrapper);

        tooltip = new ReadoutBox("X", "", false);
        tooltipWrapper.getChildren().add(tooltip);
    }
    
    public void setTransform(double translateX, double translateY, double scale){
        transform.set(new Pair<Point2D, Double>(new Point2D(translateX, translateY), scale));
    }
    
    protected void layoutChildren() {
        ObservableList<Node> nodes = getChildren();

        LinkedList<Node> children = new LinkedList<>();
        children.addAll(nodes);

        for (Node n : children) {
            // Lookup by node identity into guideModels.
            GuidePropertyRefresh p = guideModels.get(n);

            // Guide Removed
            if (p == null) {
                continue;
            }
            layoutGuide(p, n);
        }
    }

    /**
     * Example: translateY 30, value 40, scale 2, drag delta 7: the delta snaps to round(3.5)*2 =
     * 8, so coord = 30+80+8-2.5 = 115.5 and the 5px strip spans 115.5 to 120.5.
     */
    private void layoutGuide(GuidePropertyRefresh g, Node n) {
        GuideLine guide = (GuideLine) n;
        // A true value lays the guide out as a horizontal line, positioned along Y.
        boolean horizontal = g.isEnabled2();

        // Coordinate to align guide line at
        double origin = horizontal ? transform.get().first.getY() : transform.get().first.getX();
        double guideDragDelta = 0;
        if (guide instanceof GuideHandle) {
            GuideHandle handle = (GuideHandle) guide;
            // Snaps the drag to whole model units at the current scale, so the line jumps in steps
            // that match the rounded readout value.
            guideDragDelta = Math.round(handle.getDragDelta() / transform.get().second) * transform.get().second;
        }
        
        // Subtracting 2.5 centres the 5px strip on the guide's pixel position.
        double coord = origin + (g.getValue() * transform.get().second) + guideDragDelta - 2.5;

        // Coordinates and size for the guide, centered at
        // the concrete pixel value
        double x, y, width, height;
        x = horizontal ? 0 : coord;
        y = horizontal ? coord : 0;
        width = horizontal ? getWidth() : 5;
        height = horizontal ? 5 : getHeight();

        // hide if beyond origin guideline
        if (
            (horizontal && y < 22) || (!horizontal && x < 22)
        ) {
            // Guides closer than 22px to the top or left, the handle strip size, are hidden. They
            // are also unmanaged so the parent's layout ignores them.
            n.setVisible(false);
            n.setManaged(false);
        }
        else {
            n.setVisible(true);
            n.setManaged(true);
        
            layoutInArea(n, x, y, width, height, 0, new Insets(0), HPos.CENTER, VPos.CENTER);
        }
    }

    /**
     * Public entry used by model events, drags and showGuide to reposition every guide.
     */
    public void relayout() {
        layoutChildren();
    }

    /**
     * Rebuilds the handles and lines according to a new model
     *
     * @param newModel
     */
    public void rebuildGuides(AbstractCanvas newModel) {
        
        // Detaching listeners first stops the old models from driving this layer after the
        // rebuild.
        for(GuidePropertyRefresh guide : guideModels.values()){
            guide.removeListener(this);
        }
        
        getChildren().clear();
        guideModels.clear();
        popup.hide();

        // First we add all the handles
        for (GuidePropertyRefresh g : (List<GuidePropertyRefresh>) (List) newModel.getGuides()) {
            // Each guide is put in the map before it joins the children, because
            // GuideLine.layoutChildren reads its model from the map.
            GuideHandle h = new GuideHandle();
            guideModels.put(h, g);
            g.addListener(this);

            getChildren().add(h);
        }

        if(newModel instanceof ScreenAction){
            // Then the guides of the base canvas, as plain lines
            for (GuidePropertyRefresh g : (List<GuidePropertyRefresh>) (List) ((ScreenAction)newModel).getTemplate2().getGuides()) {
                // Template guides get mouse-transparent lines and no listener, so they can't be
                // dragged and don't drive relayout.
                GuideLine h = new GuideLine();
                guideModels.put(h, g);
                getChildren().add(h);
            }
        }
    }

    @Override
    public void handleChange(PropertyChangeEvent evt) {
        // Changes ocurred on one of the guide models registered in the guideModels hashmap
        if (evt.getPropertyName().equals(GuidePropertyRefresh.refreshGuidePropertyName)) {
            // A change to one guide's properties only needs positions recomputed.
            relayout();
        } else if (evt.getPropertyName().equals("p_canvas_add_guide")
                || evt.getPropertyName().equals("p_canvas_remove_guide")
                || evt.getPropertyName().equals("p_canvas_add_guide")) {
            // Adding or removing guides changes the set of nodes, so everything is rebuilt from
            // the source canvas.
            AbstractCanvas newModel = (AbstractCanvas) evt.getSource();

            rebuildGuides(newModel);
        } else if( evt.getPropertyName().equals(REFRESH_PREVIEW_GUIDE)) {
            // The event's new value must be a GuidePropertyRefresh.
            showGuide((GuidePropertyRefresh)evt.getNewValue());
            
        }
    }
    
    /**
     * Finds the node for the given model by equals; if several match, the last one visited wins.
     */
    private void showGuide(GuidePropertyRefresh guide) {
        GuideLine g = null;
        
        for (GuideLine key : guideModels.keySet()) {
            if (guideModels.get(key).equals(guide)) {
                g = key;
            }
        }
        // An unknown model gets a new plain line; the popup is shown only for guides already
        // present.
        if (g == null) {
            g = new GuideLine();
            guideModels.put(g, guide);
            getChildren().add(g);
        } else {
            popup.show(getScene().getWindow());
            this.relayout();
        }
        // localToScreen returns null while the node is not in a shown window, in which case the
        // popup is left alone.
        if (g.localToScreen(new Point2D(0,0)) != null) {
            // Offsets: a Y guide puts the popup 17px right of and 8px below the node, an X guide
            // 9px right of and 20px below it.
            popup.setX(g.localToScreen(new Point2D(0,0)).getX() + 9 + (guide.isEnabled2() ? 8 : 0));
            popup.setY(g.localToScreen(new Point2D(0,0)).getY() + 8 + (guide.isEnabled2() ? 0 : 12));
            tooltip.setFirstTitle(guide.isEnabled2() ? "Y" : "X"); //$NON-NLS-1$ //$NON-NLS-2$
            tooltip.setValues(guide.getValue());
        }
    }

    // ===================================================================================
    // INNER CLASSES
    // ===================================================================================
    private class GuideLine extends Region {

        /**
         * Assigned inside createChildren, which runs during construction.
         */
        protected Region line;

        public GuideLine() {
            // Plain lines never take mouse input; GuideHandle reverses this.
            setMouseTransparent(true);
            List<Node> children = createChildren();
            getChildren().addAll(children);
        }

        /**
         * Called from the constructor, so a subclass override runs before that subclass's own
         * constructor body.
         */
        protected List<Node> createChildren() {
            List<Node> children = new ArrayList<Node>();

            line = new Region();
            // The line's appearance comes from the "guide" style class.
            line.getStyleClass().add("guide");
            line.setMouseTransparent(true);

            children.add(line);

            return children;
        }

        /**
         * Throws if the node has no map entry, so it must be registered before its first layout.
         */
        @Override
        protected void layoutChildren() {
            // 1px line inside the 5px guide area
            if (guideModels.get(this).isEnabled2()) {
                // A 1px line placed 1.5px into the 5px strip, spanning the full length.
                layoutInArea(line, 0, 1.5, getWidth(), 1, 0, new Insets(0), HPos.CENTER, VPos.CENTER);
            } else {
                layoutInArea(line, 1.5, 0, 1, getHeight(), 0, new Insets(0), HPos.CENTER, VPos.CENTER);
            }
        }
    }

    /**
     * A guide line with a 22px grab strip. It supports dragging to move or remove the guide, a
     * hover readout and a context menu.
     */
    public class GuideHandle extends GuideLine {

        /**
         * Has no initializer, so the value assigned in createChildren during super() is kept.
         */
        private Region handle;
        /**
         * Pixel offset along the guide's axis since the press; layoutGuide adds it in snapped
         * form.
         */
        private double dragDelta;
        private boolean dragging;
        private ContextMenu menu;

        public GuideHandle() {
            super();

            this.setPickOnBounds(true);
            // Undoes the mouse transparency set by the GuideLine constructor.
            this.setMouseTransparent(false);
            this.dragging = false;
            this.dragDelta = 0;
            dragOrigin = new Point();
            
            bindHoverHandlers();
            bindDragHandlers();
            buildMenu();
        }

        @Override
        protected List<Node> createChildren() {
            List<Node> children = super.createChildren();

            handle = new Region();
            handle.getProperties().put("selfHandled", "true");

            // Index 0 puts the handle beneath the line in drawing order.
            children.add(0, handle);
            return children;
        }

        /**
         * Builds two actions: remove this guide, or remove every guide of this one's orientation.
         */
        private void buildMenu() {
            menu = new ContextMenu();

            MenuItem show = new MenuItem("Remove Guide"); //$NON-NLS-1$
            show.setOnAction(e -> {
                // The model is looked up when the item is chosen, so a handle whose guide was
                // already dropped does nothing.
                GuidePropertyRefresh guide = guideModels.get(this);
                if (guide != null) {
                    RemoveGuideOperation op = new RemoveGuideOperation(guide);
                    // build parameters
                    OperationParameters params = new OperationParameters();
                    CanvasModel model = host.getAdapter(CanvasModel.class);

                    params.put(ParameterKeyType.ACTUAL_CANVAS.name(), model.getCanvas());

                    op.mergeSettings(params);
                    // execute operation
                    GefContext.getOperations().execute(op);
                }
            });

            MenuItem removeAll = new MenuItem("Delete all Guides"); //$NON-NLS-1$
            removeAll.setOnAction(e -> {
                
                CanvasModel model = host.getAdapter(CanvasModel.class);
                RemoveGuidesOperation op = new RemoveGuidesOperation(model.getCanvas());
                
                // build parameters
                OperationParameters params = new OperationParameters();

                // Falls back to false when this handle has no model.
                boolean horizontal = false;
                if (guideModels.get(this) != null ) {
                    horizontal = guideModels.get(this).isEnabled2();
                }
                params.put(ParameterKeyType.ORIENTATION.name(), horizontal);

                op.mergeSettings(params);
                // execute operation
                GefContext.getOperations().execute(op);
            }); 

            menu.getItems().addAll(show, removeAll);
        }

        /**
         * A press records the origin, a drag updates the delta and readout, and a release commits
         * a move or a removal.
         */
        private void bindDragHandlers() {
            handle.setOnMousePressed((e) -> {
                // The popup and menu need a window to show in.
                if (getScene() == null || getScene().getWindow() == null) {
                    return;
                }

                // A secondary press opens the menu without starting a drag.
                if (e.isSecondaryButtonDown()) {
                    menu.show(getScene().getWindow(), e.getScreenX(), e.getScreenY());
                    return;
                }

                dragging = true;
                dragOrigin = new Point(e.getSceneX(), e.getSceneY());
                
            });
            handle.setOnMouseDragged((e) -> {
                if (getScene() == null || getScene().getWindow() == null) {
                    return;
                }

                // The event source is the handle, whose parent is this guide node.
                GuideLine g = (GuideLine) ((Region) e.getSource()).getParent();
                GuidePropertyRefresh gm = guideModels.get(g);
                if (gm != null) {
                    // Only the component along the guide's axis counts.
                    dragDelta = gm.isEnabled2() ? e.getSceneY() - dragOrigin.y : e.getSceneX() - dragOrigin.x;
            

                    // Update Tooltip
                    popup.setX(e.getScreenX() + 15);
                    popup.setY(e.getScreenY() + 5);

                    // Example: value 40, delta 7, scale 2 gives 43.5, shown as 44, matching the
                    // snapped position in layoutGuide.
                    tooltip.setValues((int) Math.round((gm.getValue() + (dragDelta) / transform.get().second)));
                    
                }
                // Moves the line with the pointer before anything is committed.
                relayout();
            });
            handle.setOnMouseReleased((e) -> {
                // Ignores releases that follow a secondary press, which never set dragging.
                if (!dragging) {
                    return;
                }

                GuidePropertyRefresh g = guideModels.get(((Region) e.getSource()).getParent());

                if (g != null) {
                    // The layer's layout bounds in scene coordinates, compared against the release
                    // point.
                    Rectangle vb = NodeUtils.localToScene(GuideLayer.this, FX2Geometry.toRectangle(GuideLayer.this.getLayoutBounds())).getBounds();
                    
                    // Releases within this margin of the layer edge on the guide's axis count as
                    // removal.
                    double priximity = host.getGuideSettings().getProximity();
                    Point p = vb.getTopLeft().getDifference(new Point(e.getSceneX(), e.getSceneY()));

                    // Released inside the layer past the proximity margin on the guide's axis: move the guide
                    if ((g.isEnabled2() && p.y > priximity && p.y > 0 && p.y < vb.getHeight()) 
                            || (!g.isEnabled2() && p.x > priximity && p.x > 0 && p.x < vb.getWidth())) {

                        GuidePositionOperation op = new GuidePositionOperation(g);
                        // build parameters
                        OperationParameters params = new OperationParameters();
                        CanvasModel model = host.getAdapter(CanvasModel.class);

                        params.put(ParameterKeyType.ACTUAL_CANVAS.name(), model.getCanvas());
                        // The new position is rounded the same way as the readout.
                        params.put(ParameterKeyType.GUIDE_POSITION.name(), (int) Math.round((g.getValue() + dragDelta / transform.get().second)));
                        op.mergeSettings(params);

                        // Cleared before executing, so any later layout uses the model value
                        // alone.
                        dragging = false;
                        dragDelta = 0;

                        // execute operation
                        if (!GefContext.getOperations().execute(op).isOK()) {
                            // On failure the model is unchanged; this relayout puts the line back
                            // at its old value.
                            relayout();
                        }
                        
                    } else {
                        // Otherwise we remove the guide
                        RemoveGuideOperation op = new RemoveGuideOperation(g);
                        // build parameters
                        OperationParameters params = new OperationParameters();
                        // The removal uses the same canvas parameter as the menu's remove action
                        // but goes through perform.
                        CanvasModel model = host.getAdapter(CanvasModel.class);

                        params.put(ParameterKeyType.ACTUAL_CANVAS.name(), model.getCanvas());
                        op.mergeSettings(params);
                        
                        // execute operation
                        GefContext.getOperations().perform(op);
                        
                    }
                }

                // Runs after a move, a removal, or a release over a node with no model.
                popup.hide();
            });

        }

        /**
         * Entering shows the readout beside the guide, moving keeps it there, and leaving hides
         * it; none of this happens during a drag.
         */
        private void bindHoverHandlers() {

            handle.setOnMouseEntered((e) -> {
                if (dragging || getScene() == null) {
                    return;
                }

                GuideLine g = (GuideLine) ((Region) e.getSource()).getParent();
                GuidePropertyRefresh gm = guideModels.get(g);
                if (gm != null) {
                    popup.show(getScene().getWindow());
                    popup.setX(g.localToScreen(new Point2D(0, 0)).getX() + 17);
                    // X guides put the popup 10px lower than Y guides.
                    popup.setY(g.localToScreen(new Point2D(0, 0)).getY() + 5 + (gm.isEnabled2() ? 0 : 10));
                    tooltip.setFirstTitle(gm.isEnabled2() ? "Y" : "X"); //$NON-NLS-1$ //$NON-NLS-2$
                    tooltip.setValues(gm.getValue());
                }
            });
            handle.setOnMouseMoved((e) -> {
                if (dragging) {
                    return;
                }

                GuideLine g = (GuideLine) ((Region) e.getSource()).getParent();
                GuidePropertyRefresh gm = guideModels.get(((Region) e.getSource()).getParent());
                if (gm != null) {
                    popup.setX(g.localToScreen(new Point2D(0, 0)).getX() + 17);
                    popup.setY(g.localToScreen(new Point2D(0, 0)).getY() + 5 + (gm.isEnabled2() ? 0 : 10));
                    tooltip.setValues(gm.getValue());
                }
            });
            handle.setOnMouseExited((e) -> {
                if (dragging) {
                    return;
                }

                popup.hide();
            });
        }

        @Override
        protected void layoutChildren() {
            // Places the line first, then the handle strip.
            super.layoutChildren();

            boolean alignY = guideModels.get(this).isEnabled2();
            // Matches the 22px threshold below which layoutGuide hides a guide.
            double r = 22;

            handle.setCursor(alignY ? Cursor.N_RESIZE : Cursor.W_RESIZE);

            if (alignY) {
                // A horizontal guide gets a 22px-wide strip at its left end, and a vertical guide
                // a 22px-tall strip at its top.
                layoutInArea(handle, 0, 0, r, getHeight(), 0, new Insets(0), HPos.CENTER, VPos.CENTER);
            } else {
                layoutInArea(handle, 0, 0, getWidth(), r, 0, new Insets(0), HPos.CENTER, VPos.CENTER);
            }
        }

        /**
         * Read by layoutGuide while a drag is in progress.
         */
        public double getDragDelta() {
            return dragDelta;
        }
    }

    /**
     * Detaches the layer from its host and models, clears all nodes and hides the popup, after
     * which model events no longer reach it.
     */
    public void clear2() {
        host = null;
        for(GuidePropertyRefresh guide : guideModels.values()){
            guide.removeListener(this);
        }
        getChildren().clear();
        guideModels.clear();
        popup.hide();

        prefWidthProperty().unbind();
        prefHeightProperty().unbind();
    }
    
}
