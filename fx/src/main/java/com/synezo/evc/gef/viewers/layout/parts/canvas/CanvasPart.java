package com.synezo.evc.gef.viewers.layout.parts.canvas;

import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.visuals.PaneHolder;
import com.synezo.evc.gef.viewers.layout.visuals.canvas.BorderedCanvas;
import com.synezo.evc.gef.viewers.layout.visuals.canvas.ResolutionCanvas;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.Background;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

import org.eclipse.gef.common.activate.IActivatable;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Part of a canvas (screen, template, master, page): its visual is a pane around a
 * {@link ResolutionCanvas} sized to the canvas, whose inner pane shows the canvas background and
 * takes the visuals of the canvas's elements. The canvas is the outermost container of its
 * elements' parts.
 */
public abstract class CanvasPart extends ContainerPart<StackPane> {

    /**
     * The canvas visual inside the part's pane.
     */
    protected ResolutionCanvas contentVisual;

    /**
     * The pane that holds the canvas visual, over its own inner pane.
     */
    private PaneHolder rootVisual;

    /**
     * The canvas is this part's content; read from the content property, so that overrides of
     * getModel and getContent may call it.
     */
    @Override
    public AbstractCanvas getCanvasModel() {
        return (AbstractCanvas) contentProperty().get();
    }

    /**
     * The part shows the elements of the canvas's container, so it follows the container's child
     * changes (the operations' "add child" and "remove child") as well as the canvas's own.
     */
    @Override
    protected void doActivate() {
        super.doActivate();
        if (getCanvasModel() != null && getCanvasModel().getContainer() != null) {
            getCanvasModel().getContainer().addListener(this);
        }
    }

    @Override
    protected void doDeactivate() {
        if (getCanvasModel() != null && getCanvasModel().getContainer() != null) {
            getCanvasModel().getContainer().removeListener(this);
        }
        super.doDeactivate();
    }

    /**
     * The elements of the canvas that this viewer shows.
     */
    @Override
    protected List<? extends Object> doGetContentChildren() {
        List<Object> children = new ArrayList<>();
        AbstractCanvas canvas = getCanvasModel();
        if (canvas != null && canvas.getContainer() != null) {
            for (Object child : canvas.getContainer().getChildren()) {
                if (isVisibleForViewer((ActionComponent) child)) {
                    children.add(child);
                }
            }
        }
        return children;
    }

    @Override
    protected StackPane doCreateVisual() {
        StackPane canvasBox = getRootVisual();
        canvasBox.getChildren().add(createContent());
        return canvasBox;
    }

    /**
     * The pane that the part's visual is: the canvas visual is put over its inner pane. It exists
     * before the canvas visual is created, so that the canvas may place layers in it.
     */
    public PaneHolder getRootVisual() {
        if (rootVisual == null) {
            rootVisual = new PaneHolder() {
            };
        }
        return rootVisual;
    }

    /**
     * The visual whose content pane holds the visuals of the canvas's elements.
     */
    public ResolutionCanvas getLayerVisual() {
        return getCanvasVisual();
    }

    /**
     * Creates the canvas visual and keeps it as the content visual.
     */
    protected ResolutionCanvas createContent() {
        contentVisual = createCanvasVisual();
        return contentVisual;
    }

    /**
     * A canvas with a plain border.
     */
    protected ResolutionCanvas createCanvasVisual() {
        return new BorderedCanvas();
    }

    /**
     * The root element of what the part shows: the canvas itself.
     */
    public ModelElement getCanvasRoot() {
        return getCanvasModel();
    }

    /**
     * The visuals of the canvas's elements go in the content pane of the canvas visual.
     */
    @Override
    public Parent getPartParent(IVisualPart<? extends Node> child) {
        return getCanvasVisual().getContent();
    }

    @Override
    public void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
        Pane parent = (Pane) getPartParent(child);
        if (!parent.getChildren().contains(child.getVisual())) {
            parent.getChildren().add(Math.min(index, parent.getChildren().size()), child.getVisual());
        }
    }

    @Override
    protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
        ((Pane) getPartParent(child)).getChildren().remove(child.getVisual());
    }

    public ResolutionCanvas getCanvasVisual() {
        return contentVisual;
    }

    /**
     * The canvas visual holds the panes the elements are placed in.
     */
    @Override
    public PaneHolder getPaneHolder() {
        return getCanvasVisual();
    }

    /**
     * A canvas has no border or scroll bars: an element keeps the size computed for it.
     */
    @Override
    public Size computeOffset(LayoutPart<?> part, Size rawComputedSize) {
        return rawComputedSize;
    }

    public ResolutionCanvas getResolutionCanvas() {
        return getCanvasVisual();
    }

    /**
     * The region that shows the background of the canvas.
     */
    public Region getBackgroundPane() {
        return getCanvasVisual().getBackgroundRegion();
    }

    public void setCanvasBackground(Background background) {
        getBackgroundPane().setBackground(background);
    }

    @Override
    protected void doRefreshVisual(StackPane visual) {
        updateCanvasVisual(visual);
        applyBackground();
    }

    /**
     * Sizes the canvas visual to the canvas, turned for a landscape canvas.
     */
    protected void updateCanvasVisual(StackPane visual) {
        applyCanvasSize();
    }

    /**
     * Sizes the canvas visual to the canvas, turned for a landscape canvas. A device canvas, which
     * skips the refresh's sizing and is sized by updateAt only while its device's size is editable,
     * takes its size here when its visual is made or replaced.
     */
    private void applyCanvasSize() {
        Size size = getCanvasModel().getCanvasSize();
        boolean landscape = AbstractCanvas.Orientation.LANDSCAPE.equals(getCanvasModel().getOrientation2());
        getCanvasVisual().applySize(size.width, size.height, 0, 0, true, true, landscape);
    }

    /**
     * Paints the background of the canvas over its own size.
     */
    protected void applyBackground() {
        updateBackgroundAt(new Size(getCanvasModel().getCanvasSize().width, getCanvasModel().getCanvasSize().height));
    }

    public void updateBackgroundAt(Size bounds) {
        BackgroundStyle style = getCanvasModel().getStyle().getBackgroundStyle();
        setCanvasBackground(FxStyleUtils.toBackground(style, getCanvasModel().getStyle().getBorderStyle(), bounds));
    }

    /**
     * Shows the canvas at the given bounds: resizes it and paints its background over them.
     */
    public void updateAt(Point position, Size bounds) {
        onResize(bounds);
        updateBackgroundAt(bounds);
    }

    /**
     * Grows the computed bounds to at least the original size and shows the canvas visual at them.
     */
    protected void expandBounds(Size bounds, Size originalSize) {
        bounds.width = Math.max(bounds.width, originalSize.width);
        bounds.height = Math.max(bounds.height, originalSize.height);
        getCanvasVisual().applySize(bounds.width, bounds.height, 0, 0, true, true, false);
    }

    /**
     * Resizes the canvas visual.
     */
    protected void onResize(Size size) {
        getCanvasVisual().applySize(size.width, size.height, 0, 0, true, true, false);
    }

    /**
     * Sizes a canvas visual that has been replaced.
     */
    protected void refreshVisualSize() {
        applyCanvasSize();
        applyBackground();
    }

    /**
     * Restarts the active adapters, so that those that work on the visual take the replaced one.
     */
    protected void refreshAdapters() {
        for (Object adapter : getAdapters().values()) {
            if (adapter instanceof IActivatable && ((IActivatable) adapter).isActive()) {
                ((IActivatable) adapter).deactivate();
                ((IActivatable) adapter).activate();
            }
        }
    }

    /**
     * Shows the canvas at its own size again.
     */
    protected void refreshContentBounds() {
        Size size = getCanvasModel().getCanvasSize();
        updateAt(null, new Size(size.width, size.height));
    }

    /**
     * A canvas keeps its size: the requested size is left as it is.
     */
    @Override
    public void clampSize(Point mousePointer, Size ret) {
    }
}
