/*
 * Stand-in for the GMF runtime's AlignAction: aligns the selected shapes with the last selected one.
 */
package org.eclipse.gmf.runtime.diagram.ui.actions;

import java.util.List;

import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.AlignmentRequest;
import org.eclipse.ui.IWorkbenchPage;

public class AlignAction extends DiagramAction {

	private final int alignment;

	/**
	 * isToolbarItem is ignored, and no text, tooltip or image is set. The GMF action labels itself
	 * by its alignment and by that flag.
	 */
	public AlignAction(IWorkbenchPage workbenchPage, String id, int alignment, boolean isToolbarItem) {
		super(workbenchPage);
		this.alignment = alignment;
		setId(id);
	}

	@Override
	protected Request createTargetRequest() {
		List selected = getSelectedObjects();
		if (selected.size() < 2 || !(selected.get(selected.size() - 1) instanceof GraphicalEditPart)) {
			return null;
		}
		GraphicalEditPart primary = (GraphicalEditPart) selected.get(selected.size() - 1);
		Rectangle bounds = new PrecisionRectangle(primary.getFigure().getBounds());
		primary.getFigure().translateToAbsolute(bounds);
		AlignmentRequest request = new AlignmentRequest(RequestConstants.REQ_ALIGN);
		request.setAlignmentRectangle(bounds);
		request.setAlignment(alignment);
		return request;
	}
}
