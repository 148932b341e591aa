/*
 * Computes the bounding rectangle for a part, choosing a rule by the part's type. Canvases take
 * device or inner pane sizes, feedback and scenario parts take their visual's sizes, and clipped
 * items take their secondary part's transformed box. Item parts take their model size, and groups
 * take either their rotated model bounds or, while GefContext is locked, the union of their
 * children's transformed boxes. Most branches start from ShapeBoundsProvider's rectangle and
 * overwrite some of its fields. getInnerBounds separately gives the visual's layout bounds, shrunk
 * by the outer pane insets when the visual is a PeerStackPane.
 */
package com.synezo.evc.gef.viewers.layout.providers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemChildPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.visuals.PeerStackPane;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.translate.TranslateFeedbackPart;
import com.synezo.evc.gef.viewers.layout.visuals.SelectablePath;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioCanvasPart;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.projects.PrototypeDeviceData;

import java.util.List;
import java.util.Map;

import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.transform.Affine;

import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.providers.ShapeBoundsProvider;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class VisualBoundsProvider extends ShapeBoundsProvider {

    public VisualBoundsProvider() {
    }

    @Override
    public Rectangle get() {
        // This is checked before super.get() is called; with no part, a fixed 5 by 5 box at the
        // origin is returned.
        if (getAdaptable() == null) {
            return new Rectangle(0.0D, 0.0D, 5.0D, 5.0D);
        }
        Rectangle rectangle = super.get();
        // The (Object) casts keep the instanceof test compiling whatever type getCanvasModel()
        // declares.
        if ((getAdaptable() instanceof CanvasPart) && (Object) ((CanvasPart) getAdaptable()).getCanvasModel() instanceof AbstractCanvas) {
            AbstractCanvas canvasModel = (AbstractCanvas) (Object) ((CanvasPart) getAdaptable()).getCanvasModel();
            if (canvasModel.isMobileDevice()) {
                PrototypeDeviceData deviceData = PrototypeDeviceData.getDeviceData(canvasModel.getDevice());
                boolean isLandscape = canvasModel.getOrientation2().equals(AbstractCanvas.Orientation.LANDSCAPE);
                double dx = isLandscape ? deviceData.getDxLandscape() : deviceData.getDxPortrait();
                // The device offsets become the origin; width and height still hold the superclass
                // values at this point.
                rectangle.setX(dx);
                double dy = isLandscape ? deviceData.getDyLandscape() : deviceData.getDyPortrait();
                rectangle.setY(dy);
                if (deviceData.getWidth() == 0 || deviceData.getHeight() == 0) {
                    // With no device size, the superclass size is reduced by the offset on both
                    // sides: 400 by 800 with portrait offsets 20 and 40 gives 360 by 720 at (20,
                    // 40).
                    dx = rectangle.getWidth() - (isLandscape ? deviceData.getDxLandscape() : deviceData.getDxPortrait()) * 2.0D;
                    dy = rectangle.getHeight() - (isLandscape ? deviceData.getDyLandscape() : deviceData.getDyPortrait()) * 2.0D;
                    rectangle.setWidth(dx);
                    rectangle.setHeight(dy);
                } else {
                    // Landscape swaps the device dimensions, so a 360 by 640 device gives width
                    // 640 and height 360.
                    double width = (double) (isLandscape ? deviceData.getHeight() : deviceData.getWidth());
                    rectangle.setWidth(width);
                    double height = (double) (isLandscape ? deviceData.getWidth() : deviceData.getHeight());
                    rectangle.setHeight(height);
                }
            } else {
                Region region = ((CanvasPart) getAdaptable()).getCanvasVisual().getInnerPane();
                // Uses the inner pane's maximum size, not its laid-out size, and drops the
                // superclass origin.
                rectangle = new Rectangle(0.0D, 0.0D, region.getMaxWidth(), region.getMaxHeight());
            }
        } else if (getAdaptable() instanceof TranslateFeedbackPart) {
            Pane visual = ((TranslateFeedbackPart) getAdaptable()).getVisual();

            // Keeps the superclass origin; the preferred size is rounded to whole units, so 120.4
            // becomes 120.
            rectangle.setWidth(Math.round(visual.getPrefWidth()));
            rectangle.setHeight(Math.round(visual.getPrefHeight()));
        } else if (getAdaptable() instanceof ScenarioCanvasPart) {
            Bounds bounds = ((ScenarioCanvasPart) getAdaptable()).getVisual().getBoundsInLocal();
            rectangle.setX(bounds.getMinX());
            rectangle.setY(bounds.getMinY());
            rectangle.setWidth(bounds.getWidth());
            rectangle.setHeight(bounds.getHeight());
        } else {
            // This branch returns in every case, so a part that is both a ClippedItemPart and an
            // ItemPart never reaches the ItemPart sizing below.
            if (getAdaptable() instanceof ClippedItemPart) {
                ItemChildPart ipc = ((ClippedItemPart) getAdaptable()).getSecondaryPart();
                if (ipc != null) {
                    try {
                        double width = ((SelectablePath) ipc.getVisual()).getPrefWidth();
                        double height = ((SelectablePath) ipc.getVisual()).getPrefHeight();
                        Affine target = ((StyledVisualPart) ipc).getVisualTransform();
                        // The preferred-size box is mapped through the visual transform and its
                        // axis-aligned bounds are taken; a 100 by 50 box rotated 90 degrees yields
                        // a 50 by 100 box.
                        return new Rectangle(0.0D, 0.0D, width, height)
                                .getTransformed(FX2Geometry.toAffineTransform(target)).getBounds();
                    } catch (Exception e) {
                        // Any failure in the casts or the transform, such as a visual that is not
                        // a SelectablePath, falls back to the model's rotated bounds.
                        com.synezo.evc.model.Bounds b2 = ((ConnectionPart)ipc).getModel().getRotatedBounds();
                        return new Rectangle(b2.x, b2.y, b2.width, b2.height);
                    }
                } else {
                    return super.get();
                }
            }

            if (getAdaptable() instanceof ItemPart) {
                // Don't compute bounds while locked
                if (GefContext.isLocked()) {
                    return rectangle;
                }
                // Keeps the superclass origin and replaces only the size, with the model size
                // passed through convertSize first; a missing model leaves the superclass
                // rectangle as it is.
                ItemPart ipn = (ItemPart) getAdaptable();
                if (ipn.getItemModel() == null) {
                    return rectangle;
                } else {
                    Size size = ipn.convertSize(ipn.getItemModel().getSize());
                    rectangle.setWidth(size.width);
                    rectangle.setHeight(size.height);
                }
            } else if (getAdaptable() instanceof GroupPart) {
                try {
                    GroupPart ipn = (GroupPart) getAdaptable();
                    if (ipn.isEmpty()) {
                        return rectangle;
                    } else {
                        // While locked, the union is measured from the children's visuals;
                        // otherwise the group model's rotated bounds are used.
                        if (GefContext.isLocked()) {
                            com.synezo.evc.model.Bounds bounds = computeUnionBounds(ipn);
                            return GeometryUtils.toRectangle(bounds);
                        } else {
                            com.synezo.evc.model.Bounds b2 = ipn.getModel().getRotatedBounds();
                            return new Rectangle(b2.x, b2.y, b2.width, b2.height);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while measuring the group falls back to a fresh call to
                    // super.get().
                    return super.get();
                }
            }
        }

        // The canvas, translate feedback, scenario and item branches reach here with the adjusted
        // superclass rectangle, as do parts that match no branch.
        return rectangle;
    }

    /**
     * This unions the children's preferred size boxes after their target transforms. Children
     * without a part, or whose part is not a StyledVisualPart, are skipped. A missing viewer, a
     * missing part map or no measurable child gives an empty com.synezo.evc.model.Bounds.
     */
    public com.synezo.evc.model.Bounds computeUnionBounds(GroupPart groupPart) {
        com.synezo.evc.model.Bounds bounds = null;
        IViewer viewer = groupPart.getViewer();
        if (viewer == null) {
            return new com.synezo.evc.model.Bounds();
        }
        Map<?, ? extends IContentPart<? extends Node>> parts = viewer.getContentPartMap();
        if (parts == null) {
            return new com.synezo.evc.model.Bounds();
        }
        // The unchecked cast expects every child to be an ActionComponent; any other element fails
        // with ClassCastException in the loop.
        List<ActionComponent> childList = (List<ActionComponent>) groupPart.getGroup().getChildren();
        for (ActionComponent child : childList) {
            IContentPart<? extends Node> part = parts.get(child);
            com.synezo.evc.model.Bounds rect = null;
            if (part != null) {
                if (part instanceof StyledVisualPart) {
                    StyledVisualPart om = (StyledVisualPart) part;
                    // The visual must be a Region to read its preferred size; a 40 by 20 child
                    // with a translation of (10, 5) contributes a box at (10, 5) of size 40 by 20.
                    double width = ((Region) om.getVisual()).getPrefWidth();
                    double height = ((Region) om.getVisual()).getPrefHeight();
                    Affine target = om.getVisualTransform();
                    rect = GeometryUtils.toModelRectangle(new Rectangle(0.0D, 0.0D, width, height)
                            .getTransformed(FX2Geometry.toAffineTransform(target)).getBounds());
                }
            }
            // The first measured box seeds the result as a copy, and each later one is merged with
            // union; unmeasured children leave the result unchanged.
            if (bounds == null) {
                if (rect != null) {
                    bounds = rect.copy();
                }
            } else {
                if (rect != null) {
                    bounds = bounds.union(rect);
                }
            }
        }
        if (bounds == null) {
            return new com.synezo.evc.model.Bounds();
        }
        return bounds;
    }

    public Rectangle getInnerBounds() {
        // Layout bounds are in the visual's own coordinates, without its transforms.
        Rectangle bounds = FX2Geometry.toRectangle(((IVisualPart<? extends Node>) getAdaptable()).getVisual().getLayoutBounds());
        if (((IVisualPart<? extends Node>) getAdaptable()).getVisual() instanceof PeerStackPane) {
            StackPane pane = ((PeerStackPane) ((IVisualPart<? extends Node>) getAdaptable()).getVisual()).getOuterPane();
            // Shrinks by the outer pane's insets on each side: layout bounds of 200 by 100 at the
            // origin with insets of 10 give 180 by 80 at (10, 10).
            bounds = bounds.getShrinked(pane.getInsets().getLeft(), pane.getInsets().getTop(), pane.getInsets().getRight(), pane.getInsets().getBottom());
        }
        return bounds;
    }

}
