/*
 * Renders a scenario device frame from three layers: an outline from the model's path, the device
 * content nodes, and a preview image of the canvas shown on the device. The preview is laid out
 * inside the frame's insets and rotated for landscape. It comes from the tool state's image for
 * the device's canvas. While the part is active, a listener registered for that canvas redraws the
 * visual when the image arrives, and it is moved whenever the canvas changes. Resizes and model
 * events update the anchors or visuals of the device's connections through the viewer's
 * ConnectionPart map.
 */
package com.synezo.evc.gef.viewers.scenarios.parts;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.ToolState;
import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.scenarios.visuals.DeviceFrameFactory;
import com.synezo.evc.gef.viewers.scenarios.visuals.ScenarioFramePane;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.PathElementUtils;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.Arrays;
import java.util.List;

import javafx.scene.image.Image;
import javafx.scene.layout.Region;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Translate;

import org.eclipse.gef.geometry.convert.fx.Geometry2FX;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;

public class ScenarioDevicePart extends StyledVisualPart<ScenarioFramePane> implements ViewerBound, ViewerAware, ConnectionRefreshable {

    /**
     * Skips the redraw while no visual exists yet.
     */
    private ToolState.ImageLoadListener imageLoadListener = image -> {
        if (getVisual() != null) {
            doRefreshVisual(getVisual());
        }
    };


    @Override
    protected void doActivate() {
        super.doActivate();
        // The listener is registered under the canvas current at activation. doDeactivate removes
        // it under the canvas current at that time, and the canvas change handler keeps the two in
        // step.
        GefContext.getToolState().addImageListener(getModel().getCanvas(), imageLoadListener);
    }

    @Override
    protected void doDeactivate() {
        GefContext.getToolState().removeImageListener(getModel().getCanvas(), imageLoadListener);
        super.doDeactivate();
    }

    @Override
    protected ScenarioFramePane doCreateVisual() {
        return new ScenarioFramePane();
    }

    @Override
    protected void doRefreshVisual(ScenarioFramePane visual) {
        super.doRefreshVisual(visual);
        // A null size makes refreshLayout use the model size.
        refreshLayout(null);
        updateImage();
        // Content nodes are rebuilt from the model size, matching the ones refreshLayout
        // just built.
        getVisual().setContentNodes(new DeviceFrameFactory().createDeviceNodes(getModel().getDeviceInfo(), getModel().getSize()));
    }

    private void refreshLayout(Size newSize) {
        if (newSize == null) {
            newSize = getModel().getSize();
        }
        // The outline, image area and content nodes are all built for the same size, so during a
        // resize they show newSize before the model holds it.
        List<JPPathElement> jpPathElements = getModel().getPathElements(newSize);
        getVisual().setOutlineElements(PathUtils.toFxElements(jpPathElements));
        updateDeviceLayout(newSize);
        getVisual().setContentNodes(new DeviceFrameFactory().createDeviceNodes(getModel().getDeviceInfo(), newSize));
    }

    private void updateDeviceLayout(Size outerSize) {
        // The pair holds the insets on the two sides, and the preview area is the outer size minus
        // both. Example: outer 400 by 800 with 20 by 60 on each side leaves 360 by 680.
        Pair<Size, Size> insets = getModel().getInsets2(outerSize);
        Size size = new Size(outerSize.width - insets.first.width - insets.second.width,
                outerSize.height - insets.first.height - insets.second.height);
        Affine imageAffine = null;
        // Landscape swaps that area to 680 by 360. It then rotates a quarter turn about the first
        // inset corner and shifts up by the new height less 2, which is 358 here.
        if (getModel().getCanvas().getOrientation2() == AbstractCanvas.Orientation.LANDSCAPE) {
            double newWidht = size.height;
            size.height = size.width;
            size.width = newWidht;

            AffineTransform affineTransform = new AffineTransform();
            affineTransform.rotate(Math.PI / 2d, insets.first.width, insets.first.height);
            affineTransform.translate(0d, -size.height + 2);
            imageAffine = Geometry2FX.toFXAffine(affineTransform);
        }
        // In portrait imageAffine stays null.
        getVisual().layoutPreviewImage(size, insets, imageAffine);
    }

    @Override
    public ScenarioDevice getModel() {
        return (ScenarioDevice) super.getModel();
    }

    @Override
    public void refreshLayout() {
        super.refreshLayout();
        refreshLayout(null);
    }

    @Override
    public void clampSize(Point dxy, Size newSize) {
        // needsUpdate is taken from the model size before super.clampSize runs.
        Size oldSize = getModel().getSize();
        boolean needsUpdate = oldSize.width != newSize.width || oldSize.height != newSize.height;
        if (needsUpdate) {
            // The frame is redrawn at the new size before super.clampSize is called.
            refreshLayout(newSize);
        }
        super.clampSize(dxy, newSize);

        if (needsUpdate) {
            // dxy offsets the model position: (100, 50) with (10, -5) anchors at (110, 45).
            Point updatedPoint = GeometryUtils.toPoint(getModel().getPosition().copy().translate(dxy.x, dxy.y));
            getModel().getAllConnections().forEach(connection -> {
                ConnectionPart connectionPart = (ConnectionPart) getViewer().getContentPartMap().get(connection);
                if (connectionPart != null) {
                    connectionPart.updateAnchor(this, updatedPoint, newSize, true);
                }
            });
        }
    }

    /**
     * Updates the preview image according to the frame model state.
     */
    public void updateImage() {
        Image image = GefContext.getToolState().getImage(getModel().getCanvas());
        // With no image loaded nothing changes here; once the image arrives, the image listener
        // comes back through doRefreshVisual.
        if (image != null) {
            Size innerSize = getModel().getCanvas().getCanvasSize();
            Size originalSize = new Size(getModel().getDeviceWidth(), getModel().getDeviceHeight());
            // Scale from canvas units to image pixels: an image 720 wide for a canvas 360 wide
            // gives a ratio of 2.
            double ratio = image.getWidth() / innerSize.width;
            if (getModel().getCanvas().getOrientation2() == AbstractCanvas.Orientation.LANDSCAPE) {
                double newWidht = originalSize.height;
                originalSize.height = originalSize.width;
                originalSize.width = newWidht;
            }
            // A device of 400 by 800 at ratio 2 gives 800 by 1600, or 1600 by 800 in landscape
            // because the sides were swapped above.
            Size size = new Size(originalSize.width * ratio, originalSize.height * ratio);
            getVisual().setPreviewImage(image, size);
        }
    }

    @Override
    public void applyBorder(Region target, BorderStyle borderStyle) {

    }

    @Override
    public List<JPPathElement> getPathElements(Size size, com.synezo.evc.model.Point pointInTransformedSpace) {
        // Unlike the box and text parts, a null size falls back to the model size here.
        if (size == null) {
            size = getModel().getSize();
        }
        List<JPPathElement> jpPathElements = PathElementUtils.normalize(getModel().getPathElements(size));
        Subpath pathAction = new Subpath();
        pathAction.setElements(jpPathElements);
        if (pointInTransformedSpace == null) {
            pointInTransformedSpace = getModel().getPosition();
        }
        List<Subpath> transformedList = PathUtils.transformPaths(Arrays.asList(pathAction), new Translate(pointInTransformedSpace.x, pointInTransformedSpace.y));
        return transformedList.get(0).getElements();
    }

    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        super.onPropertyChange(event);
        // The event name is compared exactly as written.
        if (event.getPropertyName().equals("canas_device_modified")) {
            // After the refresh, each anchor is updated with the device's position and the model
            // size, with the flag false.
            refreshVisual();
            getModel().getAllConnections().forEach(connection -> {
                ConnectionPart connectionPart = (ConnectionPart) getViewer().getContentPartMap().get(connection);
                if (connectionPart != null) {
                    // The anchor gets the untranslated model position and the flag false, unlike
                    // the true passed from clampSize.
                    connectionPart.updateAnchor(this, GeometryUtils.toPoint(getModel().getPosition()), getModel().getSize(), false);
                }
            });
        } else if (event.getPropertyName().equals("canvas_model_modified")) {
            // Move the image listener from the old canvas to the new one
            if (event.getOldValue() != null) GefContext.getToolState().removeImageListener((AbstractCanvas) event.getOldValue(), imageLoadListener);
            // The new value is cast without a null check, while the old canvas is unregistered
            // only when it is non-null.
            GefContext.getToolState().addImageListener((AbstractCanvas) event.getNewValue(), imageLoadListener);
            // The refresh runs updateImage against the new canvas, so a preview already loaded for
            // it shows at once.
            refreshVisual();
        } else if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()) ||
                event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName())) {
            // A connection with no ConnectionPart (its other end is not shown) is skipped.
            getModel().getAllConnections().forEach(connection -> {
                ConnectionPart connectionPart = (ConnectionPart) getViewer().getContentPartMap().get(connection);
                if (connectionPart != null) {
                    connectionPart.refreshVisual();
                }
            });
        }
    }

    @Override
    public Object getContent() {
        return getModel();
    }

    @Override
    public ModelElement getModelNode() {
        return getModel();
    }

}
