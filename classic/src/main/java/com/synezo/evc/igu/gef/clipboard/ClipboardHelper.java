package com.synezo.evc.igu.gef.clipboard;

import com.synezo.evc.igu.main.editor.actions.PasteBuffer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Provides basic functionality for copying and pasting in the system clipboard, by converting
 * buffers to the appropriate clipboard data. The transfers for such data, used by SWT to determine
 * the appropriate data type for clipboard content, are also determined by means of this class.
 * A new Clipboard object is created and disposed for each operation.
 *
 */


public class ClipboardHelper {
	
	
	public static void copyToClipboard(PasteBuffer buffer) {		
		
		Object[] clipboardData = ClipboardConverter.toClipboardData(buffer);
		Transfer[] transfers = ClipboardConverter.toTransfers(buffer);		
		
		Clipboard clipboard = new Clipboard(null);
		try{
			clipboard.setContents(clipboardData, transfers);
		}catch(Exception e){
			
		}
		
		clipboard.dispose(); 
	}
	
	public static PasteBuffer pasteFromClipboard(){
		
		PasteBuffer buffer = null;
		
		Clipboard clipboard = new Clipboard(null);		
		
		TransferData[] datas  =  clipboard.getAvailableTypes();
		//get the preferred transfer
		Transfer transfer = ClipboardConverter.pickTransfer(datas);		
		
		if (transfer!=null) {
			//get the data
			try{
				Object o = clipboard.getContents(transfer);
				buffer = ClipboardConverter.fromTransfer(transfer, o);
			}catch(Exception e){
				
			}
		}		
		
		clipboard.dispose();
		
		return buffer;
	}	
	
	public static EVCProjectModel getCurrentProject2() {
		EVCProjectModel project = null;
		
		project=EditorManager.getCurrentCanvas().getProject();	    	
    	
		if (project==null) {
			project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		}
		
		return project;		
	}	
	
	public static ItemGroup getCurrentItemGroup(){
		
		ItemGroup itemGroup = null;

		itemGroup = EditorManager.getCurrentCanvas().getItemGroup();
				
		return itemGroup;
	}
	
}
