/*
 * Drag source for outline edit parts. dragStart puts the viewer and the selected parts into the
 * shared EditPartTransfer and records their models. dragFinished clears the transfer and, for a
 * completed drag, reselects whatever parts now stand for those models.
 */
package com.synezo.evc.igu.main.editor.outline;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.AbstractTransferDragSourceListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

public class EditPartDragSourceListener extends AbstractTransferDragSourceListener {

    private List savedModels;

    public EditPartDragSourceListener(EditPartViewer viewer) {
        super(viewer, EditPartTransfer.getInstance());
    }

    public EditPartDragSourceListener(EditPartViewer viewer, Transfer xfer) {
        super(viewer, xfer);
    }

    public void dragSetData(DragSourceEvent event) {
        event.data = getViewer().getSelectedEditParts();
    }

    public void dragStart(DragSourceEvent event) {
        EditPartTransfer.getInstance().setViewer(getViewer());
        List selectedParts = getViewer().getSelectedEditParts();
        EditPartTransfer.getInstance().setObject(selectedParts);
        saveDraggedModels(selectedParts);
    }

    public void dragFinished(DragSourceEvent event) {
        EditPartTransfer.getInstance().setObject(null);
        EditPartTransfer.getInstance().setViewer(null);
        // A false doit means the drag did not complete, so the saved models are dropped and the
        // selection is left alone.
        if (event.doit) {
            restoreSelection();
        } else {
            savedModels = null;
        }
    }

    protected void restoreSelection() {
        List editParts = new ArrayList();
        Object editPart = null;
        for (int i = 0; i < savedModels.size(); i++) {
            // Looks up the part now registered for each saved model and skips models that have
            // none, so the selection follows the model objects rather than the part instances that
            // were dragged.
            editPart = getViewer().getEditPartRegistry().get(savedModels.get(i));
            if (editPart != null) {
                editParts.add(editPart);
            }
        }
        getViewer().setSelection(new StructuredSelection(editParts));
        savedModels = null;
    }

    protected void saveDraggedModels(List modelParts) {
        savedModels = new ArrayList();
        EditPart part = null;
        for (int i = 0; i < modelParts.size(); i++) {
            part = (EditPart) modelParts.get(i);
            savedModels.add(part.getModel());
        }
    }
}
