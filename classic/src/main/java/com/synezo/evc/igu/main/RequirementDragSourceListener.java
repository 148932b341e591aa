package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Drags the current version of the requirement selected in the requirements composite's tree
 * through RequirementTransfer, where the drop targets read it.
 */
class RequirementDragSourceListener implements DragSourceListener {
	final RequirementsComposite owner;

	RequirementDragSourceListener(RequirementsComposite owner) {
		this.owner = owner;
	}

	/**
	 * Clears the transferred model after every drag, whether or not it was dropped.
	 */
	public void dragFinished(DragSourceEvent event) {
		RequirementTransfer.getInstance().setModel(null);
	}

	/**
	 * Only the first selected row counts; null when nothing is selected or it is not a
	 * requirement row.
	 */
	private RequirementVersionModel getSelectedVersion() {
		TreeItem[] selection = RequirementsComposite.getTable3(owner).getSelection();
		if (selection.length > 0 && selection[0].getData() instanceof RequirementModel) {
			return ((RequirementModel) selection[0].getData()).getCurrent();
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
		RequirementTransfer.getInstance().setModel(version);
	}
}
