/*
 * Renames a Tab, changing its name and its id together, when the new name matches the letter-first
 * pattern and is not already used on the canvas. Otherwise it shows a warning and leaves the tab
 * as it was. The renamed flag records success and is what canUndo returns. undo frees the current
 * id and restores the old name and id in the same order.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.util.ResourceBundle;
import java.util.regex.Pattern;

import locale.SXDLocale;

import org.eclipse.gef.commands.Command;

/**
 * Class representing the command that renames a tab.
 */
public class RenameTabCommand extends Command{
	Tab tab;
	String newName;
	String oldName;
	/**
	 * Set only when execute applied the new name; canUndo reports it.
	 */
	boolean renamed = false;
	private ResourceBundle messages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent()); 
	
	public RenameTabCommand(Tab tab, String newName){
		this.tab = tab;
		this.newName = newName;
	}
	
	public void execute() {
		oldName = tab.getName();
		String normativePattern1 = "[a-zA-Z]+[a-zA-Z\\d_-]*";
		boolean patternOK = Pattern.matches(normativePattern1, newName);
		
		// Both conditions must hold; the existing id is freed before the new one is assigned.
		if (patternOK && !tab.getUserIdManager().existsID(tab.getCanvasObject(), newName)){
			tab.freeId();
			tab.setName(newName);
			tab.changeId(newName);
			renamed = true;
		}
		else {
			if (!patternOK){
				String msg = messages.getString("IDCorrect");
				MessageDialog2.showInformation(EditorManager.getActiveShell(), "Warning", msg);
			}
			else {
				// When the new name equals the old one, no dialog appears even if existsID reports
				// the name.
				if (!oldName.equals(newName) && tab.getUserIdManager().existsID(tab.getCanvasObject(), newName)){
					String msg = messages.getString("alreadyExistingComponent");
					MessageDialog2.showInformation(EditorManager.getActiveShell(), "Warning", msg); 
				}
			}
		}
		// Fires with the name the tab now holds, which is still the old name when the rename was
		// refused.
		tab.firePropertyChange("renameTab", null, tab.getName());
	}

	public void undo() {
		tab.freeId();
		tab.setName(oldName);
		tab.changeId(oldName);
		tab.firePropertyChange("renameTab", null, oldName);
	}
	
	public boolean canUndo(){
		return renamed;
	}
}
