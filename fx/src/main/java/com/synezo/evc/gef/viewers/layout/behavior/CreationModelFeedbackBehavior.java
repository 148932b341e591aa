/*
 * Places creation feedback parts in the feedback layer as the CreationModel changes, snapping them
 * through a DragSession. doActivate registers listeners on the model's type, status, start point
 * and end point, and on the requested tool. Each listener goes through listen, so doDeactivate can
 * remove it. A start point change moves the feedback to the pointer through updateFeedbackTargets,
 * which writes the snapped point back to the model. An end point change stretches the feedback
 * between start and end in updateFeedbackPosition. addFeedback builds the DragSession those
 * updates use, removeFeedback disposes it, and the rotated, feedbackPlaced and pendingFeedback
 * flags carry state between start point events.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.handlers.CoordinateConverter;
import com.synezo.evc.gef.viewers.layout.handlers.DragSession;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.parts.items.LineMarkerPart;
import com.synezo.evc.gef.viewers.layout.visuals.SelectablePath;
import com.synezo.evc.gef.viewers.layout.visuals.feedback.translate.TranslateFeedbackPart;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.transform.Scale;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.Geometry2FX;
import org.eclipse.gef.geometry.euclidean.Angle;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.AbstractVisualPart;
import org.eclipse.gef.mvc.fx.parts.IFeedbackPart;
import org.eclipse.gef.mvc.fx.parts.IRootPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Shows and positions the feedback of the element being created, following
 * the state of the {@link CreationModel}.
 */
public class CreationModelFeedbackBehavior extends CreationFeedbackBehavior {

    /**
     * Built in addFeedback over the current feedback parts and disposed in removeFeedback.
     * updateFeedbackPosition and updateFeedbackTargets dereference it, so feedback must have been
     * added before the model's points change.
     */
    private DragSession snapper;
    /**
     * Computes the union bounds of the feedback visual parts each time it is called, so the
     * DragSession always sees their current geometry.
     */
    private Provider<? extends IGeometry> sourceGeometryProvider;
    /**
     * Set by updateFeedbackTargets when it places a rotated user widget. While it is true the
     * start point listener ignores events, which swallows the nested event fired by setStartPoint.
     * The outer listener call then clears it.
     */
    private boolean rotated = false;
    /**
     * Set just before updateFeedbackTargets writes the snapped start point. The nested listener
     * call then skips re-targeting and only re-stretches toward the anchor point, and the outer
     * call resets it.
     */
    private boolean feedbackPlaced = false;
    /**
     * Set when the start point becomes null while feedback is shown. The next non-null start point
     * from the widgets palette then re-adds host feedback.
     */
    boolean pendingFeedback;
    /**
     * Undo actions recorded by listen, one per registered listener, run and emptied in
     * doDeactivate.
     */
    private final List<Runnable> listenerRemovals = new ArrayList<>();

    @Override
    protected void doActivate() {
        // Fetched once here; every listener below closes over this same model instance.
        CreationModel model = getHost().getRoot().getViewer().getAdapter(CreationModel.class);

        // A non-null type always clears the current feedback. For a non-resizable type, a thread
        // also waits until feedback exists and every feedback Pane is at least 1 px wide, then
        // re-initialises the DragSession bounds. Because clearFeedback runs right after the thread
        // starts, the thread waits for feedback that is added later.
        listen(model.typeProperty(), (observable, oldValue, newValue) -> {
            if (newValue != null && !model.getType().isResizable()) {
                Thread thread = new Thread(() -> {
                    try {
                        // Wait until the feedback visuals have been laid out
                        while (getFeedbackParts().isEmpty() || getFeedbackParts().stream().anyMatch(f -> ((Pane) f.getVisual()).getWidth() < 1)) {
                            // busy wait
                        }
                        // updateFeedbackBounds touches scene graph nodes, so it is sent back to
                        // the JavaFX application thread instead of running on the waiting thread.
                        Platform.runLater(() -> updateFeedbackBounds());
                    } catch (Exception e) {
                        // ignored
                    }
                });
                thread.setPriority(Thread.MAX_PRIORITY);
                thread.start();
            }
            if (newValue != null) {
               clearFeedback();
            }
        });

        listen(model.statusProperty(), (observable, oldValue, newValue) -> {
            // Entering CLICK_DRAG makes sure host feedback exists before the size label is pointed
            // at those parts. Switching to MOVE instead clears the size label.
            if (newValue != null && newValue.equals(CreationModel.CreationStatus.CLICK_DRAG) ) {
                if (getFeedbackParts().isEmpty()) {
                    addHostFeedback();
                }

                SizeLabelFeedbackBehavior sizeLabelAdapter = getHost().getRoot().getAdapter(SizeLabelFeedbackBehavior.class);
                if (sizeLabelAdapter != null) {
                    sizeLabelAdapter.setTargets(getFeedbackParts());
                    sizeLabelAdapter.updateFeedback();
                }
            } else if (newValue != null && newValue.equals(CreationModel.CreationStatus.MOVE)) {
                SizeLabelFeedbackBehavior sizeLabelAdapter = getHost().getRoot().getAdapter(SizeLabelFeedbackBehavior.class);
                if (sizeLabelAdapter != null) {
                    sizeLabelAdapter.resetFeedback();
                }
            }
        });


        listen(model.endPointProperty(), (observable, oldValue, newValue) -> {
            // Both values must be non-null, so the first end point set after null does not move
            // the feedback, and an identical coordinate pair is ignored.
            if (newValue != null && oldValue != null && (oldValue.x != newValue.x || oldValue.y != newValue.y)) {
                updateFeedbackPosition(model.getStartPoint(), newValue);
            }
        });

        listen(model.startPointProperty(), (observable, oldValue, newValue) -> {
            if (!rotated) {
                if (newValue != null && (oldValue == null || oldValue.x != newValue.x || oldValue.y != newValue.y)) {
                    // The re-add after a null start point happens only for the widgets palette
                    // origin; for any other origin pendingFeedback stays set.
                    if (getFeedbackParts().isEmpty() && pendingFeedback) {
                        if (model.getOrigin() != null && model.getOrigin() == CreationModel.CreationOrigin.WIDGETS_PALETTE) {
                            addHostFeedback();
                            pendingFeedback = false;
                        }
                    }

                    // On the nested call caused by setStartPoint in updateFeedbackTargets,
                    // feedbackPlaced is already true, so the part is not snapped a second time.
                    if (!feedbackPlaced) {
                        updateFeedbackTargets(newValue);
                    }

                    // The anchor point is the last stretched corner stored by
                    // updateFeedbackPosition. When it exists, the feedback is re-stretched from
                    // the new start point to that corner.
                    if (model.getAnchorPoint() != null) {
                        updateFeedbackPosition(newValue, model.getAnchorPoint());
                    }
                    rotated = false;
                    feedbackPlaced = false;
                } else if (newValue == null && !getFeedbackParts().isEmpty()) {
                    pendingFeedback = true;
                    clearFeedback();
                }
            }
        });

        ToolStateModel toolStateModel = getHost().getRoot().getViewer().getAdapter(ToolStateModel.class);
        // Feedback survives only when the creation tool is requested, or on a switch between
        // creation or pen and the pan tool in either direction. For example, CREATION_TOOL to
        // PAN_TOOL keeps it, while requesting PEN_TOOL from any tool but PAN_TOOL clears it.
        listen(toolStateModel.requestedToolProperty(), (observable, oldValue, newValue) -> {
            if (newValue  == null) {
                clearFeedback();
            } else {
                boolean b = newValue.equals(ToolType.CREATION_TOOL);
                boolean b1 = oldValue != null && (oldValue.equals(ToolType.CREATION_TOOL) || oldValue.equals(ToolType.PEN_TOOL)) && newValue.equals(ToolType.PAN_TOOL);
                boolean b2 = oldValue != null && oldValue.equals(ToolType.PAN_TOOL) && (newValue.equals(ToolType.CREATION_TOOL) || newValue.equals(ToolType.PEN_TOOL));
                if (!b && !b1 && !b2) {
                    clearFeedback();
                }
            }
        });

        // Zooming refreshes the translate feedback visuals through viewerScaleListener, which
        // doDeactivate removes again.
        if (getHost().getRoot().getViewer() instanceof LayoutViewer) {
            ((LayoutViewer) getHost().getRoot().getViewer()).addScaleListener(viewerScaleListener);
        }

        super.doActivate();
    }

    /**
     * Returns the feedback parts of the host part.
     *
     * @return The feedback parts of the host part
     */
    @SuppressWarnings("unchecked")
    final List<IFeedbackPart<? extends Node>> getFeedbackParts() {
        return getFeedback(getHostPart());
    }

    /**
     * Stretches every translate feedback part between startPoint and a snapped endPoint, both in
     * scene coordinates. It then refreshes the size label and passes the snap guides to
     * ResizeBehavior.
     */
    private void updateFeedbackPosition(final Point startPoint, final Point endPoint) {
        List<IFeedbackPart<? extends Node>> feedbackParts = getFeedbackParts();
        // Path sources (PathModel or ArrowLine) never get the axis lock, and they keep snapping
        // while it is armed.
        boolean isPath = getCreationModel().getSourceModel() instanceof PathModel || getCreationModel().getSourceModel() instanceof ArrowLine;

        for (IFeedbackPart feedbackPart : feedbackParts) {
            if (feedbackPart instanceof TranslateFeedbackPart) {
                final IRootPart<? extends Node> root = feedbackPart.getRoot();
                // isSnapEnabled returns the model's locked flag, so snapping is on only while the
                // model is not locked.
                snapper.setEnabled(!isSnapEnabled());
                // The raw displacement of the drag. For example, start (10,10) and end (50,30)
                // give (40,20).
                Point target = new Point(endPoint.x - startPoint.x, endPoint.y - startPoint.y);

                // snapPoint returns the snapped displacement that is used as the delta from the
                // start point.
                Point v = snapper.snapPoint(endPoint, target.getCopy(), null);
                // With the axis lock armed, the component that snapping moved less is overwritten
                // by the other one, which makes the delta square. For example, target (40,20) and
                // snapped (40,24) become (24,24).
                if (isAxisLocked() && !isPath) {
                    if (Math.abs(v.x - target.x) < Math.abs(v.y - target.y)) {
                        v.setX(v.y);
                    } else {
                        v.setY(v.x);
                    }
                }
                final Point delta = v;

                // The end point is start plus delta taken into the root visual's local space. It
                // is passed through roundAxes with the value pinnedAxes derives from the guides,
                // then taken back to the scene.
                int pixelSnappingOffset = CoordinateConverter.pinnedAxes(snapper.getGuides(), snapper.isEnabled());
                Group feedbackLayer = ((LayoutRoot) root).getFeedbackLayer();
                // positionPart and setBounds work in feedback layer coordinates, so both corners
                // are converted into that layer.
                Point relocatedStartPoint = NodeUtils.sceneToLocal(feedbackLayer, startPoint);
                Point relocatedEndPoint = NodeUtils.sceneToLocal(feedbackLayer, CoordinateConverter.roundAxes(
                        pixelSnappingOffset,
                        new Point(startPoint).translate(delta.x, delta.y).getTransformed(NodeUtils.getSceneToLocalTx(root.getVisual())))
                        .getTransformed(NodeUtils.getLocalToSceneTx(root.getVisual()))
                );

                TranslateFeedbackPart rp = (TranslateFeedbackPart) feedbackPart;
                positionPart(rp, relocatedStartPoint, relocatedEndPoint);

                // addFeedback hides new parts, so the first positioning is what makes them
                // visible.
                if (!rp.getVisual().isVisible()) {
                    rp.getVisual().setVisible(true);
                }

                // Stored in scene coordinates as start plus delta so the start point listener can
                // re-stretch to the same corner.
                getCreationModel().setAnchorPoint(new Point(startPoint).translate(delta.x, delta.y));
            }
        }

        SizeLabelFeedbackBehavior sizeLabelAdapter = getHost().getRoot().getAdapter(SizeLabelFeedbackBehavior.class);
        if (sizeLabelAdapter != null) {
            sizeLabelAdapter.updateFeedback();
        }

        // Only the first four guides are passed on, so the array from getGuides must have at least
        // four entries.
        ResizeBehavior resizeBehavior = getHost().getRoot().getAdapter(ResizeBehavior.class);
        if (resizeBehavior != null && snapper != null) {
            final DragSession.DragBounds[] dragBoundsTargets = snapper.getGuides();
            resizeBehavior.updateHorizontalBounds(
                    dragBoundsTargets[0],
                    dragBoundsTargets[1],
                    dragBoundsTargets[2],
                    dragBoundsTargets[3]
            );
        }
    }

    /**
     * Orders the two corners into a top-left rectangle and divides its size by the viewer scale.
     * For example, corners (100,80) and (40,20) at scale 2 give x 40, y 20, width 30 and height
     * 30. Line markers and connections get their own geometry; other parts are clamped to that
     * scaled size.
     */
    private void positionPart(TranslateFeedbackPart rp, Point relocatedStartPoint, Point relocatedEndPoint) {
        double[] bounds = toOrderedBounds(relocatedStartPoint, relocatedEndPoint);
        double scale = ((LayoutViewer) rp.getViewer()).getScale();
        Rectangle r = new Rectangle();
        r.setX(bounds[0]);
        r.setY(bounds[1]);
        r.setWidth((bounds[2] - bounds[0]) / scale);
        r.setHeight((bounds[3] - bounds[1]) / scale);
        Rectangle zoomedRect = new Rectangle(
                r.getX(),
                r.getY(),
                r.getWidth(),
                r.getHeight()
        );

        // getColor returns the content part wrapped by the feedback part; its type selects how the
        // geometry is applied.
        if (rp.getColor() instanceof LineMarkerPart) {
            applyItemFeedback((LineMarkerPart) rp.getColor(), relocatedStartPoint, relocatedEndPoint, r);
        } else if (rp.getColor() instanceof ConnectionPart) {
            applyConnectionFeedback((ConnectionPart) rp.getColor(), relocatedStartPoint, relocatedEndPoint, r);
            // Connections keep the unscaled extent for the feedback bounds, so in the example
            // above they would be 60 by 60.
            zoomedRect = new Rectangle(
                    bounds[0],
                    bounds[1],
                    bounds[2] - bounds[0],
                    bounds[3] - bounds[1]
            );
        }  else {
            rp.getColor().clampSize(new Point(0, 0), new Size(r.getWidth(), r.getHeight()));
        }

        rp.setBounds(zoomedRect);
    }

    /**
     * Draws a single straight segment from start to end in feedback layer coordinates. It then
     * stores the same segment in the model, scaled back to unzoomed units.
     */
    private void applyConnectionFeedback(ConnectionPart h, Point relocatedStartPoint, Point relocatedEndPoint, Rectangle r) {
        Subpath z = new Subpath();
        double scale = ((LayoutViewer) getHost().getViewer()).getScale();
        z.getElements().add(new MovePathElement(new com.synezo.evc.model.Point(relocatedStartPoint.x, relocatedStartPoint.y)));
        z.getElements().add(new LinePathElement(new com.synezo.evc.model.Point(relocatedEndPoint.x, relocatedEndPoint.y)));

        SelectablePath p = h.getVisual();
        Bounds bounds = com.synezo.evc.model.actions.path.PathUtils.getSubpathBounds(Arrays.asList(z));
        p.setPathElements(PathUtils.toFxElements(com.synezo.evc.model.actions.path.PathUtils.flattenElements(Arrays.asList(z))));
        // The visual is sized to the path bounds and its inner pane is shifted by minus the bounds
        // origin, so the top-left of the segment lands at the visual's origin.
        p.setPrefSize(bounds.width, bounds.height);
        p.getInnerPane().setLayoutX(-bounds.x);
        p.getInnerPane().setLayoutY(-bounds.y);
        // Set path relative to position keeping into account zoom/scale
        z = PathUtils
                .transformPaths(Arrays.asList(z),
                        new Scale(1 / scale, 1 / scale,
                                relocatedStartPoint.x,
                                relocatedStartPoint.y))
                .get(0);
        getCreationModel().setPath(z);
    }

    /**
     * Lays a line marker of fixed height along the drag. It rotates the marker about its centre to
     * the drag angle, resizes it to the connection length and stores the angle in the model.
     */
    private void applyItemFeedback(LineMarkerPart ph, Point relocatedStartPoint, Point relocatedEndPoint, Rectangle r) {
        Provider<? extends IGeometry> geometryProvider = ph.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
        double h = geometryProvider.get().getBounds().getHeight();
        Point v1 = new Point();
        Point origin = new Point();

        // origin and v1 are filled in by this call: v1 is the drag vector and origin the point the
        // marker is centred on.
        double length = GeometryUtils.computeConnectionLengthDefault(
                new Point(relocatedStartPoint.x, relocatedStartPoint.y),
                new Point(relocatedEndPoint.x, relocatedEndPoint.y),
                new Point(),
                origin,
                v1,
                !isSnapEnabled(),
                true
        );
        double rad = GeometryUtils.getSignedAngle(new Point(1, 0), v1);
        rad *= Math.PI / 180;
        r.setWidth(Math.abs(v1.x));
        r.setHeight(Math.abs(v1.y));

        // Shifts the marker so that a box of length by h is centred on origin.
        Point translation = new Point(origin.x - length/2, origin.y - h/2);
        double angle = rad * (180 / Math.PI);

        // Apply final transform to marker
        ph.applyTransform(Geometry2FX.toFXAffine(
                new AffineTransform().rotate(
                        rad, length/2, h/2
                )
        ));

        ph.resizeWidth(length);

        // The translation is relative to r's corner because the feedback part's bounds are placed
        // at that corner.
        ph.getVisual().setTranslateX(translation.x - r.getX());
        ph.getVisual().setTranslateY(translation.y - r.getY());

        // Keeps the stored angle in the range above 0 up to 360. For example, -90 is stored as
        // 270, and 0 is stored as 360.
        getCreationModel().setScale(angle > 0 ? angle : 360 + angle);
        // Mutates the caller's end point to lie exactly at start plus v1.
        relocatedEndPoint.setX(relocatedStartPoint.x + v1.x);
        relocatedEndPoint.setY(relocatedStartPoint.y + v1.y);
    }

    final CreationModel getCreationModel() {
        return getHost().getRoot().getViewer().getAdapter(CreationModel.class);
    }

    private boolean isSnapEnabled() {
        return getCreationModel().isLocked();
    }

    private boolean isAxisLocked() {
        return getCreationModel().isArmed();
    }

    /**
     * Moves each translate feedback part so its snapped position follows the new start point. It
     * then writes the snapped point and snap offset back to the model.
     */
    private void updateFeedbackTargets(final Point newValue) {
        for (IFeedbackPart feedbackPart : getFeedbackParts()) {
            if (feedbackPart instanceof TranslateFeedbackPart) {
                Point current = new Point(newValue.x, newValue.y);
                // The visual's size is multiplied by the viewer scale to get scene units, matching
                // the scene coordinates of newValue.
                Dimension size = new Dimension(
                        ((TranslateFeedbackPart) feedbackPart).getVisual().getWidth(),
                        ((TranslateFeedbackPart) feedbackPart).getVisual().getHeight()
                ).getScaled(((LayoutViewer) getAdaptable().getViewer()).getScale());
                snapper.setEnabled(!isSnapEnabled());
                AbstractStyledComponent modelElement = ((TranslateFeedbackPart) feedbackPart).getColor().getModelElement();
                boolean resizeWhileDragging =  getAdaptable().getViewer()
                        .getAdapter(CreationModel.class)
                        .getType() != null &&
                        getAdaptable().getViewer()
                                .getAdapter(CreationModel.class)
                                .getType().equals(CreationModel.CreationModelType.USER_WIDGET);
                // For a user widget whose rotation is not a multiple of 180, and which is not an
                // ArrowLine, the pointer is moved to the centre of the rotated bounds. The bounds
                // are scaled to the zoom, then their top-left plus half their size is subtracted.
                if (modelElement.getRotation() % 180 != 0 &&
                        !(modelElement instanceof ArrowLine) && resizeWhileDragging) {
                    rotated = true;
                    Rectangle rectangle = new Rectangle(0, 0,
                            modelElement.getSize().width,
                            modelElement.getSize().height
                    );
                    if (getAdaptable().getRoot().getViewer().getAdapter(CreationModel.class) != null) {
                        double zoomLevel = ((LayoutViewer) feedbackPart.getRoot().getViewer()).getScale();
                        rectangle.scale(zoomLevel, zoomLevel);
                        rectangle.setLocation(0, 0);
                    }
                    IGeometry rotatedCCW = rectangle.getRotatedCCW(
                            new Angle(Math.toRadians(modelElement.getRotation())));
                    Rectangle rotatedBounds = rotatedCCW.getBounds();

                    current.x = current.x - rotatedBounds.getX() - rotatedBounds.getWidth() / 2;
                    current.y = current.y - rotatedBounds.getY() - rotatedBounds.getHeight() / 2;
                }
                // Snaps a rectangle of the feedback size, rotated like the element and anchored at
                // current, and returns its snapped scene position.
                Point v = snapper.snapRectangle(
                        current,
                        new Rectangle(0, 0,
                                size.getWidth(), size.getHeight())
                                .getRotatedCCW(new Angle(Math.toRadians(modelElement.getRotation())))
                                .getBounds()
                );
                Point p = NodeUtils.sceneToLocal(((LayoutRoot) feedbackPart.getViewer().getRootPart()).getFeedbackLayer(), v);
                feedbackPart.getVisual().setTranslateX(p.x);
                feedbackPart.getVisual().setTranslateY(p.y);

                if (!feedbackPart.getVisual().isVisible()) {
                    feedbackPart.getVisual().setVisible(true);
                }

                if (feedbackPart instanceof TranslateFeedbackPart) {
                    ((TranslateFeedbackPart) feedbackPart).refreshEffect();
                }
                // shouldApplyOffset always returns true, so snapping is re-enabled after placement
                // regardless of the lock.
                snapper.setEnabled(shouldApplyOffset());

                ResizeBehavior resizeBehavior = getHost().getRoot().getAdapter(ResizeBehavior.class);
                if (resizeBehavior != null) {
                    final DragSession.DragBounds[] dragBoundsTargets = snapper.getGuides();
                    resizeBehavior.updateHorizontalBounds(
                            dragBoundsTargets[0],
                            dragBoundsTargets[1],
                            dragBoundsTargets[2],
                            dragBoundsTargets[3]
                    );
                }

                CreationModel model = getHost().getRoot().getViewer().getAdapter(CreationModel.class);
                // setEndPoint can fire the end point listener, which stretches the feedback from
                // the model's current start point. feedbackPlaced is set before setStartPoint so
                // the nested start point event skips re-targeting.
                model.setEndPoint(CoordinateConverter.getSnapOffset(snapper.getGuides(), snapper.isEnabled()));
                feedbackPlaced = true;
                model.setStartPoint(v);
            }
        }
    }

    private boolean shouldApplyOffset() {
        return true;
    }

    /**
     * Returns {minX, minY, maxX, maxY}. For example, (50,10) and (20,40) give [20, 10, 50, 40].
     */
    private static double[] toOrderedBounds(final Point point, final Point point1) {
        final double[] bounds = {point.x, point.y, point1.x, point1.y};
        if (bounds[0] > bounds[2]) {
            final double w = bounds[0];
            bounds[0] = bounds[2];
            bounds[2] = w;
        }
        if (bounds[1] > bounds[3]) {
            final double h = bounds[1];
            bounds[1] = bounds[3];
            bounds[3] = h;
        }
        return bounds;
    }

    @Override
    protected void addFeedback(IVisualPart<? extends Node> targetPart) {
        // Adding to a target that already has feedback returns early, so the DragSession is not
        // rebuilt and existing parts are not hidden again.
        if (hasFeedback(targetPart)) {
            return;
        }

        super.addFeedback(targetPart);

        List<IFeedbackPart<? extends Node>> feedback = getFeedback(targetPart);
        List<AbstractVisualPart> visualParts = new ArrayList<>();
        for (IFeedbackPart feedbackPart : feedback) {
            if (feedbackPart instanceof AbstractVisualPart) {
                visualParts.add((AbstractVisualPart) feedbackPart);
            }

            // Every part starts hidden; the first positioning call makes it visible.
            feedbackPart.getVisual().setVisible(false);
        }


        sourceGeometryProvider = () -> GeometryUtils.getUnionBounds(visualParts);
        // A new DragSession is built for each new feedback set and replaces the field; only
        // AbstractVisualPart feedback takes part in snapping.
        snapper = new DragSession(sourceGeometryProvider, visualParts);
        ResizeBehavior resizeBehavior = getHost().getRoot().getAdapter(ResizeBehavior.class);
        if (resizeBehavior !=  null) {
            resizeBehavior.setTargets(feedback);
        }
    }

    @Override
    protected void removeFeedback(Collection<? extends IVisualPart<? extends Node>> elements) {
        // The size label and resize feedback are reset before the parts are removed. The
        // DragSession must exist here, which holds once addFeedback has run.
        SizeLabelFeedbackBehavior sizeLabelAdapter = getHost().getRoot().getAdapter(SizeLabelFeedbackBehavior.class);
        if (sizeLabelAdapter != null) {
            sizeLabelAdapter.resetFeedback();
        }

        ResizeBehavior resizeBehavior = getHost().getRoot().getAdapter(ResizeBehavior.class);
        if (resizeBehavior != null) {
            resizeBehavior.resetFeedback();
        }

        snapper.dispose();
        super.removeFeedback(elements);
    }

    /**
     * Hides the parts without removing them, so the DragSession and the feedback parts stay in
     * place.
     */
    public void hideFeedbackParts() {
        final List<IFeedbackPart<? extends Node>> feedbackParts = getFeedbackParts();
        for (IFeedbackPart part : feedbackParts) {
            if (part.getVisual().isVisible()) {
                part.getVisual().setVisible(false);
            }
        }
    }

    /**
     * Re-initialises the DragSession with the current feedback parts. It does nothing before the
     * first addFeedback or while there is no feedback, and unlike addFeedback it casts every part
     * to AbstractVisualPart.
     */
    public void updateFeedbackBounds() {
        if (snapper != null) {
            List<IFeedbackPart<? extends Node>> feedback = getFeedbackParts();
            if (!feedback.isEmpty()) {
                final List<AbstractVisualPart> visualParts = new ArrayList<>();
                feedback.forEach(f -> visualParts.add((AbstractVisualPart) f));

                snapper.initialize(visualParts, null);
            }
        }
    }

    /**
     * Re-renders translate feedback parts when the viewer scale changes. Any exception during the
     * refresh is swallowed so zooming continues.
     */
    private Consumer<Double> viewerScaleListener = scale -> {
        try {
            for (IFeedbackPart feedbackPart : getFeedbackParts()) {
                if (feedbackPart instanceof TranslateFeedbackPart) {
                    feedbackPart.refreshVisual();
                }
            }
        } catch (Exception e) {
            // Refresh errors are ignored
        }
    };

    /**
     * Adds the listener and records how to remove it, so doDeactivate can detach exactly what
     * doActivate attached.
     */
    private <T> void listen(ObservableValue<T> property, ChangeListener<? super T> listener) {
        property.addListener(listener);
        listenerRemovals.add(() -> property.removeListener(listener));
    }

    @Override
    protected void doDeactivate() {
        super.doDeactivate();

        // Runs every recorded removal, then clears the list so a later activation starts empty.
        listenerRemovals.forEach(Runnable::run);
        listenerRemovals.clear();

        if (getHost() != null && getHost().getViewer() instanceof LayoutViewer) {
            ((LayoutViewer) getHost().getViewer()).removeScaleListener(viewerScaleListener);
        }
    }

    /**
     * Returns the size of the first translate feedback part in scene units, that is, multiplied by
     * the viewer scale. If there is none, it returns an empty Dimension.
     */
    public Dimension getFeedbackSize() {
        for (IFeedbackPart feedbackPart : getFeedbackParts()) {
            if (feedbackPart instanceof TranslateFeedbackPart) {
                return new Dimension(
                        ((TranslateFeedbackPart) feedbackPart).getVisual().getWidth(),
                        ((TranslateFeedbackPart) feedbackPart).getVisual().getHeight()
                ).getScaled(((LayoutViewer) getAdaptable().getViewer()).getScale());
            }
        }
        return new Dimension();
    }
}
