/*
 * Changes a connection's endpoints, bendpoints, anchors and path type, and can restore them.
 * doExecute reads the requested values from the operation settings, snapshots the connection's
 * current values, and applies the request through doRedo; doUndo writes the snapshots back. Each
 * property is touched in both directions only when its requested value is non-null, so a missing
 * setting leaves that property alone.
 */
package com.synezo.evc.operations.scenarios;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Updates the values of the connection, saving UndoEntries so that if the action
 * is undone the connection is reverted to match the old values of the connection.
 *
 */
public class ConnectionPropertiesOperation extends EvcBaseOperation {

    /**
     * Requested new values read from settings in doExecute; null means the property is not
     * changed.
     */
    private ModelElement source;
    private ModelElement target;

    // Bendpoints
    private List<Point> bendpoints;

    // Start and end anchor points
    private Point startAnchor;
    private Point endAnchor;

    // Path type
    private Connection.PATH_TYPE pathType;

    /**
     * Values captured from the connection in doExecute before any change; doUndo writes them back.
     */
    private ModelElement originalSource;
    private ModelElement originalTarget;

    // Original bendpoints
    private List<Point> originalBendpoints;

    // Original start and end anchor points
    private Point originalStartAnchor;
    private Point originalEndAnchor;

    // Original path type
    private Connection.PATH_TYPE originalPathType;

    public ConnectionPropertiesOperation(Connection target) {
        super(target);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // Settings are read on every doExecute with no defaults, so a missing parameter becomes
        // null and is skipped.
        this.source = this.settings.getParameter(ModelElement.class, ParameterKeyType.CONNECTION_SOURCE.name());
        this.target = this.settings.getParameter(ModelElement.class, ParameterKeyType.CONNECTION_TARGET.name());
        this.bendpoints = this.settings.getParameter(List.class, ParameterKeyType.BENDPOINTS.name());
        this.startAnchor = this.settings.getParameter(Point.class, ParameterKeyType.ANCHOR_START.name());
        this.endAnchor = this.settings.getParameter(Point.class, ParameterKeyType.ANCHOR_END.name());
        this.pathType = this.settings.getParameter(Connection.PATH_TYPE.class, ParameterKeyType.CONNECTION_PATH_TYPE.name());

        Connection connection = getTarget();
        this.originalSource = connection.getSource();
        this.originalTarget = connection.getTarget();
        // The bendpoint list is stored exactly as the connection returns it.
        this.originalBendpoints = connection.getBendPoints();
        // Each anchor is stored as a point built from the separate x and y getters.
        this.originalStartAnchor = new Point(connection.getSourceAnchorX(), connection.getSourceAnchorY());
        this.originalEndAnchor = new Point(connection.getTargetAnchorX(), connection.getTargetAnchorY());
        this.originalPathType = connection.getPathType();

        return doRedo();
    }


    @Override
    public Connection getTarget() {
        return (Connection) super.getTarget();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        Connection connection = getTarget();

        // Change source
        if (source != null) {
            // Owners are rewired only when the new source is a different object by reference.
            // originalSource and source must both be ConnectionOwner, and source must be a
            // CanvasComponentModel, or the casts fail.
            if (source != originalSource) {
                ((ConnectionOwner) originalSource).removeOutgoingConnection(connection);
                ((ConnectionOwner) this.source).addOutgoingConnection(connection);
                connection.setSource((CanvasComponentModel) this.source);
            }
        }

        // Change target
        if (this.target != null) {
            // The target is set before the incoming lists move, the reverse of the source branch;
            // the same reference test and cast requirements apply.
            if (this.target != this.originalTarget) {
                connection.setTarget((CanvasComponentModel) this.target);
                ((ConnectionOwner) this.originalTarget).removeIncomingConnection(connection);
                ((ConnectionOwner) this.target).addIncomingConnection(connection);
            }
        }

        if (this.bendpoints != null) {
            connection.setBendPoints(this.bendpoints);
        }

        if (this.startAnchor != null) {
            connection.setSourceAnchor(this.startAnchor.x, this.startAnchor.y);
        }

        if (this.endAnchor != null) {
            connection.setTargetAnchor(this.endAnchor.x, this.endAnchor.y);
        }

        if (this.pathType != null) {
            connection.setPathType(this.pathType);
        }

        // Both bindings are registered as undo entries after every redo.
        addUndoEntry(new Binding(connection, "_update_connection"));
        addUndoEntry(new Binding(connection, "_property_refresh_handlers"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        Connection connection = getTarget();

        // Undo checks only that a source was requested, not that it differed, so an unchanged
        // source is removed from and added back to the same owner.
        if (source != null) {
            ((ConnectionOwner) source).removeOutgoingConnection(connection);
            ((ConnectionOwner) this.originalSource).addOutgoingConnection(connection);
            connection.setSource((CanvasComponentModel) this.originalSource);
        }

        // Mirrors redo: the original target is restored first, then the incoming lists are swapped
        // back.
        if (this.target != null) {
            connection.setTarget((CanvasComponentModel) this.originalTarget);
            ((ConnectionOwner) this.target).removeIncomingConnection(connection);
            ((ConnectionOwner) this.originalTarget).addIncomingConnection(connection);
        }

        if (this.bendpoints != null) {
            connection.setBendPoints(this.originalBendpoints);
        }

        if (this.startAnchor != null) {
            // originalStartAnchor is always set by doExecute, so restoring depends only on whether
            // a start anchor was requested.
            connection.setSourceAnchor(this.originalStartAnchor.x, this.originalStartAnchor.y);
        }

        if (this.endAnchor != null) {
            connection.setTargetAnchor(this.originalEndAnchor.x, this.originalEndAnchor.y);
        }

        if (this.pathType != null) {
            connection.setPathType(this.originalPathType);
        }

        // Redo entries use the same two bindings that doRedo registers.
        addRedoEntry(new Binding(connection, "_update_connection"));
        addRedoEntry(new Binding(connection, "_property_refresh_handlers"));

        return TaskStatus.OK;
    }

}
