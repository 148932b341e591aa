/*
 * Reacts to edits of a file path by running the owning TemplateImportPanel's operation on that
 * path. On success it passes the resulting templates and the imported template to the panel's file
 * chooser.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FilePathModifyListener implements ModifyListener {
	final TemplateImportPanel owner;
	private final FileInputField fileChooser;

	FilePathModifyListener(TemplateImportPanel panel, FileInputField fileInputField) {
		owner = panel;
		fileChooser = fileInputField;
	}

    public void modifyText(ModifyEvent e) {
        String value = fileChooser.getPath();
        // Runs only when the path names an existing file, so partial paths typed character by
        // character are ignored.
        if (value!=null && (new File(value).exists())) {
        	// Any template imported earlier is undone before the new path is executed.
        	if(TemplateImportPanel.getOperation(owner).getImportedTemplate()!=null) TemplateImportPanel.getOperation(owner).undo();
            Vector<OperationParameter> params = new Vector<OperationParameter>();
            OperationParameter param = new OperationParameter();
            param.setValue((Object) value);
            params.add(0,param);
                
            // A return of 0 is treated as success; any other value leaves the chooser unchanged.
            int success = TemplateImportPanel.getOperation(owner).execute2(params,true);
            if (success == 0){
                TemplateImportPanel.getFileChooser(owner).setTemplates(TemplateImportPanel.getOperation(owner).getTemplates());
                TemplateImportPanel.getFileChooser(owner).setTemplate(TemplateImportPanel.getOperation(owner).getImportedTemplate());
            }
        }
    }
    
}
