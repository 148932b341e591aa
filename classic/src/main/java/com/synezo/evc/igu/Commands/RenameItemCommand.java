/*
 * Changes the user id of a GraphicalLook; an ItemGroup is first replaced by its item. execute
 * validates the new id against a letter-first pattern and against ids already used on the canvas.
 * On failure it shows a warning, leaves the id unchanged and sets failed. undo puts back the id
 * saved by execute. "_name" is fired in every case so the views show the id that is actually
 * stored.
 */
package com.synezo.evc.igu.Commands;

import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.UpdateLastDateCommand;

import java.util.ResourceBundle;
import java.util.regex.Pattern;

import locale.SXDLocale;

/**
 * Class representing the command that rename an item in the model.
 */
public class RenameItemCommand extends UpdateLastDateCommand{
	private String oldId;
	private String newId;
	private GraphicalLook target2;
	private ResourceBundle messages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
	private String errorMessage = "";
	/**
	 * True only when execute rejected the new id.
	 */
	private boolean failed = false;
	
	public RenameItemCommand(GraphicalLook abstractModel, String newName){
		this.target2 = abstractModel;
		this.newId = newName;
	}
	
	public void execute() {
		if(target2 instanceof ItemGroup){
			target2 = ((ItemGroup)target2).getItem();
		}
		
		oldId = target2.getUserId();
		//check new id:
		boolean validId = true;
		// When the id is unchanged, validation is skipped and changeId receives the same id.
		if(!newId.equals(oldId)){
			// The id must start with a letter, followed by letters, digits, underscores or
			// hyphens; "btn_1" passes, "1btn" and "btn 1" fail.
			String normativePattern1 = "[a-zA-Z]+[a-zA-Z\\d_-]*";
			boolean patternOK = Pattern.matches(normativePattern1, newId);
			if (!patternOK) {
				validId = false;
				errorMessage = messages.getString("IDCorrect");
				MessageDialog2.showInformation(EditorManager.getActiveShell(), "Warning", errorMessage);
			}
			else if (target2.getUserIdManager().existsID(target2.getCanvasObject(),newId)) {
				validId = false;
				String msg = messages.getString("alreadyExistingComponent");
				MessageDialog2.showInformation(EditorManager.getActiveShell(), "Warning", msg);
			}
		}

		if(!validId){
			failed = true;
			// The event is fired even when the rename is refused, so an edited label falls back to
			// the stored id.
			target2.firePropertyChange("_name", null, null);
			return;
		}
		target2.changeId(newId);
		target2.firePropertyChange("_name", null, null);
	}

	public void undo() {
		// oldId is set only by execute, so undo depends on execute having run.
		target2.changeId(oldId);
		target2.firePropertyChange("_name", null, null);
	}
	
	/**
	 * Rejects empty ids, ids failing isSafeText, and ids already used by another item. Like
	 * execute, it resolves an ItemGroup to its parent and compares against the current id.
	 */
	public boolean canUndo(){
		if(target2 instanceof ItemGroup){
			target2 = ((ItemGroup)target2).getItem();
		}
		String currentId = target2.getUserId();
		if(newId.equals("")){
			return false;
		} 
		if(!GefResources.isSafeText(newId)){
			return false;
		}
		if(!newId.equals(currentId) && target2.getUserIdManager().existsID(target2.getCanvasObject(),newId)){
			return false;
		}
		return true;
	}
}
