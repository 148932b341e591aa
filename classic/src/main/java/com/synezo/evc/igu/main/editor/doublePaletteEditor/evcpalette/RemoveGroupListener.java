/*
 * On a mouse press, removes the owning widget tool group. It wraps a RemoveWidgetGroupOperation in
 * an OperationCommand with a null edit domain and executes it directly, not through a command
 * stack.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.widgets.RemoveWidgetGroupOperation;

import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;

class RemoveGroupListener
	implements MouseListener
{
	final WidgetToolGroupEditPart owner;

	RemoveGroupListener(WidgetToolGroupEditPart aOwner) {
		owner = aOwner;
	}

	public void mouseDoubleClicked(MouseEvent me) {}
	public void mousePressed(MouseEvent me){
		OperationCommand command = new OperationCommand(null,new RemoveWidgetGroupOperation(owner.getToolGroup()));
		command.execute();
	}
	public void mouseReleased(MouseEvent me) {}

}
