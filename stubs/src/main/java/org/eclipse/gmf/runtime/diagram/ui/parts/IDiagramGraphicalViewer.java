/*
 * Stand-in for the GMF runtime's IDiagramGraphicalViewer: the graphical viewer of a diagram.
 */
package org.eclipse.gmf.runtime.diagram.ui.parts;

import java.util.List;

import org.eclipse.gef.GraphicalViewer;

public interface IDiagramGraphicalViewer extends GraphicalViewer {

	/** The edit parts of the given class whose semantic element has the given proxy id. */
	List findEditPartsForElement(String elementIdStr, Class editPartClass);
}
