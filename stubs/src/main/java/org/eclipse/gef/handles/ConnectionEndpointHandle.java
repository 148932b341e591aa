/*
 * Stand-in for GEF 3's ConnectionEndpointHandle (not in GEF 3.2): the handle at a connection's source or target
 * end, dragged to reconnect that end.
 */
package org.eclipse.gef.handles;

import org.eclipse.draw2d.ConnectionLocator;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.tools.ConnectionEndpointTracker;

public class ConnectionEndpointHandle extends ConnectionHandle {

	private final int endPoint;

	public ConnectionEndpointHandle(ConnectionEditPart owner, int endPoint) {
		this(owner, false, endPoint);
	}

	public ConnectionEndpointHandle(ConnectionEditPart owner, boolean fixed, int endPoint) {
		super(fixed);
		this.endPoint = endPoint;
		setOwner(owner);
		setLocator(new ConnectionLocator(getConnection(), endPoint));
	}

	public int getEndPoint() {
		return endPoint;
	}

	@Override
	protected DragTracker createDragTracker() {
		if (isFixed()) {
			return null;
		}
		ConnectionEndpointTracker tracker = new ConnectionEndpointTracker((ConnectionEditPart) getOwner());
		tracker.setCommandName(endPoint == ConnectionLocator.SOURCE ? RequestConstants.REQ_RECONNECT_SOURCE
				: RequestConstants.REQ_RECONNECT_TARGET);
		tracker.setDefaultCursor(getCursor());
		return tracker;
	}
}
