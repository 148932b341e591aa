package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.jface.viewers.StructuredSelection;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationSelectionTool;

/**
 * Drag tracker of the canvas's main group: a drag selects the parts whose figures lie wholly
 * inside the rubber band and that take the marquee request themselves; a click clears the
 * selection.
 */
public class MainGroupDragTracker extends AutoexposeDragTracker {

	private static final Request MARQUEE_REQUEST = new Request(NavigationSelectionTool.REQUEST_MARQUEE);

	@Override
	protected boolean handleButtonUp(int button) {
		// A click with no drag on the empty canvas leaves nothing selected
		if (isInState(STATE_DRAG)) {
			getCurrentViewer().deselectAll();
		}
		return super.handleButtonUp(button);
	}

	@Override
	protected void refreshTargetBounds() {
		Rectangle band = rubberBandFigure.getBounds().getCopy();
		rubberBandFigure.translateToAbsolute(band);
		List<EditPart> selection = new ArrayList<EditPart>();
		addPartsInside(getCurrentViewer().getRootEditPart(), band, selection);
		getCurrentViewer().setSelection(new StructuredSelection(selection));
	}

	private void addPartsInside(EditPart parent, Rectangle band, List<EditPart> selection) {
		for (Object child : parent.getChildren()) {
			GraphicalEditPart part = (GraphicalEditPart) child;
			Rectangle bounds = part.getFigure().getBounds().getCopy();
			part.getFigure().translateToAbsolute(bounds);
			if (part.isSelectable() && part.getTargetEditPart(MARQUEE_REQUEST) == part
					&& part.getFigure().isShowing() && band.contains(bounds)) {
				selection.add(part);
			}
			addPartsInside(part, band, selection);
		}
	}
}
