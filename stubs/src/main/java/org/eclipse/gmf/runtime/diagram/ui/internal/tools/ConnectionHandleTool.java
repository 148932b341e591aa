/*
 * Stand-in for the GMF runtime's ConnectionHandleTool: the connection tool started by dragging a connection
 * handle, for the relationships its owner can start.
 */
package org.eclipse.gmf.runtime.diagram.ui.internal.tools;

import org.eclipse.gef.DragTracker;

import org.eclipse.gmf.runtime.diagram.ui.handles.ConnectionHandle;
import org.eclipse.gmf.runtime.diagram.ui.tools.UnspecifiedTypeConnectionTool;
import org.eclipse.gmf.runtime.emf.ui.services.modelingassistant.ModelingAssistantService;

public class ConnectionHandleTool extends UnspecifiedTypeConnectionTool implements DragTracker {

	private final ConnectionHandle connectionHandle;

	private boolean avoidDeactivation;

	public ConnectionHandleTool(ConnectionHandle connectionHandle) {
		super(ModelingAssistantService.getInstance().getRelTypesOnSource(connectionHandle.getOwner()));
		this.connectionHandle = connectionHandle;
	}

	protected void setAvoidDeactivation(boolean avoidDeactivation) {
		this.avoidDeactivation = avoidDeactivation;
	}

	@Override
	public void deactivate() {
		if (!avoidDeactivation) {
			super.deactivate();
		}
	}
}
