/*
 * Stand-in for the GMF runtime's ConnectionBendpointEditPolicy: shows the handles that createManualHandles
 * gives for a selected connection.
 */
package org.eclipse.gmf.runtime.diagram.ui.editpolicies;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Connection;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.editpolicies.SelectionHandlesEditPolicy;
import org.eclipse.gef.handles.BendpointCreationHandle;

/**
 * Handles come only from createManualHandles; unlike GMF's, no commands answer bendpoint requests.
 */
public class ConnectionBendpointEditPolicy extends SelectionHandlesEditPolicy {

	@Override
	protected List createSelectionHandles() {
		return createManualHandles();
	}

	protected List createManualHandles() {
		return new ArrayList();
	}

	protected Connection getConnection() {
		return (Connection) ((ConnectionEditPart) getHost()).getFigure();
	}

	protected void addInvisibleCreationHandle(List list, ConnectionEditPart connectEP, int index) {
		BendpointCreationHandle handle = new BendpointCreationHandle(connectEP, index);
		handle.setVisible(false);
		list.add(handle);
	}
}
