package com.synezo.evc.igu.dialogs.customComponents;

import com.synezo.evc.gui.dialogs.FileInputField;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.Vector;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ImportFileListener implements ModifyListener {

    /** Reference to the owner composite */
    final ImportCustomComponentComposite owner;
    /** Field where the file is being introduced on the Dialog */
    private final FileInputField fileField;

    /**
     * Constructor
     * @param owner The owner ImportCustomComponentComposite object.
     * @param fileField The field where the file is being introduced on the dialog
     */
    ImportFileListener(ImportCustomComponentComposite owner, FileInputField fileField) {
        this.owner = owner;
        this.fileField = fileField;
    }

    /**
     * Runs on every change to the path text, so each edit that names an existing file starts a new
     * import.
     */
    public void modifyText(ModifyEvent evt) {
        String path = fileField.getValue();
      
        // skip if path is invalid
        if (path != null && ((new File(path)).exists())) {
            // Undoes the previous import first, so only the latest file's components are held.
            if(owner.getOperation().getComponents() != null)
                owner.getOperation().undo();
            Vector parameters = new Vector();
            OperationParameter op = new OperationParameter();
            op.setValue(path);
            // The path is the only parameter and sits at index 0.
            parameters.add(0, op);
            int result = owner.getOperation().execute2(parameters, true);
            // Only a result of 0 counts as success; the preview is updated only then.
            if (result == 0) {
                owner.preview.setComponents(owner.getOperation().getComponents());                
                owner.preview.setComponents(owner.getOperation().getEntries());                
            }
        }
    }
}
