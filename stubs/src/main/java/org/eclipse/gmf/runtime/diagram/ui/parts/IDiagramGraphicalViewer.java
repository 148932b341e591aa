/*
 * Stand-in for the GMF runtime's IDiagramGraphicalViewer: the graphical viewer of a diagram.
 */
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.gef.GraphicalViewer;

public interface IDiagramGraphicalViewer extends GraphicalViewer {
}
