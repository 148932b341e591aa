/*
 * Stand-in for the GMF runtime's ITextAwareEditPart, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

public interface ITextAwareEditPart extends IGraphicalEditPart {
}
