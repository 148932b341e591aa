package com.synezo.evc.igu.Commands;

import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.gef.commands.Command;

/**
 * Class representing the selection command.
 */
public class SelectionCommand extends Command{

	/**
	 * Only notifies the canvas; no model state changes, so nothing is kept for undo.
	 */
	public void execute() {
		// notify the current canvas that the selection changed
		EditorManager.getCurrentCanvas().firePropertyChange("selected", null, null);
	}
	
	public boolean canUndo(){
		return false;
	}

}
