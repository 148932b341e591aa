/*
 * Handles text changes in a WebsiteCompo name field. The path is accepted only when it names an
 * existing directory; it is then stored, the entry file is set to the first item of the entry-file
 * combo, and "Operation" is fired.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import java.io.File;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

@SuppressWarnings("unchecked")
class DirectoryPathModifyListener implements ModifyListener {
	
	final WebsiteCompo palette;
	
	DirectoryPathModifyListener(WebsiteCompo palette)
	{
		this.palette = palette;
	}
	
	public void modifyText(ModifyEvent evt) {
		
		String newPath = WebsiteCompo.getNameText(palette).getText();
		
		if(newPath==null)
			return;
		File file = new File(newPath);
		// A path that does not exist yet or is not a directory, such as one still being typed, is
		// ignored without changing anything.
		if (!file.exists() || !file.isDirectory())  {
			return;
		}
		else {
			WebsiteCompo.setFilePath(palette, newPath);
			// With an empty entry-file combo the path is still stored, but no entry file is set
			// and no event is fired.
			if(WebsiteCompo.getEntryFileCombo(palette).getItems().size()<=0)
				return;
			WebsiteCompo.setEntryFile(palette, WebsiteCompo.getEntryFileCombo(palette).getItemText(0));
			
			palette.firePropertyChange("Operation", null, null);
		}
	}


}
