/*
 * Recomputes the bend points of free straight connections whose source or target was moved or
 * resized. On any execution type except UNDO it records each affected connection's current bend
 * points in connectionStates and then replaces them. On UNDO it writes the recorded lists back, so
 * the same instance must see the forward run before the undo.
 */
package com.synezo.evc.gui.main.actions.scenarios;

import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.bounds.BoundsOperation;
import com.synezo.evc.gui.main.actions.ActionTag;
import com.synezo.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectionResizePostProcessor implements Operation, ActionTag {

  private HashMap<Connection, List<Point>> connectionStates = new HashMap<>();

  @Override
  public void execute(OperationExecutionType type, List<EvcBaseOperation> operations) {
    if (!type.equals(OperationExecutionType.UNDO)) {
      // For each connection, first records whether its source is the target of some operation in
      // this batch, and second whether its target is; moving only A of a connection A to B gives
      // (true, false), and moving both in one batch gives (true, true).
      HashMap<Connection, Pair<Boolean, Boolean>> processMap = new HashMap<>();
      for (EvcBaseOperation ot : operations) {
        if (appliesTo(ot)) {
          ConnectionOwner cmod = (ConnectionOwner) ot.getTarget();
          for (Connection con : (List<Connection>) (List) cmod.getAllConnections()) {
            // Connections of any other path type are left as they are.
            if (con.getPathType().equals(Connection.PATH_TYPE.FREE_STRAIGHT)) {
              Pair<Boolean, Boolean> data = processMap.getOrDefault(con, new Pair<>(false, false));
              data.first = data.first || con.getSource().equals(ot.getTarget());
              data.second = data.second || con.getTarget().equals(ot.getTarget());
              processMap.put(con, data);
            }
          }
        }
      }
      for (Map.Entry<Connection, Pair<Boolean, Boolean>> entry : processMap.entrySet()) {
        // Saved before setBendPoints below, because the UNDO branch restores exactly this list.
        connectionStates.put(entry.getKey(), entry.getKey().getBendPoints());
        // computePath receives both flags from the first pass; a result such as p0, p1, p2, p3 is
        // stored as p1, p2, while one with fewer than two points is stored as returned.
        List<Point> pathNodes = PathUtils.computePath(entry.getKey(), entry.getValue().first, entry.getValue().second);
        // drop the end points, only the intermediate nodes are stored
        if (pathNodes.size() >= 2){
          pathNodes.remove(0);
          pathNodes.remove(pathNodes.size() - 1);
        }
        entry.getKey().setBendPoints(pathNodes);
        // The same notification is sent in both branches, after the bend points change.
        entry.getKey().firePropertyChange("_refresh_properties_palette", null, null);
      }
    } else {
      for (Map.Entry<Connection, List<Point>> entry : connectionStates.entrySet()) {
        entry.getKey().setBendPoints(entry.getValue());
        entry.getKey().firePropertyChange("_refresh_properties_palette", null, null);
      }
    }
  }

  @Override
  public String getName() {
    return "RESIZE_OP_CONNECTION_POSTPROCESS";
  }

  public boolean appliesTo(Operation ot) {
    // A move or resize of a ConnectionOwner: both go through a BoundsOperation.
    if (ot instanceof BoundsOperation) {
      Object item = ((EvcBaseOperation) ot).getTarget();
      return item instanceof ConnectionOwner;
    }
    return false;
  }
}
