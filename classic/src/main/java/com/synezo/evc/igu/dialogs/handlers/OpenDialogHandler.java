/*
 * Opens the about dialog, parented to the active shell of the command event.
 */
package com.synezo.evc.igu.dialogs.handlers;

import com.synezo.evc.gui.dialogs.AboutDialog;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.internal.about.AboutHandler;

/**
 * Handler that opens the about dialog on the active shell.
 * 
 */
public class OpenDialogHandler extends AboutHandler
{
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent
	 * )
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		// getActiveShellChecked throws ExecutionException when the event has no active shell, so
		// no dialog opens in that case.
		new AboutDialog(HandlerUtil.getActiveShellChecked(event)).open();
		return null;
	}
}
