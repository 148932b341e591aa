/*
 * Stand-in for the GMF runtime's TreeDiagramEditPart, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

public class TreeDiagramEditPart extends TreeEditPart {
}
