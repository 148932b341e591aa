/*
 * Stand-in for the GMF runtime's DiagramGraphicalViewer: a GEF 3 scrolling graphical viewer for diagrams
 * whose painting can be held back while many changes are made.
 */
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;

public class DiagramGraphicalViewer extends ScrollingGraphicalViewer implements IDiagramGraphicalViewer {

	private boolean updatesEnabled = true;

	public void enableUpdates(boolean enable) {
		updatesEnabled = enable;
		if (getControl() != null && !getControl().isDisposed()) {
			getControl().setRedraw(enable);
		}
	}

	public boolean areUpdatesDisabled() {
		return !updatesEnabled;
	}
}
