/*
 * Stand-in for the GMF runtime's SelectConnectionEditPartTracker: the GEF 3 tracker that selects a connection.
 */
package org.eclipse.gmf.runtime.gef.ui.internal.tools;

import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.tools.SelectEditPartTracker;

public class SelectConnectionEditPartTracker extends SelectEditPartTracker {

	public SelectConnectionEditPartTracker(ConnectionEditPart owner) {
		super(owner);
	}
}
