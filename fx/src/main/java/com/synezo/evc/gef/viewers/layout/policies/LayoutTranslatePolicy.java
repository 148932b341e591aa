package com.synezo.evc.gef.viewers.layout.policies;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.policies.AbstractPolicy;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.handlers.CoordinateConverter;
import com.synezo.evc.gef.viewers.layout.operations.model.ChildrenOrderOperation;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.ScrollableContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemChildPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;
import com.synezo.evc.gef.viewers.layout.visuals.PaneHolder;
import com.synezo.evc.gef.viewers.layout.visuals.LayoutFigureVisual;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.model.Position;
import com.synezo.evc.operations.bounds.PositionOperation;
import com.synezo.evc.operations.gui.general.DropItemCommand;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.Arrays;

import javafx.scene.Parent;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Transform;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.euclidean.Angle;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Turns a drag of a layout part into a live translation and, when the drag ends, into one of three
 * operations: create in another container or duplicate, reorder inside a non-free layout, or a
 * plain move.
 */
public class LayoutTranslatePolicy extends AbstractPolicy {

    /**
     * The role of this policy.
     */
    public static final String TRANSLATE_ROLE = "jptranslate_policy";
    /**
     * The model of the adapted part.
     */
    protected AbstractStyledComponent model;
    /**
     * The current translation.
     */
    protected Point translation;
    /**
     * The container of the part when the move started
     */
    protected ContainerPart<?> initialPart;
    /**
     * The size of the part when the move started
     */
    protected Size initialSize;
    /**
     * The layout position computed during the last drag
     */
    protected Point layoutPosition;
    /**
     * The scene position of the inner pane of the scrollable container the part started in
     */
    protected Point dropPoint;
    /**
     * The offset that aligns the part's position with the pixel grid
     */
    protected Point offset;
    /**
     * The bounds of the part before the move was started
     */
    protected Rectangle initialBounds;
    /**
     * The group part containing this policy's part when the drag started, if any
     */
    protected GroupPart parentContainer;
    /**
     * Flag to allow temporarily disabling parent check
     */
    private boolean parentCheckDisabled;
    /**
     * Flag to signal that we are dragging a copy
     */
    protected boolean duplicating;
    /**
     * Flag to allow moving the part even when its position is locked
     */
    protected boolean forceMove = false;
    /**
     * Flag to skip snapping, pixel alignment and parent updates while moving
     */
    protected boolean detached = false;
    /**
     * Flag indicating whether the size change offset is applied while moving
     */
    protected boolean anchored = true;
    /**
     * Flag indicating whether snapping is enabled
     */
    protected boolean snapEnabled = true;
    /**
     * The local-to-scene transform of the visual when the move started.
     */
    protected Transform sceneTransform;
    /**
     * The way the part should snap when moved/resized
     */
    protected int snapMode;

    /**
     * Captures the starting state of a move, so it must run before the first drag. Every later
     * drag is measured against these values. It resets forceMove, snapEnabled and anchored, but
     * leaves duplicating and detached as they were.
     */
    @Override
    public void deactivate() {
        translation = new Point(0, 0);
        forceMove = false;
        snapEnabled = true;
        anchored = true;
        model = ((LayoutPart) getAdaptable()).getTargetTransform();
        initialPart = LayoutPartUtils.findContainerOrSelf((IVisualPart<?>) getAdaptable(), false);
        initialSize = ((LayoutPart) getAdaptable()).getPreferredBounds();
        initialBounds = GeometryUtils.getUnionBounds(Arrays.<IVisualPart<?>>asList((LayoutPart) getAdaptable()))
                .getBounds();
        sceneTransform = ((Parent) ((LayoutPart) getAdaptable()).getVisual()).getLocalToSceneTransform();
        parentContainer = ((LayoutPart) getAdaptable()).getParent() instanceof GroupPart ?
                (GroupPart) ((LayoutPart) getAdaptable()).getParent() :
                null;
        parentCheckDisabled = false;
        // An offset to add to align visual with pixel grid
        com.synezo.evc.model.Point pt = model.getPosition();
        // Pixel-grid correction added to each translation. For example, x = 10.4 gives 10 - 10.4 =
        // -0.4 and x = 10.6 gives 11 - 10.6 = 0.4, so the moved part lands on a whole pixel.
        offset = new Point(Math.round(pt.x) - pt.x,
                           Math.round(pt.y) - pt.y);
        // Only non-free parts starting in a scrollable container get a drop point. It stays null
        // otherwise, and drag checks for null before compensating for the scroll.
        if (!((LayoutPart) getAdaptable()).hasFreeLayout() && initialPart instanceof ScrollableContainerPart) {
            // Scene position of the inner pane of the scrollable container
            dropPoint = NodeUtils.localToScene(((PaneHolder)
                                (LayoutFigureVisual) ((ScrollableContainerPart) initialPart).getVisual()).getInnerPane(),
                                               new Point(0, 0));
        } else {
            dropPoint = null;
        }
        // Mode 0 is the one under which createHandler rounds the drop origin.
        snapMode = 0;
    }

    @Override
    public Operation createHandler() {
        // A locked position yields no operation unless forceMove is set, so callers must accept
        // null.
        if (isPositionLocked() && !forceMove) {
            return null;
        }
        final DualPartModel partModel = getEditModel();
        // Duplicating bypasses both the drop permission and the different-container test. A locked
        // target container always blocks this branch.
        if (partModel != null &&
                partModel.getPrimaryPart() instanceof ContainerPart &&
                (canDropInto((ContainerPart<?>) partModel.getPrimaryPart()) || duplicating) &&
                (!((Object) partModel.getPrimaryPart()).equals(initialPart) || duplicating) &&
                !LayoutPartUtils.getLayoutModel((ContainerPart<?>) partModel.getPrimaryPart()).isLocked()) {
            // The part is dropped into another container or duplicated: create it in the target
            final ComponentContainer targetModel = LayoutPartUtils.getLayoutModel((ContainerPart<?>) partModel
                    .getPrimaryPart());
            final EvcBaseOperation createCmd = duplicating ? new DropItemCommand(model) :
                                                      new ChangeWidgetParent(targetModel, (ActionComponent) model);
            final SharedPropertyBag p = createCmd.getSettings();
            Provider<? extends IGeometry> geometryProvider = ((LayoutPart) getAdaptable()).<Provider<? extends IGeometry>>getAdapter(
                            AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
                            }, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
            // A hidden item child has no usable visual geometry, so its bounds become the model's
            // canvas size placed at the local origin.
            if (getAdaptable() instanceof ItemChildPart && !((Parent) ((LayoutPart) getAdaptable()).getVisual()).isVisible()) {
                geometryProvider = () -> {
                    com.synezo.evc.model.Point newPos = model.getPosition().copy();
                    Size size = ((LayoutPart) getAdaptable()).getPreferredBounds();
                    Point translate = GeometryUtils.getPinnedPoint(translation,
                            new Size(), new Size(), model);
                    newPos.set(translate.x, translate.y);
                    return new Rectangle(0, 0, size.width, size.height);
                };
            }

            // The bounds of the part in the target container
            final Rectangle convertedBounds = NodeUtils.sceneToLocal(
                    ((ContainerPart<?>) partModel.getPrimaryPart()).getPaneHolder().getInnerPane(),
                    NodeUtils.localToScene(((LayoutPart) getAdaptable()).getVisual(), geometryProvider.get()))
                            .getBounds();
            // The angle is in degrees, and getDropLocation turns it together with the converted
            // bounds into the origin and angle inside the target.
            final double angle = NodeUtils.getSceneToLocalTx(((LayoutPart) getAdaptable()).getVisual()).getRotation().deg();
            final Size boundsFor = ((LayoutPart) getAdaptable()).computeBoundsFor(targetModel);

            // The size is computed by the target container, or by the target itself when it has no
            // container. It is sent as NEW_SIZE_PX and used as the drop dimension.
            final Size siz = LayoutPartUtils.findContainerOrSelf(partModel.getPrimaryPart(), true)
                    .computeOffset((LayoutPart) getAdaptable(), boundsFor);
            final Pair originAndAngle = GeometryUtils.getDropLocation(
                    angle, convertedBounds, new Dimension(siz.width, siz.height),
                    (ContainerPart<?>) partModel.getPrimaryPart(), true);
            final Size targetSize = targetModel.getSize();

            Point origin = GeometryUtils.getPinnedPoint((Point) originAndAngle.first, siz, targetSize, model);
            // Rounding happens only in snap mode 0 on attached moves; other modes keep the pinned
            // value unchanged.
            if (snapMode == 0 && !detached) {
                origin = GeometryUtils.roundPoint(origin);
            }
            // TOP takes the y coordinate and LEFT takes x.
            p.setParameter(ParameterKeyType.TOP.name(), origin.y);
            p.setParameter(ParameterKeyType.LEFT.name(), origin.x);
            p.setParameter(ParameterKeyType.NEW_SIZE_PX.name(), siz);

            // The old size of the part in its initial container
            final ComponentContainer oldWParent = LayoutPartUtils.getLayoutModel(initialPart);
            // OLD_SIZE_PX is computed the same way as the new size, but against the initial
            // container, so the operation receives both sizes.
            final Size oldBoundsFor = ((LayoutPart) getAdaptable()).computeBoundsFor(oldWParent);
            final Size oldSize = initialPart.computeOffset((LayoutPart) getAdaptable(), oldBoundsFor);
            p.setParameter(ParameterKeyType.OLD_SIZE_PX.name(), oldSize);

            // Each branch sets only its own keys: duplicates carry the drop point and flags, and
            // moves carry the angle and insert index.
            if (duplicating) {
                p.setParameter(ParameterKeyType.DROP_TARGET.name(), targetModel);
                p.setParameter(ParameterKeyType.DUPLICATE_IMAGE.name(), false);
                p.setParameter(ParameterKeyType.DUPLICATE.name(), duplicating);
            } else {
                p.setParameter(ParameterKeyType.ANGLE.name(), originAndAngle.second);
                p.setParameter(ParameterKeyType.INSERT_INDEX.name(), partModel.getIndex());
            }

            return createCmd;
        }
        // The reorder branch applies when the initial container has a non-free layout and the part
        // is not in a group. A forced move also qualifies if the part's grandparent is not a
        // group.
        if (partModel != null && partModel.getPrimaryPart() != null &&
                ((LayoutPart) initialPart).getTargetTransform().getStyle().getLayoutStyle() != null &&
                !((LayoutPart) initialPart).getTargetTransform().getStyle().getLayoutStyle()
                        .getLayoutType().equals(LayoutStyle.LayoutType.FREE) &&
                (!(((LayoutPart) getAdaptable()).getParent() instanceof GroupPart) ||
                        (forceMove && !(((LayoutPart) getAdaptable()).getParent().getParent() instanceof GroupPart)))) {
            // The initial container does not use a free layout: only change the order of the part
            final ChildrenOrderOperation createCmd = new ChildrenOrderOperation(model);
            int initialIndex = LayoutPartUtils.getLayoutModel(initialPart).indexOf((ActionComponent) model);
            // A negative drop index is clamped to 0. Indexes after the part's current slot shift
            // down by one once it is removed: a part at 2 dropped at 5 ends at 4, while one
            // dropped at 1 stays at 1.
            int index = Math.max(partModel.getIndex(), 0);
            if (index > initialIndex) {
                index--;
            }
            createCmd.getSettings().setParameter(ParameterKeyType.INSERT_INDEX.name(), index);
            return createCmd;
        }

        // Otherwise simply move the component in the same container
        final com.synezo.evc.model.Point newPos = model.getPosition().copy();
        final Point translate = GeometryUtils.getPinnedPoint(translation, new Size(), new Size(), model);
        // The translation is the drag's offset, so the new position is the current one moved by it.
        newPos.translate(translate.x, translate.y);
        if (!detached) {
            CoordinateConverter.roundAxes(snapMode, newPos);
        }
        return new PositionOperation(model, new Position(newPos));
    }

    /**
     * Checks whether the part may be dropped into the given container.
     */
    public boolean canDropInto(ContainerPart<?> targetPart) {
        // A part that began inside a group is limited by that group. With no group, or with the
        // check disabled, any container is accepted.
        if (parentContainer != null && !parentCheckDisabled) {
            return LayoutPartUtils.containsPart(targetPart, parentContainer);
        }
        return true;
    }

    /**
     * The viewer is cast to LayoutViewer, so this policy works only inside one.
     */
    protected DualPartModel getEditModel() {
        LayoutViewer v = (LayoutViewer) ((LayoutPart) getAdaptable()).getViewer();
        return v.getDropTarget();
    }

    /**
     * Moves the part by the given amount.
     *
     * @param amount The amount of translation
     */
    public void drag(final Point amount) {
        // The translation is stored before the lock check, so it follows the pointer even when the
        // visual is not moved.
        updateTranslation(amount);

        if (isPositionLocked() && !forceMove) {
            return;
        }

        DualPartModel edited = getEditModel();
        // The context stays null when hovering over the initial container or a non-container, and
        // computeBoundsFor then receives null.
        ComponentContainer review = null;
        if (edited.getPrimaryPart() instanceof ContainerPart && !((Object) edited.getPrimaryPart()).equals(initialPart)) {
            review = LayoutPartUtils.getLayoutModel((ContainerPart<?>) edited.getPrimaryPart());
        }
        Size suggested = ((LayoutPart) getAdaptable()).computeBoundsFor(review);
        // For example, a suggested size of 120x80 against an initial 100x80 gives a size change of
        // (20, 0).
        final Point sizeChange = new Point(suggested.width - initialSize.width, suggested.height - initialSize.height);
        if (edited.getPrimaryPart() instanceof ContainerPart && getAdaptable() instanceof StyledVisualPart) {
            suggested = LayoutPartUtils.findContainerOrSelf(edited.getPrimaryPart(), true)
                    .computeOffset((LayoutPart) getAdaptable(), suggested);
        }

        final double angle = NodeUtils.getSceneToLocalTx(((LayoutPart) getAdaptable()).getVisual()).getRotation()
                                .rad();

        // We consider here the center-point to represent the location
        // Rotate the size change into the orientation of the part
        final Point diffTransform = sizeChange.getTransformed(new AffineTransform().rotate(angle));
        // The location is treated as the center, so half the rotated size change is subtracted. A
        // translation of (50, 0) with a change of (20, 0) at 0 degrees gives (40, 0). At 90
        // degrees the change becomes (0, 20) and shifts y by -10 instead.
        layoutPosition = new Point(translation.x - diffTransform.x / 2.0 + offset.x,
                translation.y - diffTransform.y / 2.0 + offset.y);
        // A missing layout style counts as a free layout.
        final boolean isPartSelectionFree =
                ((LayoutPart) initialPart).getTargetTransform().getStyle().getLayoutStyle() == null ||
                        ((LayoutPart) initialPart).getTargetTransform().getStyle().getLayoutStyle()
                                .getLayoutType().equals(LayoutStyle.LayoutType.FREE);
        // Over its own non-free container the part returns to its origin at its initial size,
        // because the layout decides placement and createHandler only reorders.
        if (edited.getPrimaryPart() != null && ((Object) edited.getPrimaryPart())
                .equals(initialPart) && !isPartSelectionFree &&
                (!(((LayoutPart) getAdaptable()).getParent() instanceof GroupPart) || forceMove) &&
                (!forceMove || !(((LayoutPart) getAdaptable()).getParent().getParent() instanceof GroupPart))) {
            moveTo(new Point(0, 0), initialSize);
        } else {
            // When the part is not anchored, or the move is forced, the center compensation is
            // dropped and the part follows the pointer directly.
            if (!anchored || forceMove) {
                diffTransform.setLocation(0, 0);
            }
            Point remainingTransform = new Point(0, 0);
            // The visual transform is cleared first, so the required bounds are measured without
            // the previous drag's transform.
            if (!isPartSelectionFree && dropPoint != null && getAdaptable() instanceof StyledVisualPart) {
                // Now consider the adjustment of the scroll position
                ((StyledVisualPart) getAdaptable()).applyTransform(new Affine());
                Rectangle requiredBounds = NodeUtils.sceneToLocal(((PaneHolder)
                        (LayoutFigureVisual) ((ScrollableContainerPart) initialPart).getVisual()).getInnerPane(),
                        NodeUtils.localToScene(((LayoutPart) getAdaptable()).getVisual(),
                                new Rectangle(0, 0, suggested.width, suggested.height)))
                                        .getBounds();
                // The bounds are rotated by the model rotation about their own center, so their
                // center can be compared with the initial bounds in inner-pane coordinates.
                Rectangle rotatedBound = requiredBounds.getRotatedCW(Angle.fromDeg(model.getRotation()), requiredBounds.getCenter())
                        .getBounds();
                Point center = NodeUtils.sceneToLocal(((PaneHolder)
                        (LayoutFigureVisual) ((ScrollableContainerPart) initialPart).getVisual()).getInnerPane(), initialBounds).getBounds().getCenter();

                // Adding the gap between the initial center and the new center keeps the part
                // centered where it started inside the scrolled pane.
                remainingTransform.x += center.x - rotatedBound.getCenter().x;
                remainingTransform.y += center.y - rotatedBound.getCenter().y;
            }
            moveTo(new Point(translation.x - diffTransform.x / 2.0 + offset.x + remainingTransform.x,
                    translation.y - diffTransform.y / 2.0 + offset.y + remainingTransform.y), suggested);
        }
    }

    /**
     * The part clamps the position and size first. A clippable model that is the main part of a
     * clipped item then pushes its position to that parent so the clip follows; this step is
     * skipped when detached.
     */
    protected void moveTo(Point position, Size size) {

        ((LayoutPart) getAdaptable()).clampSize(position, size);
        if (model instanceof ClippableComponent && !detached) {
            IVisualPart<?> parent = ((LayoutPart) getAdaptable()).getParent();
            // Apply transform as we move
            if (parent instanceof ClippedItemPart && ((LayoutPart) getAdaptable()).equals(((ClippedItemPart) parent).getMainPart())) {
                ((ClippedItemPart) parent).applyTransform(null, null, null, null, null, new com.synezo.evc.model.Point(position.x, position.y), null, null);
            }
        }
    }

    /**
     * Only ActionComponent models can be locked, by their lock type: the model keeps an element's
     * own lock as lock type ALL (its isLocked tells whether the element's events are enabled).
     */
    public boolean isPositionLocked() {
        if (model instanceof ActionComponent) {
            return LockType.isPositionLocked(((ActionComponent) model).getLockType());
        } else {
            return false;
        }
    }

    /**
     * Clears the positioning style property of the model.
     */
    @Override
    public void activate() {
        // Clear the positioning style property
        model.firePropertyChange(CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName(), null, null);
    }

    /**
     * Updates the translation from the mouse movement
     *
     * @param amount The amount of translation
     */
    public void updateTranslation(Point amount) {
        // The delta is rotated by the parent's scene rotation, then divided by zoom. A 30 px drag
        // at zoom 2 becomes 15 units.
        double zoomLevel = 1;
        // Zoom level of the layout viewer
        if (((LayoutPart) getAdaptable()).getRoot().getViewer() instanceof LayoutViewer) {
            zoomLevel = ((LayoutViewer) ((LayoutPart) getAdaptable()).getRoot().getViewer()).getZoomLevel();
        }
        // Scene transform of the parent of the visual
        final AffineTransform currentTx =
                NodeUtils.getLocalToSceneTx(((Parent) ((LayoutPart) getAdaptable()).getVisual()).getParent());

        // Rotate the delta by the parent's rotation
        final Point diffTransform = amount.getTransformed(new AffineTransform().rotate(currentTx.getRotation().rad()));
        // The translation is replaced, not accumulated, so amount must be the total since the move
        // began.
        if (snapEnabled) {
            // Perform snapping of new location into the grid
            translation = CoordinateConverter.roundAxes(snapMode, new Point(diffTransform.x / zoomLevel,
                    diffTransform.y / zoomLevel));
        } else {
            translation = new Point(diffTransform.x / zoomLevel,
                    diffTransform.y / zoomLevel);
        }
    }

    /**
     * Same rule as createHandler: movable unless locked, and forceMove overrides the lock.
     */
    public boolean canMove() {
        return !isPositionLocked() || forceMove;
    }

    /**
     * Disable check for positioning inside parent
     *
     * @param parentCheckDisabled whether or not container translates should be validated
     */
    public void setParentCheckDisabled(boolean parentCheckDisabled) {
        this.parentCheckDisabled = parentCheckDisabled;
    }

    /**
     * Trnslate will execute a duplicate operation rather than a simple move
     *
     * @param duplicating whether or not item is being dragged as duplicate
     */
    public void setDuplicating(boolean duplicating) {
        this.duplicating = duplicating;
    }

    /**
     * Allows moving the part even when its position is locked
     *
     * @param forceMove whether or not item should be forced to move
     */
    public void setForceMove(boolean forceMove) {
        this.forceMove = forceMove;
    }

    /**
     * Sets whether the move skips snapping, pixel alignment and parent updates
     *
     * @param detached whether or not the move is detached
     */
    public void setDetached(boolean detached) {
        // A detached move drops the pixel-grid offset, so the raw translation is used.
        this.detached = detached;
        if (detached) {
            offset = new Point();
        }
    }

    /**
     * Sets whether the size change offset is applied while moving
     *
     * @param anchored whether or not the size change offset is applied
     */
    public void setAnchored(boolean anchored) {
        this.anchored = anchored;
    }

    /**
     * Get the node transform that was discovered at the start of the translation process.
     *
     * @return the Transform associated with the start node.
     */
    public Transform getSceneTransform() {
        return sceneTransform;
    }

    /**
     * Set snap mode
     *
     * @param snapMode Way to snap
     */
    public void setSnapMode(int snapMode) {
        this.snapMode = snapMode;
    }

    /**
     * Set snap enabled
     *
     * @param snapEnabled whether or not snapping is enabled
     */
    public void setSnapEnabled(boolean snapEnabled) {
        this.snapEnabled = snapEnabled;
    }
}
