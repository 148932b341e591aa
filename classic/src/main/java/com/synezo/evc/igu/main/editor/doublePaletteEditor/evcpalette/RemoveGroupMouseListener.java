/*
 * Removes the owning edit part's widget tool group as soon as the mouse is pressed. The removal
 * operation is wrapped in a command and executed on the application command stack; double clicks
 * and releases are ignored.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.widgets.RemoveWidgetGroupOperation;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class RemoveGroupMouseListener implements MouseListener {
	final WidgetToolGroupPaletteEditPart owner;

	RemoveGroupMouseListener(WidgetToolGroupPaletteEditPart owner) {
		this.owner = owner;
	}

	public void mouseDoubleClicked(MouseEvent me) {
	}

	public void mousePressed(MouseEvent me) {
		RemoveWidgetGroupOperation operation = new RemoveWidgetGroupOperation(owner
				.getWidgetToolGroup());
		OperationCommand command = new OperationCommand(operation);

		Application.commandStack.execute(command);
	}

	public void mouseReleased(MouseEvent me) {
	}
}
