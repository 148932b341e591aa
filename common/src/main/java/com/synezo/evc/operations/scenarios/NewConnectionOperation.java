/*
 * Creates a connection from a source element to a target element and adds it to the connection
 * registry of the source's canvas. doExecute builds the connection and, when that canvas is a
 * ConnectionRegistry, records it as container and sets path type, canvas and anchors from the
 * settings. doRedo adds the connection and doUndo removes it, each registering a binding on the
 * container. Subclasses may set container and target themselves before calling this doExecute.
 */
package com.synezo.evc.operations.scenarios;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ConnectionRegistry;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SiteOperation;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.IMetrizable;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.synezo.utils.status.TaskStatus;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Adds a connection from source to target. The connection is attached only when the source's
 * parent is a ConnectionRegistry. Otherwise container stays null, and redo and undo change
 * nothing.
 */
public class NewConnectionOperation extends SiteOperation  implements IMetrizable {

    /**
     * Protected so subclasses can supply target and container; source is also passed to the
     * superclass as the operation's target.
     */
    protected ModelElement source;
    protected ModelElement target;
    protected Connection connection;
    protected ConnectionRegistry container;

    public NewConnectionOperation(ModelElement source, ModelElement target) {
        super(source);

        this.source = source;
        this.target = target;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // The connection is built even when the canvas is not a registry, so getSourceModels
        // returns it in either case.
        this.connection = new Connection((CanvasComponentModel) source, (CanvasComponentModel) target);

        if (((CanvasComponentModel) source).getCanvas() instanceof ConnectionRegistry) {
            this.container = (ConnectionRegistry) ((CanvasComponentModel) source).getCanvas();
            // The path type is taken from settings as is; a missing parameter passes null to
            // setPathType.
            connection.setPathType(this.settings.getParameter(Connection.PATH_TYPE.class,
                    ParameterKeyType.CONNECTION_PATH_TYPE.name()));
            connection.setCanvas(container);

            // Both anchor points must be present in settings here, because their x and y are read
            // directly.
            Point start = this.settings.getParameter(Point.class, ParameterKeyType.ANCHOR_START.name());
            Point end = this.settings.getParameter(Point.class, ParameterKeyType.ANCHOR_END.name());
            connection.setSourceAnchor(start.x, start.y);
            connection.setTargetAnchor(end.x, end.y);
        }

        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        if (container != null) {
            container.addConnection(connection);
            addUndoEntry(new Binding((ModelElement) container, "add child"));
        }

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        if (container != null) {
            container.removeConnection(connection);
            addRedoEntry(new Binding((ModelElement) container, "remove child"));
        }

        return TaskStatus.OK;
    }

    @Override
    public List<ModelElement> getSourceModels() {
        // Before doExecute the connection is null, which gives a one-element list holding null.
        return Arrays.asList(connection);
    }

    /**
     * {@inheritDoc}
     */
    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_CONNECTION;
    }

    /**
     * {@inheritDoc}
     */
    public MetricTypes getMetricType() {
        return MetricTypes.JP_OP;
    }
}
