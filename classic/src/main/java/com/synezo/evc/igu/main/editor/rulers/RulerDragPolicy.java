package com.synezo.evc.igu.main.editor.rulers;

import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;

/**
 * Gives the command that deletes a guide, asked for by the delete actions of the ruler's viewer.
 */
class RulerDragPolicy extends GraphicalEditPolicy {

	public Command getCommand(Request request) {
		if (RequestConstants.REQ_DELETE.equals(request.getType()))
			return getGuidePart().getRulerProvider().getDeleteGuideCommand(getHost().getModel());
		return null;
	}

	private RulerEditPart2 getGuidePart() {
		return (RulerEditPart2) getHost();
	}

}
