/*
 * Rotates a group by driving the rotate policies of every item inside it, including items in
 * nested groups, and packs their resulting angles into one group rotation operation. deactivate
 * collects and deactivates those policies; rotateBy, updatePivot, setCentered, setSnapToAngle and
 * activate forward to them, and createHandler reads each one's RotationOperation back.
 * rotatePolicies is created by deactivate, so the other methods need it to have run first.
 */
package com.synezo.evc.gef.viewers.layout.policies.groups;

import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.policies.RotatePolicy;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.bounds.RotationOperation;
import com.synezo.evc.operations.gui.group.GroupRotationOperation;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class RotateGroupPolicy extends RotatePolicy {

    /**
     * Rotate policies of all item-level parts below the group, in breadth-first order.
     */
    protected List<RotatePolicy> rotatePolicies;

    @Override
    public void deactivate() {
        rotatePolicies = new ArrayList<RotatePolicy>();
        // Breadth-first walk: group parts are not collected themselves, but their children are
        // queued, so items at any depth are reached.
        final Queue<IVisualPart> parts = new LinkedList<>(getAdaptable().getChildrenUnmodifiable());
        while (!parts.isEmpty()) {
            final IVisualPart childPart = parts.poll();
            // Only styled or item parts that carry a rotate policy under the rotate_policy_role
            // key are collected.
            if (childPart instanceof StyledVisualPart || childPart instanceof ItemPart) {
                final RotatePolicy policy = childPart
                    .getAdapter(AdapterKey.get(RotatePolicy.class, "rotate_policy_role"));
                if (policy != null) {
                    policy.deactivate();
                    rotatePolicies.add(policy);
                }
            } else if (childPart instanceof GroupPart) {
                parts.addAll(childPart.getChildrenUnmodifiable());
            }
        }
    }

    @Override
    public Operation createHandler() {
        // Each entry pairs an element with its new angle and the rotation center its handler
        // reported; for an ItemRotatePolicy child that center is null unless it was centered.
        final List<GroupRotationOperation.AngleEntry> changedAngles = new ArrayList<>();
        for (final RotatePolicy policy : rotatePolicies) {
            final Operation newChildOp = policy.createHandler();
            // Children whose handler does not return a RotationOperation are left out of the angle
            // list.
            if (newChildOp instanceof RotationOperation) {
                final com.synezo.evc.model.Point rotationCenter = ((RotationOperation) newChildOp).getPositioning();
                final Double newAngle = ((RotationOperation) newChildOp).getRotation();
                changedAngles.add(new GroupRotationOperation.AngleEntry(((LayoutPart) policy.getAdaptable()).getTargetTransform(),
                    new Pair<>(newAngle, rotationCenter)));
            }
        }

        final GroupRotationOperation op = new GroupRotationOperation(getAdaptable().getGroup());
        op.getSettings().put(ParameterKeyType.NEW_GROUP_CHILD_ANGLES.name(), changedAngles);
        return op;
    }

    /**
     * Every child rotates by the same angle, and the angle is returned unchanged because this
     * method applies no limit or snapping of its own.
     */
    @Override
    public double rotateBy(final double angle) {
        for (final RotatePolicy policy : rotatePolicies) {
            policy.rotateBy(angle);
        }
        return angle;
    }

    @Override
    public void activate() {
        for (final RotatePolicy policy : rotatePolicies) {
            policy.activate();
        }
    }

    /**
     * forceCenter is not passed on; each child gets false together with the shared scene position.
     */
    @Override
    public void updatePivot(final boolean forceCenter, final Point scenePosition) {
        for (final RotatePolicy policy : rotatePolicies) {
            policy.updatePivot(false, scenePosition);
        }
    }

    @Override
    public void setCentered(final boolean centered) {
        // The centered argument is ignored; the count covers direct children only, so a group
        // holding a single nested group counts as one child.
        final boolean multiSelect = getAdaptable().getGroup().getChildren().size() > 1; // Only groups with several children center their children
        for (final RotatePolicy policy : rotatePolicies) {
            policy.setCentered(multiSelect);
        }
    }

    @Override
    public void setSnapToAngle(final boolean snapToAngle) {
        for (final RotatePolicy policy : rotatePolicies) {
            policy.setSnapToAngle(snapToAngle);
        }
    }

    @Override
    public GroupPart getAdaptable() {
        return (GroupPart) super.getAdaptable();
    }
}
