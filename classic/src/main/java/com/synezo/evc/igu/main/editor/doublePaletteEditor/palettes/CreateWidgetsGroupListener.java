/*
 * When its widget is selected, builds a widgets-group creation operation over the project's user
 * widget manager and runs it at once through an OperationCommand.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.operations.widgets.CreateWidgetsGroupOperation;
import com.synezo.evc.vp.model.VpProjectModel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CreateWidgetsGroupListener extends SelectionAdapter {

	final WidgetsPaletteEditor owner;
	
	CreateWidgetsGroupListener(WidgetsPaletteEditor owner) {
		this.owner = owner;
	}
	
	public void widgetSelected(SelectionEvent event) {
		CreateWidgetsGroupOperation op = new CreateWidgetsGroupOperation(((VpProjectModel) WidgetsPaletteEditor.getModel(owner)).getUserWidgetManager());
		// The command is built with null as its first argument and run by calling execute()
		// directly.
		OperationCommand command = new OperationCommand(null, op);
		command.execute();
	}
}
