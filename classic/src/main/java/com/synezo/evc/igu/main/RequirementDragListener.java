/*
 * Supplies the drag source for requirements. A drag starts only when the first selected tree item
 * holds a RequirementModel; its current version is stored in the shared RequirementTransfer,
 * handed over as drag data and cleared when the drag finishes.
 */
package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import org.eclipse.jface.util.TransferDragSourceListener;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.TreeItem;

class RequirementDragListener implements TransferDragSourceListener{
	final RequirementsPanel owner;

	RequirementDragListener(RequirementsPanel panel) {
		owner = panel;
	}

	public Transfer getTransfer() {
		return RequirementTransfer.getInstance();
	}

	public void dragFinished(DragSourceEvent event) {
		RequirementTransfer.getInstance().setModel(null);
	}
	
	private RequirementVersionModel getSelectedVersion() {
		TreeItem[] selection = RequirementsPanel.getTable(owner).getTree().getSelection();
		// Only the first selected item is considered; any other data type yields null.
		if (selection.length > 0) {
			if (selection[0].getData() instanceof RequirementModel)
				return ((RequirementModel)selection[0].getData()).getCurrent();
		}
		return null;
	}

	public void dragSetData(DragSourceEvent event) {
		event.data = getSelectedVersion();
	}

	public void dragStart(DragSourceEvent event) {
		RequirementVersionModel version = getSelectedVersion();
		if (version == null) {
			event.doit = false;
		}
		// When the drag is cancelled, the transfer's model is set to null.
		RequirementTransfer.getInstance().setModel(version);
	}
	
}
