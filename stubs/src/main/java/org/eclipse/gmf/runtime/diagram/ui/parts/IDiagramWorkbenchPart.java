/*
 * Stand-in for the GMF runtime's IDiagramWorkbenchPart: a workbench part that shows a diagram.
 */
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.ui.IWorkbenchPart;

public interface IDiagramWorkbenchPart extends IWorkbenchPart {

	IDiagramGraphicalViewer getDiagramGraphicalViewer();
}
