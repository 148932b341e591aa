/*
 * Stand-in for the GMF runtime's TreeContainerEditPart: the outline tree item of a view that holds other views.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

public class TreeContainerEditPart extends TreeEditPart {

	public TreeContainerEditPart(Object model) {
		super(model);
	}
}
