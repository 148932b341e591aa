package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.AbstractTransferDragSourceListener;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * A FolderDragSourceListener is a drag source listener that drags a single
 * selected folder edit part through the {@link FolderTransfer}.
 */
public class FolderDragSourceListener extends AbstractTransferDragSourceListener {
    
	/**
     * Initializes this listener with the given EditPartViewer and the FolderTransfer.
     * @param viewer the source viewer
     */
    public FolderDragSourceListener(EditPartViewer viewer) {
        super(viewer, FolderTransfer.getInstance());
    }

    /**
     * Clears the dragged object.
     */
    public void dragFinished(DragSourceEvent event) {
        // Cleared so a finished or cancelled drag leaves nothing for
        // FolderPaletteDropListener.isEnabled to accept.
        FolderTransfer.getInstance().setDraggedObject(null);
    }

    /**
     * @see org.eclipse.gef.dnd.AbstractTransferDragSourceListener#dragSetData(org.eclipse.swt.dnd.DragSourceEvent)
     */
    public void dragSetData(DragSourceEvent event) {
        // The data is the edit part object itself, which SimpleObjectTransfer passes only within
        // this process.
        event.data = getDragSourceObject();
    }

    /**
     * @see org.eclipse.gef.dnd.AbstractTransferDragSourceListener#dragStart(org.eclipse.swt.dnd.DragSourceEvent)
     */
    public void dragStart(DragSourceEvent event) {
        Object dragSrc = getDragSourceObject();
        if (dragSrc == null) {
            // The drag is cancelled, yet the transfer is still set below, to null.
            event.doit = false;
        }
        FolderTransfer.getInstance().setDraggedObject(dragSrc);
    }

    /**
     * Returns the source of the drag event.
     * @return the source of the drag event
     */
    protected Object getDragSourceObject() {
        // Only a single selected FolderEditPart can be dragged; a multiple selection or any other
        // part type returns null and cancels the drag.
        if (getViewer().getSelectedEditParts().size() == 1) {
            EditPart nodeEP = (EditPart) getViewer()
                .getSelectedEditParts().get(0);
            if(nodeEP instanceof FolderEditPart){
                return nodeEP;
            }
        }
        return null;
    }
}
