/*
 * Stand-in for the GMF runtime's TreeDiagramEditPart: the outline tree item of a diagram, labelled with its name.
 */
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.gmf.runtime.notation.Diagram;

public class TreeDiagramEditPart extends TreeEditPart {

	public TreeDiagramEditPart(Object model) {
		super(model);
	}

	@Override
	protected String getText() {
		return getModel() instanceof Diagram && ((Diagram) getModel()).getName() != null
				? ((Diagram) getModel()).getName() : super.getText();
	}
}
