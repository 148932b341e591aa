/*
 * Rebuilds the connections between copied scenario items after a copy or drop has run. On EXECUTE
 * it walks the executed operations and pairs each source model with the copy it produced, keeping
 * only copies that are ConnectionOwners. Both lists then go to DiagramUtils.copyConnections, which
 * returns new connections. Those connections are attached to the canvas of the first copy, and the
 * scenario is notified once. UNDO and REDO do nothing here.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ConnectionOwner;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.common.AbstractPostProcessOperation;
import com.synezo.evc.operations.gui.general.DropItemCommand;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.DiagramUtils;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class CopyItemRetargetConnectionsPostprocess implements Operation {
	@Override
	public void execute(OperationExecutionType executionType, List<EvcBaseOperation> executedOps) {
		// Undo and redo leave connections untouched; no state is kept on this object that could
		// reverse them.
		if (executionType.equals(OperationExecutionType.EXECUTE)) {
			List<Pair> pairs = collectPairs(executedOps);
			retargetConnections(pairs);
		}
	}

	@Override
	public String getName() {
		return "COPY_ITEM_RETARGET_CONNECTIONS";
	}

	private List<Pair> collectPairs(List<EvcBaseOperation> executedOps) {
		List<Pair> pairs = new ArrayList<Pair>();

		for (EvcBaseOperation op : executedOps) {
			ModelElement originalScenario;
			ActionComponent copyScenario;
			// Post-process operations hand over their copy through getTarget, and the cast assumes
			// that target is an ActionComponent. Copies that are not ConnectionOwners carry no
			// connections and are skipped.
			if (op != null && op instanceof AbstractPostProcessOperation) {
				originalScenario = op.getFirstSourceModel();
				copyScenario = (ActionComponent) ((AbstractPostProcessOperation) op).getTarget();
				if (copyScenario instanceof ConnectionOwner) {
					pairs.add(new Pair(originalScenario, (ModelElement) copyScenario));
				}

			} else if (op instanceof DropItemCommand) {
				originalScenario = ((DropItemCommand) op).getFirstSourceModel();
				// For a drop command the copy it dropped acts as the copy.
				copyScenario = ((DropItemCommand) op).getCopy();
				if (copyScenario instanceof ConnectionOwner) {
					pairs.add(new Pair(originalScenario, (ModelElement) copyScenario));
				}

			}

		}

		return pairs;
	}

	private void retargetConnections(List<Pair> pairs) {
		List<ModelElement> orig = new ArrayList<ModelElement>();
		List<ModelElement> clones = new ArrayList<ModelElement>();
		// orig and clones are filled in the same order, so index i of one list matches index i of
		// the other when they go to copyConnections.
		for (Pair pair : pairs) {
			orig.add((ModelElement) pair.getFirst());
			clones.add((ModelElement) pair.getSecond());
		}

		// With no pairs, nothing is added and no change event fires. The canvas of the first copy
		// becomes the scenario for every new connection, so all copies are expected to sit on one
		// scenario.
		if (clones.size() > 0) {
			Scenario scenario = (Scenario) clones.get(0).getCanvas();
			List<Connection> connections = (List<Connection>) DiagramUtils.copyConnections((List) orig, (List) clones);
			for (Connection connection : connections) {
				connection.setCanvas(scenario);
				scenario.addConnection(connection);
			}
			// A single notification goes out after all connections are added, not one per
			// connection.
			scenario.notifyChange("add child", null, null);
		}
	}
}
