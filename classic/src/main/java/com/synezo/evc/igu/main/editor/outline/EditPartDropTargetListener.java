package com.synezo.evc.igu.main.editor.outline;

import java.util.List;

import org.eclipse.gef.EditPartViewer;

/**
 * Drop listener of the outline tree viewers: moves the edit parts that EditPartDragSourceListener
 * put in the EditPartTransfer, as OutlineDropListener does for the outline viewers.
 */
class EditPartDropTargetListener extends OutlineDropListener {

    EditPartDropTargetListener(EditPartViewer viewer) {
        super(viewer, EditPartTransfer.getInstance());
    }//end constructor

    protected EditPartViewer getDragViewer() {
        return EditPartTransfer.getInstance().getViewer();
    }//end getDragViewer

    protected List getDraggedParts() {
        return (List) EditPartTransfer.getInstance().getObject();
    }//end getDraggedParts
}//end class EditPartDropTargetListener
