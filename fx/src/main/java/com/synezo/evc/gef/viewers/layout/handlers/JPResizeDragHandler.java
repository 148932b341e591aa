package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.DiagramModel;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.policies.JPResizePolicy;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart;
import com.synezo.evc.operations.Operation;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.Pair;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Resizes the parts a resize handle is anchored to through their "jpresize_policy": the dragged
 * handle's direction picks the edges that move, Shift keeps the proportions and Alt resizes from
 * the center. The parts are previewed while dragging and their operations run together on
 * release.
 */
public class JPResizeDragHandler extends AbstractHandler implements IOnDragHandler, FeedbackUpdates {

    private List<Pair<IContentPart<? extends Node>, JPResizePolicy>> resizePairs;
    private boolean dragged = false;

    /**
     * Every policy is activated again and its part redrawn, so the preview is discarded.
     */
    @Override
    public void abortDrag() {
        if (resizePairs != null) {
            for (Pair<IContentPart<? extends Node>, JPResizePolicy> pair : resizePairs) {
                pair.getValue().activate();
                pair.getKey().refreshVisual();
            }
        }
        clearBehaviors(getHost());
        clearDragState();
    }

    /**
     * Hands the scene delta and the modifiers to every policy. A single part takes the delta in
     * its own rotated frame, a multiselection in the frame of the selection bounds.
     */
    private void updateDelta(MouseEvent e, Dimension delta) {
        for (Pair<IContentPart<? extends Node>, JPResizePolicy> pair : resizePairs) {
            JPResizePolicy policy = pair.getValue();
            policy.setSnapEnabled(DragSession.isSnapAllowed(e));
            policy.setProportional(e.isShiftDown());
            policy.setFromCenter(e.isAltDown());
            policy.setDeltaFromScene(new Point(delta.width, delta.height), resizePairs.size() == 1);
        }
    }

    @Override
    public void drag(MouseEvent e, Dimension delta) {
        if (resizePairs == null || resizePairs.isEmpty()) {
            return;
        }
        // Moves of up to 3 pixels are not a resize yet.
        if (!dragged && Math.abs(delta.width) <= 3 && Math.abs(delta.height) <= 3) {
            return;
        }
        dragged = true;
        updateDelta(e, delta);
        for (Pair<IContentPart<? extends Node>, JPResizePolicy> pair : resizePairs) {
            pair.getValue().computeResizedGeometry(true);
        }
        if (getHost().getRoot().getViewer() != null) {
            DiagramModel model = getHost().getRoot().getViewer().getAdapter(DiagramModel.class);
            if (model != null) {
                model.refresh();
            }
        }
    }

    @Override
    public void endDrag(MouseEvent e, Dimension delta) {
        if (resizePairs == null) {
            return;
        }
        List<Operation> operations = new ArrayList<>();
        if (dragged) {
            updateDelta(e, delta);
        }
        for (Pair<IContentPart<? extends Node>, JPResizePolicy> pair : resizePairs) {
            // A locked part gives no operation; every policy is activated again before the
            // operations run.
            Operation operation = dragged ? pair.getValue().createHandler() : null;
            if (operation != null) {
                operations.add(operation);
            }
            pair.getValue().activate();
            pair.getKey().refreshVisual();
        }
        clearBehaviors(getHost());
        clearDragState();
        if (!operations.isEmpty()) {
            GefContext.getOperations().execute(operations);
        }
    }

    @Override
    public void hideIndicationCursor() {
    }

    @Override
    public boolean showIndicationCursor(KeyEvent event) {
        return false;
    }

    @Override
    public boolean showIndicationCursor(MouseEvent event) {
        return false;
    }

    /**
     * Takes every part the handle is anchored to that has a "jpresize_policy". Each policy gets the
     * handle direction, the multiselection flag and the selection bounds in the root visual's frame
     * before its deactivate captures the start state.
     */
    @Override
    public void startDrag(MouseEvent event) {
        resizePairs = new ArrayList<>();
        dragged = false;
        List<IContentPart<? extends Node>> parts = new ArrayList<>();
        for (IVisualPart<? extends Node> anchorage : getHost().getAnchoragesUnmodifiable().keySet()) {
            JPResizePolicy policy = anchorage.getAdapter(AdapterKey.get(JPResizePolicy.class, JPResizePolicy.POLICY_ID));
            if (policy != null && anchorage instanceof IContentPart) {
                resizePairs.add(new Pair<>((IContentPart<? extends Node>) anchorage, policy));
                parts.add((IContentPart<? extends Node>) anchorage);
            }
        }
        if (parts.isEmpty()) {
            return;
        }
        JPSelectionHandlePart.HandleDirections direction = ((JPSelectionHandlePart) getHost()).getDirection();
        IGeometry sceneBounds = GeometryUtils.getUnionBounds(parts);
        Rectangle groupBounds = sceneBounds == null ? null
                : NodeUtils.sceneToLocal(getHost().getRoot().getVisual(), sceneBounds).getBounds();
        for (Pair<IContentPart<? extends Node>, JPResizePolicy> pair : resizePairs) {
            JPResizePolicy policy = pair.getValue();
            policy.setHandleDirection(direction);
            policy.setMultiSelection(resizePairs.size() > 1);
            policy.setGroupBounds(groupBounds);
            policy.deactivate();
        }
        setTargetsAndDirection(getHost(), parts, direction);
    }

    private void clearDragState() {
        resizePairs = null;
        dragged = false;
    }

}
