/*
 * Stand-in for the GMF runtime's TreeEditPart, which no registry serves.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.gef.editparts.AbstractTreeEditPart;

public class TreeEditPart extends AbstractTreeEditPart {
}
