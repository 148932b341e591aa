/*
 * Stand-in for the GMF runtime's TreeContainerEditPart, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

public class TreeContainerEditPart extends TreeEditPart {
}
