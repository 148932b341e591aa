/*
 * Canvas part whose content visual is a device frame for mobile devices and a bordered canvas
 * otherwise, wrapped in a pane that reports the content's preferred size. createContent picks the
 * visual. replaceDeviceVisual swaps it for a new one and moves the existing child nodes across.
 * Activation sets needsRebuild, and the next doRefreshVisual consumes it by rebuilding once, while
 * a screen device change rebuilds at once. Moves and resizes apply only to editable devices.
 */
package com.synezo.evc.gef.viewers.layout.parts.canvas;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.binders.ViewerBindingModule;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.subViewers.SnapshotNavigatorViewer;
import com.synezo.evc.gef.viewers.layout.visuals.PaneHolder;
import com.synezo.evc.gef.viewers.layout.visuals.canvas.BorderedCanvas;
import com.synezo.evc.gef.viewers.layout.visuals.canvas.DeviceCanvas;
import com.synezo.evc.gef.viewers.layout.visuals.canvas.NoPrefSizePane;
import com.synezo.evc.gef.viewers.layout.visuals.canvas.ResolutionCanvas;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.projects.PrototypeDeviceData;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.List;

import javafx.beans.Observable;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.geometry.planar.Point;

public class DeviceCanvasPart extends CanvasPart {

    /**
     * True from activation until the next refresh rebuilds, so the first refresh after activation
     * replaces the device visual exactly once.
     */
    private boolean needsRebuild = false;

    public DeviceCanvasPart() {
        super();
    }

    @Override
    protected ResolutionCanvas createContent() {
        // Mobile devices get a DeviceCanvas in every viewer except the screenshot viewer. That
        // viewer gets one only while it is a navigating SnapshotNavigatorViewer, and then with
        // clip override on. Every other case gets a BorderedCanvas. The choice is also stored in
        // contentVisual.
        try {
            if (getCanvasModel().getDevice().isMobile() &&
                    GefContext.getDomain().getAdapter(
                            AdapterKey.get(LayoutViewer.class, ViewerBindingModule.getScreenshotViewerRole())
                    ) != getViewer()) {
                DeviceCanvas deviceCanvas = new DeviceCanvas();
                deviceCanvas.setRootViewer(getViewer() == GefContext.getRootViewer());
                deviceCanvas.setDeviceData(PrototypeDeviceData.getDeviceData(getCanvasModel().getDevice()));
                contentVisual = deviceCanvas;
            } else {
                if (getCanvasModel().getDevice().isMobile() &&
                        getViewer() != null &&
                        getViewer() instanceof SnapshotNavigatorViewer &&
                        ((SnapshotNavigatorViewer) getViewer()).isNavigating()) {
                    DeviceCanvas deviceCanvas = new DeviceCanvas();
                    deviceCanvas.setRootViewer(getViewer() == GefContext.getRootViewer());
                    deviceCanvas.setDeviceData(PrototypeDeviceData.getDeviceData(getCanvasModel().getDevice()));
                    contentVisual = deviceCanvas;
                    deviceCanvas.setClipOverride(((SnapshotNavigatorViewer) getViewer()).isNavigating());
                } else {
                    contentVisual = new BorderedCanvas();
                }
            }
            return contentVisual;
        } catch (NullPointerException npe) {
            // A null met while reading the model or its device is rethrown as a new
            // NullPointerException. Its message names the canvas model and, when the model exists,
            // its device.
            String errorMessage = "Null pointer exception in DeviceCanvasPart:\n " +
                    "Content: " + getCanvasModel();
            if (getCanvasModel() != null) {
                errorMessage += "\nDevice: " + getCanvasModel().getDevice();
            }
            throw new NullPointerException("Null pointer exception in DeviceCanvasPart:\n Content: "
                    + getCanvasModel() + errorMessage);
        }

    }

    @Override
    protected void doRefreshVisual(StackPane visual) {
        super.doRefreshVisual(visual);
        // Preview visibility follows the global show_devices setting only when it is a
        // SimpleObjectProperty holding a Boolean and the visual is a DeviceCanvas; otherwise it is
        // left unchanged.
        if (getCanvasModel().getDevice().isMobile()) {
            Observable observable = GefContext.getInstance().observeProperty("show_devices");
            if (observable instanceof SimpleObjectProperty
                    && ((SimpleObjectProperty) observable).get() instanceof Boolean) {
                if (getCanvasVisual() instanceof DeviceCanvas) {
                    ((DeviceCanvas) getCanvasVisual()).setPreviewVisible((boolean) ((SimpleObjectProperty) observable).get());
                } else {
                    // Does not have device to load.
                }
            } else {
                // Observable error.
            }
        } else {
            // Not a mobile prototype.
        }
        // Runs after the superclass refresh, so a pending rebuild replaces the visual that was
        // just refreshed.
        if (getNeedsRebuild()) {
            replaceDeviceVisual();
        }
    }

    @Override
    public void updateAt(Point position, Size bounds) {
        // Non-editable devices ignore moves and resizes entirely.
        if (!getCanvasModel().getDevice().isEditable()) {
            return;
        }
        super.updateAt(position, bounds);
        // The children's extent is measured against the new bounds, then handed to expandBounds
        // together with those bounds.
        Size canvasSize = computeContentSize(bounds);
        expandBounds(canvasSize, bounds);
    }


    /**
     * Returns the farthest right and bottom edges of the component children. For example,
     * children spanning x 10..110 and 50..80 give width 110. With no children the result is 0 x 0.
     * Children sized in percent are resolved against originalBounds when it is given.
     */
    protected Size computeContentSize(Size originalBounds) {
        double maxWidth = 0;
        double maxHeight = 0;
        // Only CanvasComponentModel children count; anything else in the container is skipped.
        for (Object element : getCanvasModel().getContainer().getChildren()) {
            if (element instanceof CanvasComponentModel) {
                CanvasComponentModel child = ((CanvasComponentModel) element);
                Bounds bounds;
                // Percentage children are sized and pinned against originalBounds. All others use
                // their rotated bounds, so a rotated child counts by its rotated box.
                if (originalBounds != null && child.isPercentageBased()) {
                    Size size = child.computeSize(null, originalBounds);
                    Position position = child.computePinnedPosition(new Position(child.getPosition()), size, originalBounds);
                    bounds = new Bounds(position, size);
                } else {
                    bounds = child.getRotatedBounds();
                }
                // The maxima start at 0, so children lying wholly at negative coordinates never
                // pull the size below 0 x 0.
                if (bounds.x + bounds.width > maxWidth) {
                    maxWidth = bounds.x + bounds.width;
                }
                if (bounds.y + bounds.height > maxHeight) {
                    maxHeight = bounds.y + bounds.height;
                }
            }
        }
        return new Size(maxWidth, maxHeight);
    }

    @Override
    protected void updateCanvasVisual(StackPane visual) {
    }

    @Override
    protected void onResize(Size size) {
        // we do not resize device/border canvas, so ignore this.
    }

    @Override
    protected StackPane doCreateVisual() {
        StackPane canvasBox = new NoPrefSizePane();
        // createContent is added before the bindings because they read the canvas visual it sets
        // up. After that the wrapper always reports the content's preferred size.
        canvasBox.getChildren().add(createContent());
        canvasBox.prefWidthProperty().bind(getCanvasVisual().prefWidthProperty());
        canvasBox.prefHeightProperty().bind(getCanvasVisual().prefHeightProperty());
        return canvasBox;
    }

    private void replaceDeviceVisual() {
        // Cleared first so that the next refresh does not repeat this rebuild.
        setNeedsRebuild(false);
        ResolutionCanvas oldContent = getCanvasVisual();
        // The old content pane's children are carried into the new canvas. The old covering region
        // is removed from that list first, so it is not carried over.
        List<Node> children = ((PaneHolder) oldContent).getContent().getChildren();
        children.remove(oldContent.getCoveringRegion());
        contentVisual = createContent();
        contentVisual.setRootViewer(getViewer() == GefContext.getRootViewer());
        ((PaneHolder) contentVisual).getContent().getChildren().setAll(children);
        // Only in the root viewer does the new canvas take device data from the LayoutViewer,
        // overriding what createContent set.
        if (getViewer().equals(GefContext.getRootViewer())) {
            contentVisual.setDeviceData(((LayoutViewer) getViewer()).getDeviceData());
        }
        // The new canvas becomes the wrapper's sole child and its preferred size is rebound. Size,
        // adapters and content bounds are then refreshed against it.
        getVisual().getChildren().setAll(contentVisual);
        getVisual().prefWidthProperty().bind(contentVisual.prefWidthProperty());
        getVisual().prefHeightProperty().bind(contentVisual.prefHeightProperty());

        refreshVisualSize();
        refreshAdapters();
        refreshContentBounds();
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent pce) {
        // A background style change repaints the background, and a screen device change rebuilds
        // the visual at once. A children change refreshes the children and then the visual. Any
        // other property goes to the superclass.
        if (pce.getPropertyName().equals(CssStyle.CssStylePropertyType.P_BACKGROUND_STYLE.getName())) {
            applyBackground();
        } else if (pce.getPropertyName().equals("p_screen_device")) {
            replaceDeviceVisual();
        } else if (pce.getPropertyName().equals("_children")) {
            refreshContentChildren();
            refreshVisual();
        } else {
            super.onPropertyChange(pce);
        }
    }

    @Override
    protected void doActivate() {
        super.doActivate();
        // Set after super.doActivate so that the next refresh rebuilds the device visual.
        setNeedsRebuild(true);
    }

    @Override
    protected void doDeactivate() {
        super.doDeactivate();
        setNeedsRebuild(false);
    }

    private boolean getNeedsRebuild() {
        return needsRebuild;
    }

    private void setNeedsRebuild(boolean needsRebuild) {
        this.needsRebuild = needsRebuild;
    }


    private static NullPointerException passThrough(NullPointerException exception) {
        return exception;
    }
}
