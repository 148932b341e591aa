/*
 * Stand-in for the GMF runtime's BendpointMoveHandleEx: a GEF 3 bendpoint move handle.
 */
package org.eclipse.gmf.runtime.gef.ui.internal.handles;

import org.eclipse.draw2d.Locator;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.handles.BendpointMoveHandle;

public class BendpointMoveHandleEx extends BendpointMoveHandle {

	public BendpointMoveHandleEx(ConnectionEditPart owner, int index, Locator locator) {
		super(owner, index, locator);
	}
}
