package com.synezo.evc.gef.viewers.layout.policies;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.policies.AbstractPolicy;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.handlers.CoordinateConverter;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.interfaces.GroupTransformer;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ResizableItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemChildPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.bounds.BoundsOperation;
import com.synezo.evc.operations.bounds.CalloutBoundsOperation;
import com.synezo.evc.operations.gui.DimensionAutofit;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Parent;
import javafx.scene.transform.Scale;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;

/**
 * This policy describes how elements in the graphical layer can be resized.
 * <p/>
 * Because some elements can be nested, group parts also keep track of the positions of their children.
 */
public class JPResizePolicy extends AbstractPolicy {

    public static final String POLICY_ID = "jpresize_policy"; //$NON-NLS-1$
    //Additional attributes
    protected double minSize = 1d;
    protected Point delta;
    protected JPSelectionHandlePart.HandleDirections handleDirection;
    protected boolean proportional;
    protected boolean snapEnabled = true;
    protected boolean fromCenter;
    protected boolean multiSelection = false;
    protected double initialRotation;
    protected Rectangle originalBounds;
    public Rectangle groupBounds;
    public Rectangle dimensionBounds;
    protected Pair<Point, Size> lastResult;
    protected IGeometry geometry;
    protected int gridSize;
    protected Point lastPosition = new Point();
    protected HashMap<LayoutPart<?>, Point> childPositions;
    protected DimensionAutofit autofitCommand;
    private ElementSelectionModel viewerAdapter;

    /**
     * Clear the temporary translation, finish the nested groups and restore the autofit state of the host.
     */
    @Override
    public void activate() {
        // The translation used during the drag is cleared here, and nested groups are finished
        // through their own policies.
        viewerAdapter = null;
        ((Parent) ((LayoutPart<?>) getAdaptable()).getVisual()).setTranslateX(0d);
        ((Parent) ((LayoutPart<?>) getAdaptable()).getVisual()).setTranslateY(0d);
//        We need to manually take care of the nested children
        if (getAdaptable() instanceof ContainerPart<?>) {
            for (LayoutPart<?> child : ((LayoutPart<?>) getAdaptable()).getChildParts()) {
                if (child.getModel() instanceof GroupContainer) {
                    JPResizePolicy jpResizePolicy = child.getAdapter(JPResizePolicy.class);
                    if (jpResizePolicy != null) {
                        jpResizePolicy.activate();
                    }
                }
            }
        }
        // multiSelection goes back to false, so each resize must set it again.
        this.setMultiSelection(false);

        if (autofitCommand != null) {
            try {
                // Undoing restores the autofit state changed in deactivate. An undo failure is
                // ignored, and the command is dropped either way.
                autofitCommand.doUndo();
                ((LayoutPart<?>) getAdaptable()).getModel().firePropertyChange("autofit_text", null, null);
            } catch (ExecutionException ignored) {
            }
            autofitCommand = null;
        }
        ((LayoutPart<?>) getAdaptable()).getModel().firePropertyChange(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE
                .getName(), null, null);
    }

    /**
     * Reset the resize state and capture the initial geometry of the host and the positions of its children.
     */
    @Override
    public void deactivate() {
        delta = new Point(0d, 0d);
        proportional = false;
        autofitCommand = null;
        childPositions = new HashMap<>();
        snapEnabled = true;
        viewerAdapter = null;
        // deactivate captures the start state of a resize, and activate tears it down. Both calls
        // must bracket every resize.
        IGeometry parentGeometry = ((LayoutPart<?>) getAdaptable()).getAdapter(AdapterKey.get(
                new TypeToken<Provider<? extends IGeometry>>() {
                }, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER")).get();
        // The host's geometry is expressed in the root visual's frame, so it can be compared with
        // the stored child positions.
        geometry = NodeUtils.sceneToLocal(
                ((LayoutPart<?>) getAdaptable()).getRoot().getVisual(),
                NodeUtils.localToScene(((LayoutPart<?>) getAdaptable()).getVisual(), parentGeometry));
        double visualRotation = NodeUtils.getSceneToLocalTx(((LayoutPart<?>) getAdaptable()).getVisual())
                .getRotation().deg();
        // This is the rotation inherited from ancestors. For example, a visual rotation of 30 with
        // a model rotation of 10 gives 20.
        initialRotation = visualRotation - ((LayoutPart<?>) getAdaptable()).getModel().getRotation();
        // The geometry is unrotated about its own center, so originalBounds and the scaling work
        // on an axis-aligned box.
        if (visualRotation != 0) {
            geometry = geometry.getTransformed(new AffineTransform().rotate(-visualRotation * Math.PI / 180,
                    geometry.getBounds().getCenter().x,
                    geometry.getBounds().getCenter().y));
        }
//        if we are transforming in groups, we need to keep all the relative positions of the children inside
        if (getAdaptable() instanceof GroupTransformer && getAdaptable() instanceof ContainerPart<?>) {
            // Children of a group are stored as centers in root coordinates, so they can be
            // repositioned after the group's own transform changes.
            List<LayoutPart<?>> children = ((ContainerPart<?>) getAdaptable()).flattenChildren();
            for (LayoutPart<?> child : children) {
                if (child instanceof ItemChildPart<?>) {
                    com.synezo.evc.model.Point modelPos = child.getModel().getPosition();
                    Size modelSize = child.getModel().getSize();
                    // For an ItemChildPart the center comes from the model location plus half the
                    // model size, in its parent's frame.
                    Point childPos = new Point(modelPos.x + modelSize.width / 2, modelPos.y + modelSize.height / 2);
                    Point scenePos = NodeUtils.localToScene(child.getVisual().getParent(), childPos);
                    Point localizedPos = NodeUtils.sceneToLocal(((LayoutPart<?>) getAdaptable()).getRoot()
                            .getVisual(), scenePos);
                    childPositions.put(child, localizedPos);
                } else {
                    IGeometry childGeometry = child.getAdapter(AdapterKey.get(
                            new TypeToken<Provider<? extends IGeometry>>() {
                            }, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER")).get();
                    // For other children the center comes from the scene bounds of their geometry.
                    Rectangle childBounds = NodeUtils.localToScene(child.getVisual(), childGeometry).getBounds();
                    Point childPos = childBounds.getCenter();
                    Point localizedPos = NodeUtils.sceneToLocal(((LayoutPart<?>) getAdaptable()).getRoot()
                            .getVisual(), childPos);
                    childPositions.put(child, localizedPos);
                }
            }
        }
        // For a single container with autofit on, autofit is switched off for the drag. activate
        // undoes this. setMultiSelection must be called before this method for the check to see
        // it.
        if (((LayoutPart<?>) getAdaptable()).getModel() instanceof RichTextModel
                && !(((LayoutPart<?>) getAdaptable()).getModel() instanceof ScenarioNode)
                && ((LayoutPart<?>) getAdaptable()).getModel().getStyle().getDimensionStyle().isAutofit()
                && !multiSelection) {
            autofitCommand = new DimensionAutofit(((LayoutPart<?>) getAdaptable()).getModel());
            autofitCommand.getSettings().setParameter(StyleProperty.P_DIMENSION_AUTOFIT.getPropertyName(), false);
            GefContext.getOperations().execute(autofitCommand);
        }

        // originalBounds is taken after unrotation, and every later delta is measured against it.
        originalBounds = geometry.getBounds();
        // gridSize drops to 0 on every start, so setGridSize must be called after this for
        // snapping to use a grid.
        gridSize = 0;
    }

    /**
     * @param multi whether this is a multiselection resize.
     */
    public void setMultiSelection(boolean multi) {
        multiSelection = multi;
    }

    /**
     * Set the bounds of the multiselection.
     *
     * @param bounds The new bounds.
     */
    public void setGroupBounds(Rectangle bounds) {
        this.groupBounds = bounds;
    }

    /**
     * Create the operation that applies the computed resize to the model.
     *
     * @return the resize operation, or null if resizing is locked
     */
    @Override
    public Operation createHandler() {
        // A null result means no operation is run for locked hosts.
        if (isResizeLocked()) {
            return null;
        }
        Operation operation;
        boolean singleResize = getAdaptable() instanceof ResizableItemPart<?>;
        computeResizedGeometry(singleResize);
        // lastResult.first is a center in root coordinates. It is converted to the host parent's
        // frame, and then half the size is subtracted. For example, center (60, 40) with size
        // 40x20 gives (40, 30).
        Size resultSize = lastResult.second;
        Point scenePos = NodeUtils.localToScene(((LayoutPart<?>) getAdaptable()).getRoot().getVisual(),
                lastResult.first);
        Point localizedPos = NodeUtils.sceneToLocal(((Parent) ((LayoutPart<?>) getAdaptable()).getVisual())
                .getParent(), scenePos);
        Point newPosition = new Point(localizedPos.x - lastResult.second.width / 2, localizedPos.y - lastResult
                .second.height / 2);
        Size offset = GeometryUtils.getDimensionOffset(lastResult.second, null,
                ((LayoutPart<?>) getAdaptable()).getModel());
        Point finalPoint = GeometryUtils.getPinnedPoint(newPosition, lastResult.second, null,
                ((LayoutPart<?>) getAdaptable()).getModel());
        com.synezo.evc.model.Point pinnedPoint = GeometryUtils.toModelPoint(finalPoint);
        // The host must be a StyledVisualPart, since the offset is converted to its percent units.
        offset = ((StyledVisualPart) getAdaptable()).computePercentOffset(offset);
        if (!(((LayoutPart<?>) getAdaptable()).getModel() instanceof Callout)) {
            operation = new BoundsOperation(((LayoutPart<?>) getAdaptable()).getModel(), offset, pinnedPoint);
            if (getAdaptable() instanceof GroupTransformer && getAdaptable() instanceof ContainerPart<?>) {
                Map<ModelElement, com.synezo.evc.model.Point> groupChanges = new HashMap<>();
                for (Map.Entry<LayoutPart<?>, Point> childPosition : childPositions.entrySet()) {
                    LayoutPart<?> childPart = childPosition.getKey();
                    Point localizedChildPosition = childPosition.getValue();
                    // Children with no stored position are skipped rather than moved.
                    if (localizedChildPosition == null) {
                        continue;
                    }
                    scenePos = NodeUtils.localToScene(((LayoutPart<?>) getAdaptable()).getRoot().getVisual(),
                            localizedChildPosition);
                    // Each stored child center is taken from the root frame into the child's
                    // parent frame, because the host may have moved since deactivate.
                    com.synezo.evc.model.Point rootTransformedPoint = GeometryUtils.toModelPoint(NodeUtils.sceneToLocal(childPart
                            .getVisual().getParent(), scenePos));
                    // The new child size follows the new host size, and the position is centered
                    // on that size.
                    Size childSize = childPart.computeBounds(lastResult.second);
                    com.synezo.evc.model.Point computedPos = ((CanvasComponentModel) childPart.getModel()).toRelativePosition(rootTransformedPoint, offset,
                            null).translate(-childSize.width / 2, -childSize.height / 2);
                    // For an ItemPart child the position is shifted by half the size change. For
                    // example, a child growing from 20 to 30 wide is moved by +5.
                    if (childPart instanceof ItemPart<?>) {
                        Size originalChildSize = childPart.computeBounds(new Size(originalBounds.getWidth(),
                                originalBounds.getHeight()));
                        computedPos = computedPos.translate((childSize.width - originalChildSize.width) / 2,
                                (childSize.height - originalChildSize.height) / 2);
                    }
                    groupChanges.put(childPart.getModel(), computedPos);
                }
                // NEW_CHILD_POSITIONS is only set when at least one child was placed.
                if (!groupChanges.isEmpty()) {
                    ((BoundsOperation) operation).getSettings().setParameter(ParameterKeyType.NEW_CHILD_POSITIONS
                            .name(), groupChanges);
                }
            }
        } else {
            operation = new CalloutBoundsOperation((Callout) ((LayoutPart<?>) getAdaptable()).getModel(), offset,
                    pinnedPoint);
        }
        // The autofit change made in deactivate is carried by the operation.
        if (autofitCommand != null) {
            ((BoundsOperation) operation).setAutofit(autofitCommand);
        }
        return operation;
    }

    /**
     * Compute a delta that keeps the aspect ratio of the given bounds.
     *
     * @param bounds the initial bounds
     * @return the proportional delta
     */
    protected Point computeSnapDelta(Rectangle bounds) {
        Pair<Point, Point> offset = getHandleOffsets(null);
        Size inputSize = new Size(bounds.getWidth(), bounds.getHeight());
        // Multiplying by the handle unit turns a leftward or upward drag on a west or north handle
        // into growth.
        double sizeDeltaX = delta.x * offset.getFirst().x;
        double sizeDeltaY = delta.y * offset.getFirst().y;
        // Each candidate keeps the aspect ratio of bounds. For example, 100x50 with sizeDeltaX =
        // 20 gives deltaWidth (20, 10). A zero width or height makes these ratios infinite or NaN.
        Point deltaWidth = new Point(sizeDeltaX, (inputSize.height / inputSize.width) * sizeDeltaX);
        Point deltaHeight = new Point((inputSize.width / inputSize.height) * sizeDeltaY, sizeDeltaY);

        double snapFactorWidth = (bounds.getWidth() + deltaWidth.x) / bounds.getWidth();
        double snapFactorHeight = (bounds.getHeight() + deltaWidth.y) / bounds.getHeight();

        double snapFactorWidthH = (bounds.getWidth() + deltaHeight.x) / bounds.getWidth();
        double snapFactorHeightH = (bounds.getHeight() + deltaHeight.y) / bounds.getHeight();

        // A side handle follows only its own axis. A corner handle takes whichever candidate gives
        // the larger scaled area.
        if (!JPSelectionHandlePart.HandleDirections.isDiagonal(handleDirection)) {
            if (JPSelectionHandlePart.HandleDirections.isSouth(handleDirection) || JPSelectionHandlePart
                    .HandleDirections.isNorth(handleDirection)) {
                return deltaHeight.getCopy();
            }
            return deltaWidth.getCopy();
        }

        Rectangle snappedDimensionsW = bounds.getScaled(snapFactorWidth, snapFactorHeight, offset.getSecond());
        Rectangle snappedDimensionsH = bounds.getScaled(snapFactorWidthH, snapFactorHeightH, offset.getSecond());

        if (snappedDimensionsW.getArea() > snappedDimensionsH.getArea()) {
            return deltaWidth.getCopy();
        } else {
            return deltaHeight.getCopy();
        }
    }

    /**
     * Applies the resize modifications to an {@link #originalBounds} geometry while translating to match the handles
     * position
     *
     * @param singleResize whether the computed size and position are also applied to the host part
     * @return the new geometry
     */
    public IGeometry computeResizedGeometry(boolean singleResize) {
        if (isResizeLocked()) {
            return geometry;
        }
        final Rectangle resizeBounds = originalBounds.getCopy();
//        This only occurs in multiselection
        if (multiSelection && !isPositionLocked()) {
            resizeBounds.setBounds(groupBounds);
        }
        Pair<Point, Point> deltas = computeDeltas(delta.x, delta.y, handleDirection, new Size(resizeBounds
                .getWidth(), resizeBounds.getHeight()));
        // This replaces the size delta that computeDeltas and clampDelta produced, so their
        // minimum size clamps do not reach proportional resizes.
        if (proportional) {
            deltas.second = computeSnapDelta(resizeBounds);
        }
        Pair<Point, Point> referencePoints = getHandleOffsets(resizeBounds.getSize());
        Point anchor = referencePoints.getSecond().getTranslated(resizeBounds.getX(), resizeBounds.getY());
        double scaleX;
        double scaleY;
        // From the center, both opposite edges move, so the delta counts twice. For example, width
        // 100 with delta 10 gives a scale of 1.2, which is 120 wide with 10 added on each side.
        if (fromCenter) {
            scaleX = (resizeBounds.getWidth() + (deltas.second.x * 2)) / resizeBounds.getWidth();
            scaleY = (resizeBounds.getHeight() + (deltas.second.y * 2)) / resizeBounds.getHeight();
            anchor = resizeBounds.getCenter();
        } else {
            scaleX = (resizeBounds.getWidth() + deltas.second.x) / resizeBounds.getWidth();
            scaleY = (resizeBounds.getHeight() + deltas.second.y) / resizeBounds.getHeight();
        }
        Scale scale = new Scale(scaleX, scaleY, anchor.x, anchor.y);
//        with an auto width or auto height layout the scale is anchored at the origin
        if (((LayoutPart<?>) getAdaptable()).getModel().getStyle().getDimensionStyle().isAutofit()) {
            // This also overrides the handle anchor and fromCenter, so auto-sized layouts always
            // grow from the top-left.
            scale = new Scale(scaleX, scaleY, resizeBounds.getX(), resizeBounds.getY());
        }
        IGeometry result = geometry.getCopy();
        Size originalSize = new Size(originalBounds.getWidth(), originalBounds.getHeight());
        try {
            // geometry was stored unrotated in deactivate, so the scale acts on the axis-aligned
            // shape.
            result = result.getTransformed(FX2Geometry.toAffineTransform(scale));
        } catch (IllegalArgumentException e) {
            GefContext.getInstance().reportError(e, "Cannot resize " + ((LayoutPart<?>) getAdaptable()).getModel()
                    .getName() + "." +
                    " From center: " + fromCenter + ". Proportional: " + proportional + ". Is multiselection: " +
                    multiSelection + ". " + "With delta: " + delta + ", and computed deltas: " + deltas.getFirst() +
                    ":" + deltas.getSecond() + " In Viewer: " + ((LayoutPart<?>) getAdaptable()).getRoot()
                    .getViewer());
            // On failure the result falls back to the original bounds, and lastResult is still set
            // so createHandler has something to read.
            lastResult = new Pair<>(originalBounds.getTopLeft(), originalSize);
            return originalBounds.getBounds();
        }
        Size size = new Size(result.getBounds().getWidth(), result.getBounds().getHeight());
        // Aspect locks and fixed dimensions are applied after scaling, so they override the
        // handle's delta.
        size = applyAspectLock(((LayoutPart<?>) getAdaptable()).getModel(), size, originalSize);
        Point sceneDiffTopLeft = originalBounds.getTopLeft().getDifference(result.getBounds().getTopLeft());
        double rotation = ((LayoutPart<?>) getAdaptable()).getModel().getRotation();

        // For a rotated single element the top-left shift is rotated into the element's frame
        // before it is applied to the part.
        if (rotation != 0 && !multiSelection && !isPositionLocked()) {
            sceneDiffTopLeft = sceneDiffTopLeft.getTransformed(new AffineTransform().rotate(rotation * (Math.PI
                    / 180)));
        }
        // In a multiselection, the rotation inherited from ancestors (initialRotation) is removed
        // instead.
        if (initialRotation != 0 && multiSelection) {
            sceneDiffTopLeft = sceneDiffTopLeft.getTransformed(new AffineTransform().rotate(-initialRotation * (Math
                    .PI / 180)));
        }
//        We only resize if we are going to finish our transforms
        if (singleResize) {
            // Only a ResizableItemPart host changes its part while the drag is being computed.
            // Other hosts only produce lastResult for createHandler.
            applyBounds(sceneDiffTopLeft, size);
            applyPlacement(sceneDiffTopLeft, size);
        }

//        Rotate the difference back into the unrotated frame
        if (rotation != 0 && (!multiSelection || isPositionLocked())) {
            // This rotates the shift back before it is used to place the result in the unrotated
            // frame.
            sceneDiffTopLeft = sceneDiffTopLeft.getTransformed(new AffineTransform().rotate(-rotation * (Math.PI /
                    180)));
        }
        double visualRotation = NodeUtils.getSceneToLocalTx(((LayoutPart<?>) getAdaptable()).getVisual())
                .getRotation().deg();

        Point localizedPos = new Point(originalBounds.getLeft().x + sceneDiffTopLeft.x, originalBounds.getTop().y +
                sceneDiffTopLeft.y);
        IGeometry finalPosition = new Rectangle(localizedPos.x, localizedPos.y, size.width, size.height).getTransformed
                (new AffineTransform());
        if (visualRotation != 0) {
            // The scaled shape is rotated back about the center of the stored geometry, not about
            // the center of the new shape.
            finalPosition = result.getTransformed(new AffineTransform().rotate(visualRotation * Math.PI / 180,
                    geometry.getBounds().getCenter().x, geometry.getBounds().getCenter().y));
        }
        if (visualRotation != 0 && multiSelection && !isPositionLocked()) {
            // For rotated members of a multiselection, the new center is the resized box rotated
            // about the original center, plus the shift rotated by initialRotation.
            Point newPosition = new Rectangle(originalBounds.getX(), originalBounds.getY(), size.width, size.height)
                    .getCenter().getTransformed(new AffineTransform().rotate(visualRotation * (Math.PI / 180),
                            originalBounds.getCenter().x, originalBounds.getCenter().y));
            Point translateDiff = sceneDiffTopLeft.getTransformed(new AffineTransform().rotate(initialRotation * (Math
                    .PI / 180)));
            newPosition.x += translateDiff.x;
            newPosition.y += translateDiff.y;
            finalPosition = new Rectangle(newPosition.x - size.width / 2, newPosition.y - size.height / 2, size
                    .width, size.height).getTransformed(new AffineTransform());
        }

        Rectangle bounds = finalPosition.getBounds();
        // lastResult holds the center and the size, in the root visual's frame. createHandler
        // derives the top-left from them.
        lastResult = new Pair<>(bounds.getCenter(), size);
        return finalPosition;
    }

    /**
     * If the position is locked in any way.
     *
     * @return if it is locked.
     */
    protected boolean isPositionLocked() {
        if (!(getAdaptable() instanceof ActionComponent)) {
            return false;
        }
        if ((LockType.isPositionLocked(((ActionComponent) ((LayoutPart<?>) getAdaptable()).getModel()).getLockType()))) {
            return true;
        }
        return ((LayoutPart<?>) getAdaptable()).getModel().isLocked();
    }

    /**
     * Apply the new bounds to the host part.
     *
     * @param point point to apply
     * @param size  the size which we want to apply
     */
    protected void applyBounds(Point point, Size size) {
        ((LayoutPart<?>) getAdaptable()).enlargeToContent(point, size);
    }

    /**
     * Make the change in the model after figuring out the relative position of the figure compared to
     * all their leaves
     *
     * @param diff corresponding to the translation to the top left point
     * @param size new size
     */
    protected void applyPlacement(Point diff, Size size) {
        lastPosition = diff.getCopy();
        // Groups move all their leaf children to fit the new size. Other parts clamp the size
        // themselves.
        if (getAdaptable() instanceof GroupTransformer) {
            ContainerPart<?> containerPart = (ContainerPart<?>) getAdaptable();
            List<LayoutPart<?>> children = containerPart.collectChildLeaves(true);
            ((GroupTransformer) getAdaptable()).moveGroup((ContainerPart<?>) getAdaptable(),
                    children, diff, size);
        } else {
            ((LayoutPart<?>) getAdaptable()).clampSize(diff, size);
        }
//        We only need to transform the position itself when we are resizing the top most figure
        if (((LayoutPart<?>) getAdaptable()).getParent() instanceof ClippedItemPart) {
//        for the autoresize, we need to manually adjust the position of the primary
            if (!multiSelection && ((ClippedItemPart) ((LayoutPart<?>) getAdaptable()).getParent()).getPrimaryPart()
                    .equals(getAdaptable())) {
                // Only the primary part of a ClippedItemPart parent, in a single selection, pushes
                // its new transform to that parent.
                com.synezo.evc.model.Point absolutePresizePos = GeometryUtils.toModelPoint(diff);
                com.synezo.evc.model.Point computedPos = absolutePresizePos;
                if (!(getAdaptable() instanceof GroupPart)) {
                    // lastResult is only updated at the end of computeResizedGeometry, after this
                    // runs, so it holds the previous result.
                    final Point topLeft = lastResult.first.getCopy().getTranslated(-size.width / 2, -size.height / 2);
                    final Point sceneTopLeft = NodeUtils.localToScene(((LayoutPart<?>) getAdaptable()).getRoot()
                            .getVisual(), topLeft);
                    final Point localizedTopLeft = NodeUtils.sceneToLocal(((Parent) ((LayoutPart<?>) getAdaptable())
                            .getVisual()).getParent(), sceneTopLeft);
                    final Point targetPosition = GeometryUtils.getPinnedPoint(localizedTopLeft, lastResult.second,
                            null, ((LayoutPart<?>) getAdaptable()).getModel());
                    absolutePresizePos = GeometryUtils.toModelPoint(targetPosition);
                    com.synezo.evc.model.Point initialPosition = ((LayoutPart<?>) getAdaptable()).getModel().getPosition();
                    // The parent receives the pinned target as an offset from the model's current
                    // position. Groups send diff unchanged.
                    computedPos = new com.synezo.evc.model.Point(absolutePresizePos.x - initialPosition.x, absolutePresizePos.y -
                            initialPosition.y);
                }
                ((ClippedItemPart) ((LayoutPart<?>) getAdaptable()).getParent()).applyTransform(null, null, null,
                        size.copy(), null, computedPos, null, null);
            }
        }
    }

    /**
     * Compute the position and size deltas for the given handle direction.
     *
     * @param deltaX          the deltaX
     * @param deltaY          the deltaY
     * @param handleIntersect the handle being dragged
     * @param size            the current size, or null to skip the minimum size clamp
     * @return pair with the position delta and the size delta
     */
    public Pair<Point, Point> computeDeltas(final double deltaX, final double deltaY,
                                            JPSelectionHandlePart.HandleDirections handleIntersect, Size size) {
        // Dragging a north or west handle moves that edge, so the raw delta becomes the position
        // delta and the size delta is negated. For example, dragging the north handle by deltaY =
        // -10 moves the top by -10 and grows the height by 10. handleIntersect must not be null.
        Double newDeltaX = deltaX;
        double newDeltaY = deltaY;
//        First we change the position, if we are moving to the north or the west
//        points x and y are "negative" because our start point is different
        Point point = new Point();
        if (handleIntersect.equals(JPSelectionHandlePart.HandleDirections.NORTH) || handleIntersect.equals
                (JPSelectionHandlePart.HandleDirections.NORTHEAST) ||
                handleIntersect.equals(JPSelectionHandlePart.HandleDirections.NORTHWEST)) {
            point.y = deltaY;
            newDeltaY *= -1d;
        }

        if (handleIntersect.equals(JPSelectionHandlePart.HandleDirections.WEST) || handleIntersect.equals
                (JPSelectionHandlePart.HandleDirections.NORTHWEST) ||
                handleIntersect.equals(JPSelectionHandlePart.HandleDirections.SOUTHWEST)) {
            point.x = deltaX;
            newDeltaX *= -1d;
        }

        // A pure north or south handle never changes the width, and a pure east or west handle
        // never changes the height, so both the size and the position components on the other axis
        // are zeroed.
        if (handleIntersect.equals(JPSelectionHandlePart.HandleDirections.NORTH) || handleIntersect.equals
                (JPSelectionHandlePart.HandleDirections.SOUTH)) {
            newDeltaX = 0d;
            point.x = 0d;
        }
        if (handleIntersect.equals(JPSelectionHandlePart.HandleDirections.EAST) || handleIntersect.equals
                (JPSelectionHandlePart.HandleDirections.WEST)) {
            newDeltaY = 0d;
            point.y = 0d;
        }
//        now we change the size
        if (size != null) {
            // Clamp to minSize. The position is only adjusted when the handle moved that edge. For
            // example, with width 50, dragging west by +60 gives point.x = 60 and newDeltaX = -60,
            // which would leave a width of -10. With minSize 1 it becomes newDeltaX = -49 and
            // point.x = 49.
            if (newDeltaX + size.width < minSize) {
                newDeltaX = minSize - size.width;
                point.x = point.x != 0 ? -1 * newDeltaX : 0d;
            }
            if (newDeltaY + size.height < minSize) {
                newDeltaY = minSize - size.height;
                point.y = point.y != 0 ? -1 * newDeltaY : 0d;
            }
        }
        // clampDelta then applies the model's own size limit against originalBounds, which is a
        // second clamp on top of the minSize one.
        return clampDelta(new Pair<>(
                new Point(point.x, point.y),
                new Point(newDeltaX, newDeltaY)), size
        );
    }

    /**
     * Clamp the size delta so the element does not get smaller than its minimum size.
     *
     * @param deltas the current deltas
     * @return fixed deltas
     */
    protected Pair<Point, Point> clampDelta(final Pair<Point, Point> deltas, Size scale) {
        double groupEscaleX;
        double groupEscaleY;
        // In a multiselection the delta is measured against groupBounds, so it is scaled by this
        // element's share of the group. For example, with a 50 wide element in a 200 wide group
        // the factor is 0.25. groupBounds must be set before any multiselection resize.
        groupEscaleX = multiSelection ? originalBounds.getWidth() / groupBounds.getWidth() : 1d;
        groupEscaleY = multiSelection ? originalBounds.getHeight() / groupBounds.getHeight() : 1d;
        // The limit is the policy's own minSize on both axes, the one computeDeltas clamps to.
        final Size minSize = new Size(this.minSize, this.minSize);
        // If the scaled delta would shrink the element below the limit, the delta is solved back
        // in group units. For example, with width 50, factor 0.25 and a limit of 10, the delta
        // becomes (10 - 50) / 0.25 = -160.
        if ((originalBounds.getWidth() + (deltas.getSecond().x * groupEscaleX)) < minSize.width) {
            deltas.getSecond().setX((minSize.width - originalBounds.getWidth()) / groupEscaleX);
        }
        if ((originalBounds.getHeight() + (deltas.getSecond().y * groupEscaleY)) < minSize.height) {
            deltas.getSecond().setY((minSize.height - originalBounds.getHeight()) / groupEscaleY);
        }
        return deltas;
    }

    /**
     * @param bounds original bounds
     * @return a bounds that when applied to the shape that have been resized via snap,
     * will have a proper transformation on screen
     */
    protected Rectangle computeSnapBounds(Rectangle bounds) {
        Size inputSize = new Size(bounds.getWidth(), bounds.getHeight());
        Pair<Point, Point> offsets = getHandleOffsets(null);

        double sizeDeltaX = delta.x * offsets.getFirst().x;
        double sizeDeltaY = delta.y * offsets.getFirst().y;
        Point deltaWidth = new Point(sizeDeltaX, (inputSize.height / inputSize.width) * sizeDeltaX);
        Point deltaHeight = new Point((inputSize.width / inputSize.height) * sizeDeltaY, sizeDeltaY);
        Rectangle snappedDimensionsW = new Rectangle(0, 0, inputSize.width, inputSize.height);

        // Each candidate is scaled uniformly by one factor about the handle anchor.
        snappedDimensionsW.scale((inputSize.width + deltaWidth.x) / inputSize.width, offsets.second);

        Rectangle snappedDimensionsH = new Rectangle(0, 0, inputSize.width, inputSize.height);
        snappedDimensionsH.scale((inputSize.width + deltaHeight.x) / inputSize.width, offsets.second);
        // A side handle discards the other axis's candidate by making it empty, so it cannot win
        // on area.
        if (handleDirection.equals(JPSelectionHandlePart.HandleDirections.EAST) || handleDirection.equals
                (JPSelectionHandlePart.HandleDirections.WEST)) {
            snappedDimensionsH = new Rectangle(0, 0, 0, 0);
        }
        if (handleDirection.equals(JPSelectionHandlePart.HandleDirections.NORTH) || handleDirection.equals
                (JPSelectionHandlePart.HandleDirections.SOUTH)) {
            snappedDimensionsW = new Rectangle(0, 0, 0, 0);
        }
        return largerRectangle(snappedDimensionsW, snappedDimensionsH);
    }

    /**
     * @param rectangle  input
     * @param rectangle1 other input
     * @return the input rectangle with the larger area
     */
    private Rectangle largerRectangle(Rectangle rectangle, Rectangle rectangle1) {
        if (rectangle.getArea() > rectangle1.getArea()) {
            return rectangle;
        } else {
            return rectangle1;
        }
    }

    /**
     * Compute the characteristics of the handle.
     *
     * @param referenceSize alternative size.
     * @return pair with handle offset and reference point;
     */
    protected Pair<Point, Point> getHandleOffsets(Dimension referenceSize) {
        // A null referenceSize falls back to originalBounds, so deactivate must have run first.
        if (referenceSize == null) {
            referenceSize = originalBounds.getSize();
        }
        double xAxisUnit = 0d;
        double yAxisUnit = 0d;
        double yAxisAnchor = 0d;
        double xAxisAnchor = 0d;
        // The unit sign is -1 for handles that move the top or left edge and 1 for handles that
        // move the bottom or right edge. The anchor is the opposite edge, or the middle of the
        // axis when the handle does not touch it.
        if (JPSelectionHandlePart.HandleDirections.isNorth(handleDirection)) {
            xAxisUnit = -1d;
            yAxisAnchor = referenceSize.height;
        } else {
            if (JPSelectionHandlePart.HandleDirections.isSouth(handleDirection)) {
                xAxisUnit = 1d;
            } else {
                yAxisAnchor = (referenceSize.height / 2);
            }
        }

        if (JPSelectionHandlePart.HandleDirections.isWest(handleDirection)) {
            yAxisUnit = -1d;
            xAxisAnchor = referenceSize.width;
        } else {
            if (JPSelectionHandlePart.HandleDirections.isEast(handleDirection)) {
                yAxisUnit = 1d;
            } else {
                xAxisAnchor = (referenceSize.width / 2);
            }
        }
        // The x and y names are crossed here: unit.x carries the west/east sign and unit.y the
        // north/south sign. For example, a northwest handle on a 100x40 box gives unit (-1, -1)
        // and anchor (100, 40), relative to the box's top-left.
        Point unit = new Point(yAxisUnit, xAxisUnit);
        Point anchor = new Point(xAxisAnchor, yAxisAnchor);
        return new Pair<>(unit, anchor);
    }

    /**
     * Compute the resized bounds of a rotated element.
     *
     * @param direction rotation in degrees.
     * @param corner    translation of the element.
     * @param size      size of the geometry.
     * @param geometry  geometry reference.
     * @return the resulting bounds.
     */
    protected Rectangle computeRotatedBounds(double direction, Point corner, Point size, Rectangle geometry) {
        return computeTransformedBounds(direction, corner, size, geometry, true);
    }

    /**
     * Compute the bounds of the transformed geometry.
     *
     * @param direction rotation in degrees
     * @param corner    translation of the element
     * @param size      container's bounds
     * @param geometry  geometry
     * @param rotate    whether the result is rotated back before taking its bounds
     */
    protected Rectangle computeTransformedBounds(double direction, Point corner, Point size, Rectangle geometry,
                                                 boolean rotate) {
        IGeometry result = computeGeometry(direction, corner, size, geometry);
        // The result is rotated back about its own new center before its bounds are taken.
        if (rotate) {
            result = result.getTransformed(new AffineTransform().rotate(-direction * (Math.PI / 180),
                    result.getBounds().getCenter().x,
                    result.getBounds().getCenter().y));

        }
        return result.getBounds();
    }

    /**
     * Compute the transformed geometry.
     *
     * @param direction rotation in degrees.
     * @param corner    mouse position.
     * @param size      intended size.
     * @param geometry  transformed geometry.
     * @return geometry transformed.
     */
    protected IGeometry computeGeometry(double direction, Point corner, Point size, Rectangle geometry) {
        // The corner is rotated into the element's frame. A box of the new size at the old
        // top-left is rotated about the old center, and then shifted by that rotated corner.
        Point rotatedMouse = corner.getTransformed(new AffineTransform().rotate(direction * (Math.PI / 180)));
        Rectangle resizedRect = new Rectangle(geometry.getX(), geometry.getY(), size.x, size.y);
        return resizedRect.getTransformed(new AffineTransform().rotate(direction * (Math.PI / 180),
                geometry.getCenter().x, geometry.getCenter().y)).getTranslated(rotatedMouse);
    }

    /**
     * Change the grid size for the resize.
     *
     * @param gridSize grid size.
     */
    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
    }

    /**
     * Apply the aspect ratio lock.
     *
     * @param modelElement The model element.
     * @param size         End size.
     * @param initSize     Initial size.
     * @return New size.
     */
    protected Size applyAspectLock(AbstractStyledComponent modelElement, Size size, Size initSize) {
        Size result = size.copy();
        // HORIZONTAL_LOCK derives the width from the height change. For example, with 100x50
        // scaled to height 75, the width becomes 150. VERTICAL_LOCK derives the height from the
        // width instead. initSize must have a non-zero width and height.
        if (!modelElement.getStyle().getDimensionStyle().getLockAspect().equals(DimensionStyle.LockAspectType.NONE)) {
            if ((modelElement.getStyle().getDimensionStyle().getLockAspect().equals(DimensionStyle
                    .LockAspectType.HORIZONTAL_LOCK))) {
                result.width = initSize.width * (result.height / initSize.height);
            } else {
                if (modelElement.getStyle().getDimensionStyle().getLockAspect().equals(DimensionStyle.LockAspectType
                        .VERTICAL_LOCK)) {
                    result.height = initSize.height * (result.width / initSize.width);
                }
            }
        }
        // Fixed width and fixed height win over the aspect lock, because they are applied last.
        if (modelElement.getStyle().getDimensionStyle().isWidthLocked()) {
            result.width = initSize.width;
        }
        if (modelElement.getStyle().getDimensionStyle().isHeightLocked()) {
            result.height = initSize.height;
        }
        return result;
    }

    /**
     * Set the delta from a mouse movement in the scene.
     *
     * @param mousePosition mouse movement.
     * @param fixedRatio    true if the movement must be rotated into the frame of the host.
     */
    public void setDeltaFromScene(Point mousePosition, boolean fixedRatio) {
        // The delta is stored in model units. Rotation, zoom and grid snapping are all resolved
        // here.
        delta = mousePosition;

        if (fixedRatio) {
            // With fixedRatio, the host's own rotation is removed and the parent's scene rotation
            // is applied.
            double rotation = ((LayoutPart<?>) getAdaptable()).getModel().getRotation();
            Point positionFromScene = mousePosition.getTransformed(new AffineTransform().rotate(-rotation * (Math.PI /
                    180)));

            AffineTransform localToSceneTx = NodeUtils.getLocalToSceneTx(((Parent) ((LayoutPart<?>) getAdaptable())
                    .getVisual()).getParent());
            delta = positionFromScene.getTransformed(new AffineTransform().rotate(localToSceneTx
                    .getRotation().rad()));
        }
        // Dividing by the zoom turns screen movement into model units. For example, a 20 pixel
        // drag at zoom 2 gives 10.
        double zoom = 1d;
        if (((LayoutPart<?>) getAdaptable()).getViewer() instanceof LayoutViewer) {
            zoom = ((LayoutViewer) ((LayoutPart<?>) getAdaptable()).getViewer()).getZoom();
        }
        // Snapping uses gridSize, which is 0 until setGridSize is called after deactivate.
        if (snapEnabled) {
            delta = CoordinateConverter.roundAxes(gridSize, new Point(delta.x / zoom, delta.y / zoom));
        } else {
            delta = new Point(delta.x / zoom, delta.y / zoom);
        }
    }

    /**
     * Set the resize delta directly.
     *
     * @param delta mouse delta.
     */
    public void setDelta(Point delta) {
        this.delta = delta;
    }

    /**
     * Set which is the handle direction used for this resize.
     *
     * @param handleDirection handle direction.
     */
    public void setHandleDirection(JPSelectionHandlePart.HandleDirections handleDirection) {
        this.handleDirection = handleDirection;
    }

    /**
     * @param proportional changes the resize into a respect the ratio.
     */
    public void setProportional(boolean proportional) {
        this.proportional = proportional;
    }

    /**
     * @param fromCenter true if the resize is from the center of the figure.
     */
    public void setFromCenter(boolean fromCenter) {
        this.fromCenter = fromCenter;
//        Only the free layouts can apply this feature
        ComponentContainer actionContext = ((CanvasComponentModel) ((LayoutPart<?>) getAdaptable()).getModel()).getActionType();
        // A null action context also turns fromCenter off.
        if (actionContext == null || !actionContext.getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
            this.fromCenter = false;
        }
    }

    /**
     * @return always true
     */
    public boolean isResizable() {
        return true;
    }

    /**
     * Check if this policy can be applied.
     *
     * @return True is resize is locked for any reason.
     */
    public boolean isResizeLocked() {
        AbstractStyledComponent modelElement = ((LayoutPart<?>) getAdaptable()).getModel();
        boolean locked = false;
        // A locked model blocks every handle, whatever its lock type. An ActionComponent keeps its
        // lock as its lock type (setLocked sets ALL), checked below; its isLocked answers whether
        // its events are enabled (CanvasComponentModel).
        if (!(modelElement instanceof ActionComponent) && modelElement.isLocked()) {
            return true;
        }
        if (modelElement instanceof ActionComponent) {
            LockType lockType = ((ActionComponent) modelElement).getLockType();
            if (lockType.equals(LockType.ALL)) {
                locked = true;
            } else if (lockType.equals(LockType.BOTHSIZES)) {
                // BOTHSIZES only blocks single resizes, so members of a multiselection still
                // scale.
                locked = !multiSelection;
            } else if (lockType.equals(LockType.POSITIONHORIZONTAL)) {
                // POSITIONHORIZONTAL only allows the pure south handle, and POSITIONVERTICAL only
                // the pure east handle. handleDirection must be set before this check for these
                // lock types.
                locked = !handleDirection.equals(JPSelectionHandlePart.HandleDirections.SOUTH);
            } else if (lockType.equals(LockType.POSITIONVERTICAL)) {
                locked = !handleDirection.equals(JPSelectionHandlePart.HandleDirections.EAST);
            } else if (lockType.equals(LockType.POSITION)) {
                // POSITION blocks any handle that would move the top or left edge.
                locked = JPSelectionHandlePart.HandleDirections.isNorth(handleDirection) ||
                        JPSelectionHandlePart.HandleDirections.isWest(handleDirection);
            } else if (lockType.equals(LockType.VERTICAL)) {
                // VERTICAL and HORIZONTAL only block single resizes along that axis.
                locked = !multiSelection && (JPSelectionHandlePart.HandleDirections.isNorth(handleDirection)
                        || JPSelectionHandlePart.HandleDirections.isSouth(handleDirection));
            } else if (lockType.equals(LockType.HORIZONTAL)) {
                locked = !multiSelection && (JPSelectionHandlePart.HandleDirections.isWest(handleDirection)
                        || JPSelectionHandlePart.HandleDirections.isEast(handleDirection));
            }
        }
        if (locked) {
            return true;
        }
        // ResizeProperties then limits which handles may be used even when no lock applies.
        DimensionStyle.ResizeProperties resizeProperties = modelElement.getStyle().getDimensionStyle()
                .getResizeProperties();
        if (resizeProperties.equals(DimensionStyle.ResizeProperties.EAST_WEST)) {
            return JPSelectionHandlePart.HandleDirections.isNorth(handleDirection) || JPSelectionHandlePart
                    .HandleDirections.isSouth(handleDirection);
        }
        if (resizeProperties.equals(DimensionStyle.ResizeProperties.NORTH_SOUTH)) {
            return JPSelectionHandlePart.HandleDirections.isWest(handleDirection) || JPSelectionHandlePart
                    .HandleDirections.isEast(handleDirection);
        }
        // SOUTH_EAST only leaves handles that keep the top-left fixed.
        if (resizeProperties.equals(DimensionStyle.ResizeProperties.SOUTH_EAST)) {
            return JPSelectionHandlePart.HandleDirections.isWest(handleDirection) || JPSelectionHandlePart
                    .HandleDirections.isNorth(handleDirection);
        }
        return false;
    }

    /**
     * Compute the resize for this policy.
     *
     * @return a computed rectangle.
     */
    protected Rectangle applyResize() {
        AbstractStyledComponent host = ((LayoutPart<?>) getAdaptable()).getModel();
        com.synezo.evc.model.Point currentPosition = host.getPosition();
        Size originalSize = new Size(originalBounds.getWidth(), originalBounds.getHeight());
        // This uses the model's rotation size rather than originalBounds for the minimum size
        // clamp.
        Pair<Point, Point> deltas = computeDeltas(delta.x, delta.y, handleDirection, host.getSize());
        double rotation = host.getRotation();
        Point translatePoint;
        Point sizeDelta;
        // A rotated host only gets its bounds computed here. The part itself is changed only in
        // the unrotated branch.
        if (rotation != 0) {
            if (fromCenter) {
                sizeDelta = new Point(originalBounds.getWidth() + (deltas.getSecond().x * 2), originalBounds
                        .getHeight() + (deltas.getSecond().y * 2));
                Point originalCenter = originalBounds.getCenter();
                Point localDelta = originalBounds.getTopLeft().getTranslated(delta).getTranslated(originalSize.width /
                        2, originalSize.height / 2);
                Point deltaFromCenter = localDelta.getDifference(originalCenter);
                translatePoint = deltas.getFirst().getTranslated(deltaFromCenter);
            } else {
                sizeDelta = new Point(originalBounds.getWidth() + deltas.getSecond().x, originalBounds.getHeight() +
                        deltas.getSecond().y);

                translatePoint = deltas.getFirst();
            }
            return computeRotatedBounds(rotation, translatePoint, sizeDelta, originalBounds);
        } else {
            Size finalSize;
            Point deltaPositionFix = deltas.getFirst();
            if (fromCenter) {
                Point originalCenter = originalBounds.getCenter();
                Point localDelta = originalBounds.getTopLeft().getTranslated(delta).getTranslated((originalSize
                        .width / 2), originalSize.height / 2);
                Point deltaFromCenter = localDelta.getDifference(originalCenter);
                deltaPositionFix = deltas.getFirst().getTranslated(deltaFromCenter);
                finalSize = new Size(originalSize.width + (deltas.getSecond().x * 2), originalSize
                        .height + (deltas.getSecond().y * 2));
            } else {
                finalSize = new Size(originalSize.width + deltas.getSecond().x, originalSize
                        .height + deltas.getSecond().y);
            }
            applyBounds(deltaPositionFix, finalSize);
            // The returned rectangle is placed relative to the model's current position.
            return new Rectangle(currentPosition.x + deltaPositionFix.x, currentPosition.y +
                    deltaPositionFix.y, finalSize.width, finalSize.height);
        }
    }

    public Point getLastPosition() {
        return lastPosition;
    }

    public Pair<Point, Size> getLastResult() {
        return lastResult;
    }

    /**
     * Enable or disable snapping the delta to the grid.
     *
     * @param snapEnabled Activate or deactivate snap dragging.
     */
    public void setSnapEnabled(boolean snapEnabled) {
        this.snapEnabled = snapEnabled;
    }


    /**
     * @return the viewer adapter.
     */
    private ElementSelectionModel getViewerAdapter() {
        // This is cached lazily, and cleared in activate and deactivate, so each resize reads the
        // current viewer.
        if (viewerAdapter == null) {
            viewerAdapter = ((LayoutPart<?>) getAdaptable()).getViewer().getAdapter(ElementSelectionModel.class);
        }
        return viewerAdapter;
    }

    /**
     * @param dimensionBounds the dimensionBounds to set
     */
    public void setDimensionBounds(Rectangle dimensionBounds) {
        this.dimensionBounds = dimensionBounds;
    }

    /** Whether the resize shows its feedback while it runs; off for a size typed in the palette. */
    private boolean showFeedback = true;

    public void setShowFeedback(boolean showFeedback) {
        this.showFeedback = showFeedback;
    }

    public boolean isShowFeedback() {
        return showFeedback;
    }
}
