/*
 * Completes and previews the move of an item whose pixel size is computed against its container,
 * so that dropping it into another container can change its size as well as its position.
 * createHandler builds a reparent or duplicate-drop operation carrying the new top-left, the old
 * and new real pixel sizes and, for a move, the angle and insert index. It falls back to the plain
 * translation handler when the item stays in its container or its size does not change. drag
 * previews the same change by shifting the item so that the size change is spread around its
 * center, against either the initial or the new container, and both methods read the viewer's
 * DualPartModel to learn which container is under the pointer.
 */
package com.synezo.evc.gef.viewers.layout.policies.masters;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.policies.LayoutTranslatePolicy;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.Size;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.general.DropItemCommand;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.util.Pair;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Polygon;
import org.eclipse.gef.geometry.planar.Rectangle;

public class ItemResizePolicy extends LayoutTranslatePolicy {

    @Override
    public Operation createHandler() {
        // if it's locked, it can't change any attribute
        if (isPositionLocked()) {
            return null;
        }
        // The local model is the viewer's DualPartModel; this.model, used further down, is the
        // item's own element.
        final DualPartModel model = getAdaptable().getRoot().getViewer().getAdapter(DualPartModel.class);

        // Resizing applies when the container under the pointer accepts the item or a duplicate is
        // being made, and that container differs from the initial one unless duplicating; every
        // other case is a plain translation.
        if (model != null && model.getPrimaryPart() instanceof ContainerPart && (canDropInto((ContainerPart) model.getPrimaryPart()) || duplicating)
                && (!model.getPrimaryPart().equals(initialPart) || duplicating)) {
            final ComponentContainer layoutParent = LayoutPartUtils.getLayoutModel((ContainerPart) model.getPrimaryPart());
            final EvcBaseOperation op;
            if (duplicating) {
                op = new DropItemCommand(this.model);
            } else {
                op = new ChangeWidgetParent(layoutParent, (ActionComponent) this.model);
            }
            final SharedPropertyBag params = op.getSettings();
            // Calculate rotated bounds
            final Size newSizePx = getAdaptable().getSizePx(layoutParent);
            // The size is computed for the new parent and converted with computeOffset through the
            // container found from the primary part; this real size is what gets compared and
            // stored.
            final Size newSizeRealPx = LayoutPartUtils.findContainerOrSelf(model.getPrimaryPart(), true).computeOffset(getAdaptable(), newSizePx);
            // if the converted size is unchanged, handle it as a plain translation
            if (newSizeRealPx.equals(getAdaptable().getItemModel().getSize())) {
                return super.createHandler();
            }
            final Provider<? extends IGeometry> geometryProvider = getAdaptable()
                .getAdapter(AdapterKey.<Provider<? extends IGeometry>> get(new TypeToken<Provider<? extends IGeometry>>() {
                }, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
            // The item's geometry is carried from scene space into the target container's inner
            // pane, giving its current bounds there.
            final IGeometry allChildNodesGeometry = NodeUtils.sceneToLocal(((ContainerPart) model.getPrimaryPart()).getPaneHolder().getInnerPane(),
                NodeUtils.localToScene(getAdaptable().getVisual(), geometryProvider.get()));
            // get drop location
            Rectangle transformedBounds;
            // rotationDeg holds the scene-to-local rotation in radians, as rad() returns it; it is
            // turned into degrees only for getDropLocation.
            final double rotationDeg = NodeUtils.getSceneToLocalTx(getAdaptable().getVisual()).getRotation().rad();
            // Unrotated: the new size is placed at the top-left of the current bounds.
            if (rotationDeg == 0.0) {
                transformedBounds = new Rectangle(allChildNodesGeometry.getBounds().getX(), allChildNodesGeometry.getBounds().getY(), newSizeRealPx.width,
                    newSizeRealPx.height);
            } else {
                // Rectangle in the rotated system
                final Point center = allChildNodesGeometry.getBounds().getCenter();
                final IGeometry rotatedBounds = allChildNodesGeometry
                    .getTransformed(new AffineTransform().rotate(-rotationDeg, center.x, center.y));
                // A rotated geometry that comes back as a Polygon supplies its first point as the
                // corner; a Rectangle result supplies getTopLeft.
                final Point topLeft = rotatedBounds instanceof Polygon ? ((Polygon) rotatedBounds).getPoints()[0]
                        : ((Rectangle) rotatedBounds).getTopLeft();
                final Point topRightDiff = new Point(newSizeRealPx.width, 0);
                final Point bottomLeftDiff = new Point(0, newSizeRealPx.height);
                final Point topLeftInNormalSystem = topLeft.getTransformed(new AffineTransform().rotate(rotationDeg, center.x, center.y));
                final Point topRightInNormalSystem = topLeftInNormalSystem
                    .getTranslated(topRightDiff.getTransformed(new AffineTransform().rotate(rotationDeg)));
                final Point bottomRightInNormalSystem = topRightInNormalSystem
                    .getTranslated(bottomLeftDiff.getTransformed(new AffineTransform().rotate(rotationDeg)));
                final Point bottomLeftInNormalSystem = topLeftInNormalSystem
                    .getTranslated(bottomLeftDiff.getTransformed(new AffineTransform().rotate(rotationDeg)));
                final Polygon polygonBounds = new Polygon(topLeftInNormalSystem, topRightInNormalSystem, bottomRightInNormalSystem, bottomLeftInNormalSystem);
                transformedBounds = polygonBounds.getBounds();
            }
            // Example: a rotation of π/2 radians is passed as π/2 × 180/π = 90 degrees.
            final Pair<Point, Double> localDropLocation = GeometryUtils.getDropLocation(rotationDeg * (180 / Math.PI), transformedBounds,
                new Dimension(newSizeRealPx.width, newSizeRealPx.height), (ContainerPart) model.getPrimaryPart(), true);
            // Make sure pins are respected
            final Size dropContainerSize = layoutParent.getSize();
            // Pins are applied using the new real size and the new container's size.
            Point position = GeometryUtils.getPinnedPoint(localDropLocation.first, newSizeRealPx, dropContainerSize, this.model);

            // Rounded to whole pixels only when snapMode is 0 and the policy is not detached; a
            // detached policy keeps fractional coordinates.
            if (snapMode == 0 && !detached) {
                position = GeometryUtils.roundPoint(position);
            }
            // TOP takes y and LEFT takes x of the pinned drop position.
            params.put(ParameterKeyType.TOP.name(), position.y);
            params.put(ParameterKeyType.LEFT.name(), position.x);
            params.put(ParameterKeyType.NEW_SIZE_PX.name(), newSizeRealPx);

            // The old size is computed the same way from the initial container, so the operation
            // carries both sizes.
            final ComponentContainer oldLayoutParent = LayoutPartUtils.getLayoutModel(initialPart);
            final Size oldSizePx = getAdaptable().getSizePx(oldLayoutParent);
            final Size oldSizeRealPx = initialPart.computeOffset(getAdaptable(), oldSizePx);
            params.put(ParameterKeyType.OLD_SIZE_PX.name(), oldSizeRealPx);
            // A move carries the angle from getDropLocation and the edit model's insert index; a
            // duplicate carries the drop target instead, with image duplication off.
            if (!duplicating) {
                params.put(ParameterKeyType.ANGLE.name(), localDropLocation.second);
                params.put(ParameterKeyType.INSERT_INDEX.name(), model.getIndex());
            } else {
                params.put(ParameterKeyType.DROP_TARGET.name(), layoutParent);
                params.put(ParameterKeyType.DUPLICATE_IMAGE.name(), false);
                params.put(ParameterKeyType.DUPLICATE.name(), duplicating);
            }
            return op;
        } else {
            return super.createHandler();
        }
    }

    @Override
    public void drag(final Point delta) {
        // The translation is updated first, even for a locked item, before the lock ends the
        // preview.
        updateTranslation(delta);
        if (isPositionLocked()) {
            return;
        }

        final DualPartModel model = ((LayoutViewer) getAdaptable().getViewer()).getDualPartModel();
        ComponentContainer parent = null;
        // parent stays null while over the initial part or a non-container part, and the size is
        // then taken for a null parent.
        if (model.getPrimaryPart() instanceof ContainerPart && !model.getPrimaryPart().equals(initialPart)) {
            // If the current primary part is not the original part, we can drop
            parent = LayoutPartUtils.getLayoutModel((ContainerPart) model.getPrimaryPart());
        }

        final Size sizeInPx = getAdaptable().getSizePx(parent);
        // Example: growing from 100×40 to 120×40 with no rotation gives a delta of (20,0), so the
        // preview moves left by 10 and the center stays in place.
        final Point sizeDeltaPxReference = new Point(sizeInPx.width - initialSize.width, sizeInPx.height - initialSize.height);

        final double rotationDeg = NodeUtils.getSceneToLocalTx(getAdaptable().getVisual()).getRotation().rad();
        // The size delta is rotated with the item so that the half-shift follows its rotated axes.
        final Point sizeDelta = sizeDeltaPxReference.getTransformed(new AffineTransform().rotate(rotationDeg));

        final Size parentCanvasSizeReference = ((LayoutPart) initialPart).getTargetTransform().getParentSize();
        if (parent != null) {
            // Usable canvas size of the new container: its computed dimension minus its CSS size.
            final Size parentCanvasSize = parent.computeDimension(null, null).subtract(parent.getCssSize());
            final ContainerPart newContainer = (ContainerPart) model.getPrimaryPart();
            // Offset between the inner pane of the item's current container and that of the new
            // container, taken in scene space and divided by the viewer scale; a scene difference
            // of 60 at scale 2 gives 30.
            final Point containerShift = NodeUtils.localToScene(LayoutPartUtils.findContainerOrSelf(getAdaptable(), true).getPaneHolder().getInnerPane(), new Point())
                    .getDifference(NodeUtils.localToScene(newContainer.getPaneHolder().getInnerPane(), new Point()))
                    .getScaled(1.0 / ((LayoutViewer) getAdaptable().getViewer()).getScale());
            getAdaptable().setTemporalBoundsInContainer(new Point(translation.x - sizeDelta.x / 2, translation.y - sizeDelta.y / 2), parentCanvasSize,
                    new com.synezo.evc.model.Point(containerShift.x, containerShift.y));
        } else {
            // Still over the initial container: bounds are set against the initial parent's size.
            getAdaptable().setTemporalBounds(new Point(translation.x - sizeDelta.x / 2, translation.y - sizeDelta.y / 2), parentCanvasSizeReference);
        }
    }

    @Override
    public ItemPart getAdaptable() {
        return (ItemPart) super.getAdaptable();
    }

}
