package com.synezo.evc.gef.viewers.scenarios.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionRefreshable;
import com.synezo.evc.gef.viewers.scenarios.parts.handles.ConnectionHandlerPart;
import com.synezo.evc.gef.viewers.scenarios.policies.ConnectionModifyPolicy;
import com.synezo.evc.gef.viewers.scenarios.policies.StraightConnectionModifyPolicy;
import com.synezo.evc.gef.viewers.utils.ConnectionPathUtils;
import com.synezo.evc.operations.Operation;

import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Drags a handle of a selected connection. A point handle moves its point, and an end handle
 * dropped over another element reconnects that end to it; a segment handle inserts a bend point.
 * The connection's modify policy (the straight one for straight connections) shapes the route
 * while dragging and gives the operation that stores it on release.
 */
public class ConnectionDragHandler extends AbstractHandler implements IOnDragHandler, ConnectionHandlerMixin {

    private ConnectionModifyPolicy policy;

    @Override
    public void startDrag(MouseEvent e) {
        ConnectionPart owner = getHost().getOwner();
        String role = ConnectionPathUtils.isStraightConnection(owner.getConnection())
                ? StraightConnectionModifyPolicy.STRAIGHT_CONNECTION_MODIFY_POLICY
                : ConnectionModifyPolicy.POLICY_NAME;
        policy = owner.getAdapter(AdapterKey.get(ConnectionModifyPolicy.class, role));
        if (policy != null) {
            // Captures the bounds, anchors and outlines of both ends for the drag.
            policy.deactivate();
        }
    }

    @Override
    public void drag(MouseEvent e, Dimension delta) {
        if (policy == null) {
            return;
        }
        ConnectionHandlerPart handle = getHost();
        ConnectionPart owner = handle.getOwner();
        // The route points are in the coordinates of the connection visual's parent.
        Point point = NodeUtils.sceneToLocal(owner.getVisual().getParent(), new Point(e.getSceneX(), e.getSceneY()));
        policy.moveHandle(point, isEndHandle(handle) ? pickEndPart(e, owner) : null, handle.getIndex(), handle.isActive(),
                handle.getQuarter());
    }

    @Override
    public void endDrag(MouseEvent e, Dimension delta) {
        if (policy == null) {
            return;
        }
        Operation operation = policy.createHandler();
        policy.activate();
        policy = null;
        GefContext.getOperations().execute(operation);
    }

    @Override
    public void abortDrag() {
        if (policy == null) {
            return;
        }
        policy.activate();
        policy = null;
        // The route goes back to the one the model holds.
        getHost().getOwner().refreshVisual();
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

    @Override
    public ConnectionHandlerPart getHost() {
        return (ConnectionHandlerPart) super.getHost();
    }

    @Override
    public DualPartModel getSelectionModel() {
        return ((IVisualPart<? extends Node>) getAdaptable()).getViewer().getAdapter(DualPartModel.class);
    }

    /**
     * Point handles are active; the first and the last point are the connection's ends.
     */
    private boolean isEndHandle(ConnectionHandlerPart handle) {
        return handle.isActive()
                && (handle.getIndex() == 0 || handle.getIndex() == handle.getOwner().getPoints(true).size() - 1);
    }

    /**
     * The element under the pointer that a connection can end on, or null.
     */
    private LayoutPart<? extends Node> pickEndPart(MouseEvent e, ConnectionPart owner) {
        LayoutPart<? extends Node> part = pickPart(e);
        return part instanceof ConnectionRefreshable && part != owner ? part : null;
    }
}
