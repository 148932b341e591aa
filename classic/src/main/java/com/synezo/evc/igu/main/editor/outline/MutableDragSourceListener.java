/*
 * Lets the outline start a drag only when exactly one outline item is selected and its model holds
 * at least one property, and publishes that edit part through the shared tree edit part transfer.
 * dragStart cancels drags that begin over a tree column or that find no such part, then stores the
 * part with setObject2. dragFinished clears the stored part again. dragSetData recomputes the part
 * from the current selection instead of reading the transfer.
 */
package com.synezo.evc.igu.main.editor.outline;

import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.pcontrols.pcolumn.Column;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.Iterator;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.AbstractTransferDragSourceListener;
import org.eclipse.swt.dnd.DragSourceEvent;

public class MutableDragSourceListener extends AbstractTransferDragSourceListener {

    public MutableDragSourceListener(AbstractOutlineViewer viewer) {
        super(viewer, TreeEditPartTransfer.getInstance());
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.gef.dnd.AbstractTransferDragSourceListener#dragFinished(org.eclipse.swt.dnd.DragSourceEvent)
     */
    @Override
    public void dragFinished(DragSourceEvent event) {
        // Runs whether the drag succeeded or was cancelled, so no part stays in the transfer once
        // the drag ends.
        TreeEditPartTransfer.getInstance().setObject2(null);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.gef.dnd.AbstractTransferDragSourceListener#dragSetData(org.eclipse.swt.dnd.
     * DragSourceEvent)
     */
    @Override

    public void dragSetData(DragSourceEvent event) {
        event.data = getDraggedPart();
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

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.gef.dnd.AbstractTransferDragSourceListener#dragStart(org.eclipse.swt.dnd.DragSourceEvent
     * )
     */
    @Override
    public void dragStart(DragSourceEvent event) {
        // A drag that begins inside any column's bounds is cancelled before anything is stored in
        // the transfer.
        if (isOverColumn(event)) {
            event.doit = false;
            return;
        }

        Object draggedPart = getDraggedPart();
        if (draggedPart == null) {
            event.doit = false;
        }
        // Stored even when null, which also clears a part left from an earlier drag; in that case
        // the drag has already been cancelled above.
        TreeEditPartTransfer.getInstance().setObject2(draggedPart);
    }

    protected Object getDraggedPart() {
        // Empty selections and multi-selections give null, so selecting two items and dragging
        // cancels the drag.
        if (getOutlineViewer().getSelectedEditParts().size() == 1) {
            EditPart ea = (EditPart) getOutlineViewer().getSelectedEditParts().get(0);
            if (ea instanceof OutlineItemEditPart && hasMutables(((OutlineItemEditPart) ea).getAbstractModel())) {
                return ea;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private boolean hasMutables(AbstractModel ei) {
        // Models that are not PropertyHolders count as having no mutables.
        if (ei instanceof PropertyHolder && !((PropertyHolder) ei).getProperties().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    protected AbstractOutlineViewer getOutlineViewer() {
        return (AbstractOutlineViewer) super.getViewer();
    }

    @Override
    protected EditPartViewer getViewer() {
        return getOutlineViewer();
    }
}
