/*
 * Direct edit policy that turns in-place editing off: it shows no live edit value and returns no
 * command.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

class NoDirectEditPolicy extends DirectEditPolicy {
	final WidgetToolGroupPaletteEditPart owner;
	
	NoDirectEditPolicy(WidgetToolGroupPaletteEditPart wtgpep) {
		owner = wtgpep;
	}
	
	protected void showCurrentEditValue(DirectEditRequest request) {
		/* do nothing */
	}
	
	protected Command getDirectEditCommand(DirectEditRequest request) {
		// With no command, a direct edit request has nothing to execute.
		return null;
	}//getDirectEditCommand
	
}
