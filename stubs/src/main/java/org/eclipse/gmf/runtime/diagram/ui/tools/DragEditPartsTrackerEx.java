/*
 * Stand-in for the GMF runtime's DragEditPartsTrackerEx: the GEF 3 tracker that moves the dragged edit parts.
 */
package org.eclipse.gmf.runtime.diagram.ui.tools;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.tools.DragEditPartsTracker;

public class DragEditPartsTrackerEx extends DragEditPartsTracker {

	/** Request types of a drag leaving and a drop arriving from another viewer. */
	protected static final String REQ_DRAG = "drag";

	protected static final String REQ_DROP = "drop";

	public DragEditPartsTrackerEx(EditPart sourceEditPart) {
		super(sourceEditPart);
	}
}
