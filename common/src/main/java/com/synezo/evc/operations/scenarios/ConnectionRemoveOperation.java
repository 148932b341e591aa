/*
 * Removes a connection from the registry it belongs to and can put it back. doExecute records the
 * registry and calls disconnect on the connection once, then removes it through doRedo. doRedo and
 * doUndo only remove the connection from that recorded registry or add it back, registering a
 * binding on it each time.
 */
package com.synezo.evc.operations.scenarios;

import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ConnectionRegistry;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.common.AbstractComponentOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class ConnectionRemoveOperation extends AbstractComponentOperation {

    private ConnectionRegistry container;

    public ConnectionRemoveOperation(Connection target) {
        super(target);
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {

        // Read before disconnect and kept, so redo and undo use this same registry afterwards.
        this.container = getTarget().getConnectionRegistry();

        getTarget().disconnect();

        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {

        container.removeConnection(getTarget());
        addUndoEntry(new Binding((ModelElement) container, "remove child"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {

        container.addConnection(getTarget());
        addRedoEntry(new Binding((ModelElement) container, "add child"));

        return TaskStatus.OK;
    }

    @Override
    public Connection getTarget() {
        return (Connection) super.getTarget();
    }
}
