package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.CanvasEditPart;
import com.synezo.evc.model.customComponents.CustomComponent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.SelectionHandlesEditPolicy;

/**
 * Selection policy that adds a frame handle, used for rotation and movement,
 * to the selected host.
 * 
 */
public class RotationSelectionPolicy extends SelectionHandlesEditPolicy {	

	@Override
	public Command getCommand(Request request) {

		return super.getCommand(request);
	}

	@Override
	protected List createSelectionHandles() {
		
		List list = new ArrayList();

		// We only add a rotation frame if the model is not a custom component
		if (!(((CanvasEditPart) getHost()).getModel() instanceof CustomComponent)) {			
			// The frame handle drags with the host's own tracker, looked up with a null request.
			HandleFactory.addFrameHandle((GraphicalEditPart) getHost(), list, getHost().getDragTracker(null));
		}
		
		return list;
	}
	

}
