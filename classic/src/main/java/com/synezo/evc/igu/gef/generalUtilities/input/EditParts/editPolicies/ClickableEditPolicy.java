/*
 * Turns a move navigation into a ClickCommand on the Clickable that is the parent of the requested
 * figure. This happens only when the AttributeForm that is the host's parent model allows editing.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands.ClickCommand;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.draw2d.Clickable;
import org.eclipse.gef.commands.Command;

public class ClickableEditPolicy extends NavigationEditPolicy {

	@Override
	public Command getMoveCommand(NavigationContext req) {
		if (req.getHost() != null) {
			AttributeForm model = 
				(AttributeForm) req.getHost().getParent().getModel();
			// The form's own flag is the default. At runtime the editor model's per-item answer
			// replaces it, and a null answer falls back to the form again.
			Boolean editableValue = model.isEditable();
			if (EditPartUtilities.isRuntimeActive())
				editableValue = EditorManager.getEditorModel().isItemEditable(model.getUuid());
			if (editableValue == null)
				editableValue = model.isEditable();

			if ((editableValue) && 
					(req.getFigure() != null) && 
					(req.getFigure().getParent() != null) && 
					(req.getFigure().getParent() instanceof Clickable)) {
				return new ClickCommand((Clickable) req.getFigure().getParent());
			}
		}

		// Null means no command: no host, a form that is not editable, or a figure without a
		// Clickable parent.
		return null;

	}
}
