package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.AbstractTransferDragSourceListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

/**
 * This listener handles transfer of the palette entry from the palette viewer to the
 * canvas.
 */
class PaletteDragSourceListener extends		AbstractTransferDragSourceListener {

	/** The models of the initially selected edit parts */
	private List savedModels;

		/**
	 * Creates a new PaletteDragSourceListener.
	 * 
	 * @param viewer
	 *            an EditPartViewer
	 */
	public PaletteDragSourceListener(EditPartViewer viewer) {
		// Uses the shared EditPartTransfer singleton as the default transfer.
		super(viewer, EditPartTransfer.getInstance());
	}
	
	/**
	 * Creates a new PaletteDragSourceListener.
	 * 
	 * @param viewer
	 *            an EditPartViewer
	 * @param transfer
	 *            a Transfer object
	 */
	public PaletteDragSourceListener(EditPartViewer viewer, Transfer transfer) {
		super(viewer, transfer);
	}

	/**
	 * @see org.eclipse.swt.dnd.DragSourceListener#dragSetData(DragSourceEvent)
	 */
	public void dragSetData(DragSourceEvent event) {
		// The data is the viewer's selected edit parts list as returned.
		event.data = getViewer().getSelectedEditParts();
	}

	/**
	 * @see org.eclipse.swt.dnd.DragSourceListener#dragStart(DragSourceEvent)
	 */
	public void dragStart(DragSourceEvent event) {
		// Source viewer and parts are set on the shared singleton at drag start. dragFinished
		// clears both, so none outlive the drag.
		EditPartTransfer.getInstance().setSourceViewer(getViewer());
		List parts = getViewer().getSelectedEditParts();
		EditPartTransfer.getInstance().setObject(parts);
		// Models are saved rather than edit parts. restoreSelection maps them back through the
		// edit part registry.
		saveSelection(parts);
	}

	/**
	 * @see org.eclipse.gef.dnd.AbstractTransferDragSourceListener#dragFinished(DragSourceEvent)
	 */
	public void dragFinished(DragSourceEvent event) {
		EditPartTransfer.getInstance().setObject(null);
		EditPartTransfer.getInstance().setSourceViewer(null);
		// The selection is restored only when the drag completed. Otherwise the saved models are
		// just dropped.
		if (event.doit)
			restoreSelection();
		else
			savedModels = null;
	}

	/**
	 * Restores the selection to its original settings.
	 */
	protected void restoreSelection() {
		List newEditParts = new ArrayList();
		// savedModels must be set, so restoreSelection must follow saveSelection or it throws.
		for (int i = 0; i < savedModels.size(); i++) {
			Object saved = savedModels.get(i);
			Object gp = getViewer().getEditPartRegistry().get(saved);
			// Models that no longer have an edit part are skipped. If none remain, the selection
			// is cleared.
			if (gp != null)
				newEditParts.add(gp);
		}
		getViewer().setSelection(new StructuredSelection(newEditParts));
		savedModels = null;
	}

	/**
	 * Saves the selection, so that it can be restored after the drag.
	 * 
	 * @param originalParts
	 *            The parts of the selection
	 */
	protected void saveSelection(List originalParts) {
		savedModels = new ArrayList();
		for (int i = 0; i < originalParts.size(); i++) {
			EditPart part = (EditPart) originalParts.get(i);
			savedModels.add(part.getModel());
		}
	}
}
