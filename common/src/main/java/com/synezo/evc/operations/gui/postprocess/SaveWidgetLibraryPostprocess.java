/*
 * Asks a widget library to save itself by firing its SAVE_EVENT after an operation, on every
 * execution type; a null library makes it do nothing.
 */
package com.synezo.evc.operations.gui.postprocess;

import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.OperationExecutionType;
import com.synezo.evc.operations.Operation;

import java.util.List;

public class SaveWidgetLibraryPostprocess implements Operation {
    
    /**
     * All instances share this name, whichever library they hold.
     */
    public static String ID = "SAVE_WIDGET_LIBRARY_POSTPROCESS"; 
    
    protected WidgetLibrary library;

    public SaveWidgetLibraryPostprocess(WidgetLibrary library) {
        this.library = library;
    }

    @Override
    public void execute(OperationExecutionType executionType, List<EvcBaseOperation> executedOps) {
        if(library != null) {
            library.notifyChange(WidgetLibrary.SAVE_EVENT, null, null);
        }
    }

    @Override
    public String getName() {
        return ID;
    }
    
}
