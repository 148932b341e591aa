package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands.ClickCommand;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.draw2d.Clickable;
import org.eclipse.gef.commands.Command;

/**
 * EditPolicy for Attributes
 * 
 * 
 */
	public class AttributeEditPolicy extends NavigationEditPolicy {
	/**
	 * Gives a command only when the attribute can be edited and the figure's parent is a
	 * Clickable. It also needs an edit part. Otherwise it returns null.
	 */
	@Override
	public Command getMoveCommand(NavigationContext request) {
		// Checks if the actionPart is editable and the clickable of the actionpart is not null.
		if (request.getEditPart() != null) {
			// The parent edit part's model must be an AttributeForm. Any other model fails the
			// cast.
			AttributeForm attributeForm = (AttributeForm) request.getEditPart().getParent().getModel();
			Boolean isEditable = attributeForm.isEditable();
			// if we're previewing, we take the editable value from the runtime info
			if (GefHelpers.isPreviewActive())
				isEditable = EditorManager.getEditorModel().isEditable(attributeForm.getUuid());
			if (isEditable == null)
				isEditable = attributeForm.isEditable();
			
			if (isEditable && request.getFigure() != null && request.getFigure().getParent() != null && request.getFigure().getParent() instanceof Clickable)
					return new ClickCommand((Clickable)request.getFigure().getParent());
		}
		return null;
		}
}
