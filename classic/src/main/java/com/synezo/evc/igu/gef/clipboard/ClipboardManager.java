package com.synezo.evc.igu.gef.clipboard;

import com.synezo.evc.igu.main.editor.actions.ActionContext;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;

public class ClipboardManager {

	/*
	 * Obtains clipboard data type from selected items, then puts the data in the clipboard
	 */
	public static void copy(ActionContext actionContext) {
        Object[] data = ClipboardConverter.getClipboardData(actionContext);
        Transfer[] types = ClipboardConverter.getTransfers(actionContext); 
        
        Clipboard clipboard = new Clipboard(null);		
		try { 
			clipboard.setContents(data, types);
		} catch (Throwable th) {
			// Can't copy to clipboard
		}
		clipboard.dispose();
	}
	
	/*
	 * Obtains clipboard data type from contents of the clipboard, then copies items into the editor
	 */
	public static ActionContext paste() {
		ActionContext actionContext = null;
		Clipboard clipboard = new Clipboard(null);

		// Determine Transfer type for transfer (used in cliboard.getContents too)
		Transfer pickedTransfer = ClipboardConverter.pickTransfer(clipboard.getAvailableTypes());

		if(pickedTransfer != null){		
		    try {
		        actionContext = ClipboardConverter.toActions(pickedTransfer, clipboard.getContents(pickedTransfer), TransferMode.COPYPASTE);
		    } catch (Exception e) {
		        // can't paste from clipboard
		    }
		}
		clipboard.dispose();
		return actionContext;
	}

	public static EVCProjectModel getCurrentProject2(){
		EVCProjectModel currentProject = EditorManager.getCurrentCanvas().getProject();
		if (currentProject == null){
			currentProject = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		}
        return currentProject;
    }

    public static ItemGroup getCurrentItemGroup() {
        return EditorManager.getCurrentCanvas().getItemGroup();
    }
	
}
