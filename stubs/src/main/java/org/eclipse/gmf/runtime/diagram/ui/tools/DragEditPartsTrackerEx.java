/*
 * Stand-in for the GMF runtime's DragEditPartsTrackerEx: the GEF 3 tracker that moves the dragged edit parts.
 */
package org.eclipse.gmf.runtime.diagram.ui.tools;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.tools.DragEditPartsTracker;

public class DragEditPartsTrackerEx extends DragEditPartsTracker {

	public DragEditPartsTrackerEx(EditPart sourceEditPart) {
		super(sourceEditPart);
	}
}
