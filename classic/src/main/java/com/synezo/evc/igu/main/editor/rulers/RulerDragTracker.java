package com.synezo.evc.igu.main.editor.rulers;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.SimpleDragTracker;

/**
 * Drags a guide along its ruler: the guide follows the pointer and, on release, the ruler's
 * provider moves it by the unzoomed distance.
 */
class RulerDragTracker extends SimpleDragTracker {

	final EditPart source;
	final RulerEditPart2 guide;

	RulerDragTracker(EditPart source, RulerEditPart2 guide) {
		this.source = source;
		this.guide = guide;
	}

	/**
	 * @return the pointer's distance from the drag start along the ruler, in screen pixels
	 */
	private int getZoomedDelta() {
		Point delta = getLocation().getTranslated(getStartLocation().getNegated());
		return guide.isHorizontal() ? delta.y : delta.x;
	}

	protected Command getCommand() {
		int delta = getZoomedDelta();
		if (guide.getZoomManager() != null)
			delta = (int) Math.round(delta / guide.getZoomManager().getZoom());
		return guide.getRulerProvider().getMoveGuideCommand(guide.getModel(), delta);
	}

	protected String getCommandName() {
		return RequestConstants.REQ_MOVE;
	}

	protected void showSourceFeedback() {
		guide.placeGuide(guide.getGuideLocation() + getZoomedDelta());
	}

	protected void eraseSourceFeedback() {
		if (guide.isActive())
			guide.placeGuide(guide.getGuideLocation());
	}

}
