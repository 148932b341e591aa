/*
 * Stand-in for the GMF runtime's RenderedDiagramRootEditPart: the root edit part of diagrams that are drawn
 * into images.
 */
package org.eclipse.gmf.runtime.diagram.ui.render.editparts;

import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramRootEditPart;
import org.eclipse.gmf.runtime.notation.MeasurementUnit;

public class RenderedDiagramRootEditPart extends DiagramRootEditPart {

	public RenderedDiagramRootEditPart() {
		super();
	}

	public RenderedDiagramRootEditPart(MeasurementUnit measurementUnit) {
		super(measurementUnit);
	}
}
