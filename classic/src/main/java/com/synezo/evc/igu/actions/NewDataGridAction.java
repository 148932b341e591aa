/*
 * Menu action for a NewDataGridOperation, labelled with the operation's name looked up in the
 * locale Operations bundle. run executes a SelectObjectsCommand built with this action on the
 * application command stack. getResolvedStyle and getShellOf give the command access to the style
 * field and the active shell.
 */
package com.synezo.evc.igu.actions;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.operations.NewDataGridOperation;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class NewDataGridAction extends Action {

	NewDataGridOperation operation;
	int style = -1;

	
	public NewDataGridAction(Operation o){
		// Any operation that is not a NewDataGridOperation makes this cast throw
		// ClassCastException.
		operation = (NewDataGridOperation)o;
		setText(getLocalizedText(operation.getName()));
	}

	
	
	public static String getLocalizedText(String key)  {
		ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		return bundle.getString(key);
	}

	private Shell getActiveShell() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();		
	}
	
	public void run(){
		SelectObjectsCommand command = new SelectObjectsCommand(this);
		Application.commandStack.execute(command);
	}
	
	/**
	 * style starts at -1; 0 is mapped to 5 and every other value is returned unchanged, so -1
	 * gives -1 and 0 gives 5.
	 */
	public int getResolvedStyle() {
		if (style == 0) 
			return 5;
		return style;
	}
	
	/**
	 * Static package-level route to the private getActiveShell.
	 */
	static Shell getShellOf(NewDataGridAction action) {
		return action.getActiveShell();
	}
}
