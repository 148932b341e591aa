/*
 * Drags a whole group by delegating to the translate policies of the parts inside it and combining
 * their results into one group-level operation. deactivate gathers those child policies and
 * switches them into a detached, forced-move mode; drag, activate, updateTranslation and
 * setSnapEnabled then forward each call to them. createHandler asks every leaf policy, with nested
 * groups flattened, for its own operation. The kinds of operation that come back decide which
 * group operation is built: a duplicate drop, a reparenting placement, a reorder, or a plain
 * repositioning of every leaf. All leaf positions derive from one offset taken from the first
 * child that reports a position, and childPolicies is only filled by deactivate, so the forwarding
 * methods depend on it having run first.
 */
package com.synezo.evc.gef.viewers.layout.policies.groups;

import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.operations.model.ChildrenOrderOperation;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.TransformablePart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.policies.LayoutTranslatePolicy;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.model.Position;
import com.synezo.evc.operations.bounds.PositionOperation;
import com.synezo.evc.operations.gui.general.DropItemCommand;
import com.synezo.evc.operations.gui.group.GroupChildPositionOperation2;
import com.synezo.evc.operations.gui.group.GroupChildPositionOperation;
import com.synezo.evc.operations.gui.group.GroupPlacementOperation;
import com.synezo.evc.operations.widgets.ChangeWidgetParent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.transform.Translate;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.geometry.convert.fx.FX2Geometry;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class GroupPolicy extends LayoutTranslatePolicy {

    /**
     * Translate policies of the direct children, filled in deactivate; a nested group appears here
     * as its own GroupPolicy, which flattenChildPolicies expands.
     */
    private List<LayoutTranslatePolicy> childPolicies;

    @Override
    public void deactivate() {
        super.deactivate();
        // Rebuilt on each deactivate so that policies collected for an earlier drag are not kept.
        childPolicies = new ArrayList<LayoutTranslatePolicy>();
        for (final IVisualPart childPart : getAdaptable().getChildrenUnmodifiable()) {
            // Only styled, item and group children take part; any other child part is left out of
            // the drag.
            if (childPart instanceof StyledVisualPart || childPart instanceof ItemPart || childPart instanceof GroupPart) {
                final LayoutTranslatePolicy policy = childPart
                        .getAdapter(AdapterKey.get(LayoutTranslatePolicy.class, "jptranslate_policy"));
                if (policy != null) {
                    // Deactivating a child that is itself a group makes that group collect its own
                    // children, which flattenChildPolicies relies on later.
                    policy.deactivate();
                    // Each collected policy has its parent check turned off and forced move and
                    // detached mode turned on before it is stored.
                    policy.setParentCheckDisabled(true);
                    policy.setForceMove(true);
                    policy.setDetached(true);
                    childPolicies.add(policy);
                }
            }
        }
    }

    /**
     * Runs createHandler on every flattened leaf policy, sorts the results by type, then builds
     * one group operation. The branches below are tried in a fixed priority: a drop target wins
     * over a new parent, which wins over a reorder, which wins over a plain move. When several
     * children report the same kind, the last one in the flattened list sets groupParent,
     * dropTarget or newIndex.
     */
    @Override
    public Operation createHandler() {
        // Ordered (element, new position) pairs; the first entry fixes the group offset computed
        // below.
        final List<Pair<ModelElement, com.synezo.evc.model.Point>> newChildPositions = new ArrayList<>();
        final Map<ModelElement, Double> newChildAngles = new HashMap<>();
        // Keyed by element, so a later put for the same element replaces the earlier position.
        final Map<ModelElement, com.synezo.evc.model.Point> newChildIndividualPositions = new HashMap<>();
        ComponentContainer groupParent = null;
        ComponentContainer dropTarget = null;
        Integer newIndex = null;
        for (final LayoutTranslatePolicy childPolicy : flattenChildPolicies()) {
            // The group's duplicating flag is pushed down before each child builds its handler, so
            // a child such as ItemResizePolicy chooses between DropItemCommand and
            // ChangeWidgetParent to match the group.
            childPolicy.setDuplicating(duplicating);
            final Operation newChildOp = childPolicy.createHandler();
            final ModelElement childElement = ((LayoutPart) childPolicy.getAdaptable()).getTargetTransform();
            // A move inside the current parent contributes only its position.
            if (newChildOp instanceof PositionOperation) {
                final PositionOperation moveOp = (PositionOperation) newChildOp;
                final com.synezo.evc.model.Point newPosition = moveOp.getPosition();
                newChildPositions.add(new Pair<>(childElement, newPosition));
            } else if (newChildOp instanceof ChangeWidgetParent) {
                final ChangeWidgetParent op = (ChangeWidgetParent) newChildOp;
                // The child's reparent target becomes the group's new parent.
                groupParent = op.getTargetContainer();
                final com.synezo.evc.model.Point newPosition = op.getPosition();
                // Keep the element's current coordinate on each pinned axis
                if (((LayoutPart) childPolicy.getAdaptable()).getTargetTransform().getStyle().getPositioningStyle().isPinned()) {
                    final AbstractStyledComponent referencePart = ((LayoutPart) childPolicy.getAdaptable()).getTargetTransform();
                    // Pins are read only when the look and feel and its positioning style both
                    // exist; otherwise the handler's position is kept on both axes.
                    if (referencePart.getLookAndFeel() != null && referencePart.getLookAndFeel().getPositioningStyle() != null) {
                        final Pins refPins = referencePart.getLookAndFeel().getPositioningStyle().getPins();
                        // Example: a child pinned horizontally but not vertically keeps its
                        // current x and takes y from the handler.
                        if (!refPins.horizontalPin.equals(PositioningStyle.PinType.NONE)) {
                            newPosition.x = referencePart.getPosition().x;
                        }
                        if (!refPins.verticalPin.equals(PositioningStyle.PinType.NONE)) {
                            newPosition.y = referencePart.getPosition().y;
                        }
                    }
                }
                newChildPositions.add(new Pair<>(((LayoutPart) childPolicy.getAdaptable()).getTargetTransform(), newPosition));
                // An angle is recorded only when the child's handler stored one; getOrDefault
                // falls back to the element's current rotation.
                if (op.getSettings().get(ParameterKeyType.ANGLE.name()) != null) {
                    newChildAngles.put(((LayoutPart) childPolicy.getAdaptable()).getTargetTransform(), op.getSettings()
                            .getOrDefault(Double.class, ParameterKeyType.ANGLE.name(),
                                    Double.valueOf(((LayoutPart) childPolicy.getAdaptable()).getTargetTransform().getRotation())));
                }
            } else if (newChildOp instanceof DropItemCommand) {
                final DropItemCommand op = (DropItemCommand) newChildOp;
                // Drop target and location come from a duplicating child; the location is also
                // kept per element for the drop branch.
                dropTarget = op.getDropTarget();
                final com.synezo.evc.model.Point newPosition = op.getDropLocation();
                newChildPositions.add(new Pair<>(((LayoutPart) childPolicy.getAdaptable()).getTargetTransform(), newPosition));
                newChildIndividualPositions.put(((LayoutPart) childPolicy.getAdaptable()).getTargetTransform(), newPosition);
            } else if (newChildOp instanceof ChildrenOrderOperation) {
                // Reorder index: the model index is clamped at 0 and, when it lies after the
                // group's current index, reduced by one so it counts positions as if the group
                // were first taken out. Example: group at 2 and model index 5 gives 4; model index
                // 1 stays 1; -1 becomes 0.
                final DualPartModel model = getEditModel();
                final int oldIndex = LayoutPartUtils.getLayoutModel(initialPart).indexOf(getAdaptable().getGroup());
                newIndex = Math.max(model.getIndex(), 0);
                if (newIndex > oldIndex)
                    newIndex--;
            }
        }
        // Group offset; it stays a default Point when no child reported a position.
        com.synezo.evc.model.Point offset = new com.synezo.evc.model.Point();

        // The first child's new position is turned into its relative position and mapped through
        // that child's model transform, giving the offset from which every leaf position is
        // derived.
        if (newChildPositions.size() > 0) {
            final ModelElement firstChild = newChildPositions.get(0).first;
            final com.synezo.evc.model.Point firstChildLocal = ((CanvasComponentModel) firstChild).toRelativePosition(newChildPositions.get(0).second, null, null);
            // We take the first child as the reference
            offset = GeometryUtils.toModelPoint(getTransform(firstChild).getTransformed(GeometryUtils.toPoint(firstChildLocal)));
        }

        // Duplicate drop: each leaf's position is recomputed from the offset and replaces any
        // location a DropItemCommand stored for the same element.
        if (dropTarget != null) {
            final EvcBaseOperation op = new GroupChildPositionOperation(this.getAdaptable().getGroup());
            final SharedPropertyBag params = op.getSettings();
            for (final ActionComponent leafAS : collectLeafItems(getAdaptable().getGroup())) {
                if (leafAS instanceof ModelElement) {
                    final ModelElement leaf = (ModelElement) leafAS;
                    newChildIndividualPositions.put(leaf, computeChildPosition(leaf, offset));
                }
            }

            // Duplication is requested without image duplication, into the drop target reported by
            // the last duplicating child.
            params.put(ParameterKeyType.DROP_TARGET.name(), dropTarget);
            params.put(ParameterKeyType.DUPLICATE.name(), true);
            params.put(ParameterKeyType.DUPLICATE_IMAGE.name(), false);
            params.put(ParameterKeyType.NEW_GROUP_CHILD_POSITIONS.name(), newChildIndividualPositions);
            return op;
        } else if (groupParent != null) {
            // Reparent: the insert index is passed only when the edit model reports a non-negative
            // index, together with the pin-adjusted child positions and any angles.
            final EvcBaseOperation op = new GroupPlacementOperation(groupParent, getAdaptable().getGroup());
            final DualPartModel model = getEditModel();
            if (model.getIndex() >= 0)
                op.getSettings().put(ParameterKeyType.INSERT_INDEX.name(), model.getIndex());

            op.getSettings().put(ParameterKeyType.NEW_GROUP_CHILD_POSITIONS.name(), newChildPositions);
            op.getSettings().put(ParameterKeyType.NEW_GROUP_CHILD_ANGLES.name(), newChildAngles);
            return op;
        } else if (newIndex != null) {
            // Reorder only, reached when no child reported a drop target or a new parent.
            final EvcBaseOperation op = new ChildrenOrderOperation(getAdaptable().getGroup());
            op.getSettings().put(ParameterKeyType.INSERT_INDEX.name(), newIndex);
            return op;
        } else {
            // Plain move: the position of every leaf of the group is appended after those reported
            // by child handlers, so the list can hold two entries for the same element.
            final EvcBaseOperation op = new GroupChildPositionOperation2(getAdaptable().getGroup());
            for (final ActionComponent leafAS : collectLeafItems(getAdaptable().getGroup())) {
                if (leafAS instanceof ModelElement) {
                    final ModelElement leaf = (ModelElement) leafAS;
                    newChildPositions.add(new Pair<>(leaf, computeChildPosition(leaf, offset)));
                }
            }

            op.getSettings().put(ParameterKeyType.NEW_GROUP_CHILD_POSITIONS.name(), newChildPositions);
            return op;
        }

    }

    /**
     * Maps the group offset into the child's own model space with the inverse of the child's model
     * transform, then applies the child's pins with no sizes given. Example: a child whose
     * transform is a translation by (10,20) and an offset of (50,50) gives (40,30) before pinning.
     */
    protected com.synezo.evc.model.Point computeChildPosition(final ModelElement child, final com.synezo.evc.model.Point groupNewPosition) {
        return GeometryUtils.toModelPoint(
                GeometryUtils.getPinnedPoint(getTransform(child).getInverse().getTransformed(GeometryUtils.toPoint(groupNewPosition)), null, null, child));
    }

    /**
     * The element's model-to-parent transform, as its part holds it; the identity when no
     * transformable part shows the element.
     */
    protected AffineTransform getTransform(final ModelElement element) {
        final IContentPart<?> part = getAdaptable().getViewer().getContentPartMap().get(element);
        return part instanceof TransformablePart
                ? FX2Geometry.toAffineTransform(((TransformablePart<?>) part).getModelTransform())
                : new AffineTransform();
    }

    /**
     * Leaves of a group in child order: auto groups are opened recursively, other groups
     * contribute their getLeafComponents as returned, and direct items count only when they are
     * model elements and not hidden. An empty group gives an empty list.
     */
    public List<ActionComponent> collectLeafItems(final GroupContainer group) {
        final List<ActionComponent> leafItems = new ArrayList<>();
        for (final ActionComponent child : (List<ActionComponent>) group.getChildren()) {
            if (child instanceof GroupContainer) {
                if (((GroupContainer) child).isAutoGroup()) {
                    leafItems.addAll(collectLeafItems((GroupContainer) child));
                } else {
                    leafItems.addAll(((GroupContainer) child).getLeafComponents());
                }
            } else if (child instanceof ModelElement && !child.isHidden()) {
                leafItems.add(child);
            }
        }

        return leafItems;
    }

    /**
     * Replaces each nested GroupPolicy with its own flattened children, depth first, so
     * createHandler sees only non-group policies; deactivate must have filled childPolicies at
     * every level.
     */
    public List<LayoutTranslatePolicy> flattenChildPolicies() {
        final List<LayoutTranslatePolicy> flattenedPolicies = new ArrayList<>();
        for (final LayoutTranslatePolicy childPolicy : childPolicies) {

            if (childPolicy instanceof GroupPolicy) {
                flattenedPolicies.addAll(((GroupPolicy) childPolicy).flattenChildPolicies());
            } else {
                flattenedPolicies.add(childPolicy);
            }

        }
        return flattenedPolicies;
    }

    /**
     * The group visual stays managed only while the edit model's primary part is still the initial
     * part; once the pointer is over another container it is unmanaged for the rest of the drag.
     */
    @Override
    public void drag(final Point delta) {
        final DualPartModel model = getEditModel();
        getAdaptable().getVisual().setManaged(model.getPrimaryPart().equals(initialPart));
        // Only direct child policies are driven here; a nested group forwards the delta to its own
        // children.
        for (final LayoutTranslatePolicy policy : childPolicies) {
            policy.drag(delta);
        }
        final IVisualPart parent = ((IVisualPart) getAdaptable().getParent());
        // When this group is the primary part of a clipped item, the clip outline moves with it;
        // clearing first replaces the translate instead of stacking one per drag event.
        if (parent instanceof ClippedItemPart && getAdaptable().equals(((ClippedItemPart) parent).getPrimaryPart())) {
            // Example: a group at (100,40) dragged by (5,-3) puts the outline at (105,37).
            final com.synezo.evc.model.Point currentPosition = getAdaptable().getGroup().getPosition();
            ((ClippedItemPart) parent).getClipGroup().getOutline().getTransforms().clear();
            ((ClippedItemPart) parent).getClipGroup().getOutline().getTransforms().add(new Translate(currentPosition.x + delta.x, currentPosition.y + delta.y));
        }
    }

    /**
     * Restores the managed state that drag may have turned off, then reactivates the collected
     * children.
     */
    @Override
    public void activate() {
        getAdaptable().getVisual().setManaged(true);
        super.activate();
        for (final LayoutTranslatePolicy policy : childPolicies) {
            policy.activate();
        }
    }

    /**
     * The same delta goes to the group and to each direct child.
     */
    @Override
    public void updateTranslation(final Point delta) {
        super.updateTranslation(delta);
        for (final LayoutTranslatePolicy policy : childPolicies) {
            policy.updateTranslation(delta);
        }
    }

    @Override
    public GroupPart getAdaptable() {
        return (GroupPart) super.getAdaptable();
    }

    @Override
    public void setSnapEnabled(boolean enabled) {
        super.setSnapEnabled(enabled);
        // Guarded because it can be called before deactivate has created childPolicies.
        if (childPolicies != null)
            for (final LayoutTranslatePolicy policy : childPolicies) {
                policy.setSnapEnabled(enabled);
            }
    }
}
