package com.synezo.evc.igu.main.editor.widgets.listeners;

import com.synezo.evc.igu.gef.form.ItemGroupEditPart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

class FormPartFilter implements EditPartViewer.Conditional{

    final OperationCreationTool owner;

    /**
     * Instantiates a new form part filter.
     *
     * @param operationCreationTool the operation creation tool
     */
    FormPartFilter(OperationCreationTool operationCreationTool) {
        this.owner = operationCreationTool;
    }

    @Override
    public boolean evaluate(EditPart editPart) {
        // Accepts only ItemGroupEditPart parts that return a target for the owner tool's current
        // request; everything else is rejected.
        if (editPart instanceof ItemGroupEditPart && editPart.getTargetEditPart(OperationCreationTool.requestOf(owner)) != null) {
            return true;
        }
        return false;
    }
}
