package com.synezo.evc.igu.main.editor.outline;

import com.synezo.pcontrols.pcolumn.Column;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.AbstractTransferDragSourceListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

/**
 * Drags the selected edit parts through the shared EditPartViewerTransfer. It keeps the models
 * rather than the parts, because the parts may be replaced while the drop runs and the selection
 * is rebuilt by looking models up in the registry.
 */
public class ModelDragSourceListener extends AbstractTransferDragSourceListener {

    /**
     * The models being dragged, used to restore the selection once the drag finishes.
     */
    private List draggedModels;

    /**
     * Creates a new listener for the given outline viewer, using the shared edit part viewer transfer.
     *
     * @param viewer the outline viewer that is the drag source
     */
    public ModelDragSourceListener(AbstractOutlineViewer viewer) {
        super(viewer, EditPartViewerTransfer.getInstance());
    }

    public ModelDragSourceListener(EditPartViewer viewer, Transfer xfer) {
        super(viewer, xfer);
    }

    /**
     * @see org.eclipse.swt.dnd.DragSourceListener#dragSetData(DragSourceEvent)
     */
    public void dragSetData(DragSourceEvent event) {
        // The data is the selection at the moment SWT asks for it, not the list saved in
        // dragStart.
        event.data = getOutlineViewer().getSelectedEditParts();
    }

    private boolean isOverColumn(DragSourceEvent event) {
        Iterator it = getOutlineViewer().getPTree().getColumns().iterator();
        while (it.hasNext()) {
            Column column = (Column) it.next();
            if (column.getBounds().contains(event.x, event.y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cancels the drag when it starts over a column; otherwise registers the viewer and the selected edit parts in the transfer
     * and remembers their models.
     *
     * @see org.eclipse.swt.dnd.DragSourceListener#dragStart(DragSourceEvent)
     */
    public void dragStart(DragSourceEvent event) {
        // A drag that starts over a column is cancelled before the transfer or the saved models
        // are touched.
        if (isOverColumn(event)) {
            event.doit = false;
            return;
        }

        EditPartViewerTransfer emplyPartTransferInstance = EditPartViewerTransfer.getInstance();
        EditPartViewer viewer = getOutlineViewer();
        emplyPartTransferInstance.setViewer(viewer);
        List editParts = getOutlineViewer().getSelectedEditParts();
        emplyPartTransferInstance.setObject(editParts);
        saveDraggedModels(editParts);
    }

    /**
     * @see org.eclipse.swt.dnd.DragSourceListener#dragFinished(DragSourceEvent)
     */
    public void dragFinished(DragSourceEvent event) {
        // The transfer is a singleton, so it is cleared on every finish to keep a later drag from
        // seeing this viewer or these parts.
        EditPartViewerTransfer.getInstance().setObject(null);
        EditPartViewerTransfer.getInstance().setViewer(null);

        // refresh our selection
        if (event.doit) {
            // Relies on draggedModels having been set by dragStart.
            restoreSelection();

        } else {
            draggedModels = null;
        }
    }

    /**
     * Ensures that the Viewer's selection contains the EditParts representing the list of models in {@link #draggedModels}. This
     * method is called when a drag finishes with event.doit == true.
     */
    protected void restoreSelection() {
        List list = new ArrayList();
        for (int i = 0; i < draggedModels.size(); i++) {
            Object model = draggedModels.get(i);
            Object part = getOutlineViewer().getEditPartRegistry().get(model);
            // Models that no longer have an edit part are left out of the new selection.
            if (part != null) {
                list.add(part);
            }
        }
        getOutlineViewer().setSelection(new StructuredSelection(list));
        draggedModels = null;
    }

    /**
     * Saves the models the user was attempting to drag. This data can be used later to {@link #restoreSelection() restore} selection.
     *
     * @param list The EditParts being dragged.
     */
    protected void saveDraggedModels(List list) {
        draggedModels = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            EditPart part = (EditPart) list.get(i);
            draggedModels.add(part.getModel());
        }
    }

    protected AbstractOutlineViewer getOutlineViewer() {
        // The cast assumes the viewer given to the constructor is an AbstractOutlineViewer.
        return (AbstractOutlineViewer) super.getViewer();
    }

    @Override
    protected EditPartViewer getViewer() {
        return getOutlineViewer();
    }

}
