/*
 * Replaces the bendpoints of one or more connections on top of the inherited position change.
 * Execute reads a map from each connection to its new bendpoint list from the settings, saves a
 * copy of each connection's current bendpoints, and then runs the parent's execute. Redo and undo
 * first run the parent's step. They then assign either the new lists or the saved copies, and
 * queue a "_update_connection" binding per connection so the view redraws it.
 */
package com.synezo.evc.operations.bounds;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;

public class ConnectionBendpointsOperation extends PositionOperation {
    /**
     * New bendpoints per connection, read from settings on execute; both redo and undo iterate
     * over these keys.
     */
    private HashMap<Connection, List<Point>> bendpoints;
    private HashMap<Connection, List<Point>> originalBendpoints = new HashMap<>();

    public ConnectionBendpointsOperation(ModelElement target , Position element){
        super(target,  element);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // The map is read as a raw HashMap, so its key and value types are not checked here. When
        // the BENDPOINTS key is absent, an empty map is used and the loops below do nothing.
        bendpoints = settings.getTyped(HashMap.class, ParameterKeyType.BENDPOINTS.name());
        if(bendpoints == null)
            bendpoints = new HashMap<Connection, List<Point>>();
        for(Map.Entry<Connection, List<Point>> it: bendpoints.entrySet()){
            // The saved bendpoints are a separate list, so changes to the connection's own list
            // afterwards do not alter what undo restores.
            originalBendpoints.put(it.getKey(), new ArrayList<>(it.getKey().getBendPoints()));
        }
        // The parent's execute calls doRedo, which dispatches to the override below, so the new
        // bendpoints are applied during execute too. The map must therefore be filled before this
        // call.
        return super.doExecute();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        super.doRedo();
        for(Map.Entry<Connection, List<Point>> it: bendpoints.entrySet()){
            // The list from the settings map is assigned as is, not copied.
            it.getKey().setBendPoints(it.getValue());
            addUndoEntry(new Binding(it.getKey(), "_update_connection"));
        }
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        super.doUndo();
        for(Map.Entry<Connection, List<Point>> it: originalBendpoints.entrySet()){
            // Only connections named in the settings map were saved, so undo touches exactly the
            // connections that redo changed.
            it.getKey().setBendPoints(it.getValue());
            addRedoEntry(new Binding(it.getKey(), "_update_connection"));
        }
        return TaskStatus.OK;
    }
}
