/*
 * Records which graphical look is selected in the outline viewer, storing both its edit part and
 * its model on the owner. A direct single selection is tried first; otherwise the selection is
 * passed through EditPartGroupUtils.resolveNestedSelection and checked again. When neither check
 * yields exactly one look, the previous selection on the owner is left unchanged.
 */
package com.synezo.evc.igu.dialogs.events.viewer;

import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class SelectedLookListener implements ISelectionChangedListener {

	final OutlineViewerComposite owner;

	SelectedLookListener(OutlineViewerComposite outer) {
		owner = outer;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		List<EditPart> selectedEParts =
				OutlineViewerComposite.outlineViewerOf(owner).getSelectedEditParts();

		// If there is a single selected look, remember it
		if (selectedEParts.size() == 1
				&& selectedEParts.get(0).getModel() instanceof GraphicalLook) {
			owner.setSelectedPart(owner, selectedEParts.get(0));
			owner.selectedModel =
					(GraphicalLook) selectedEParts.get(0).getModel();
		} else {
			// Handles selections that do not directly hold a single look: the nested-selection
			// helper may reduce them to one.
			selectedEParts =
					EditPartGroupUtils.resolveNestedSelection(selectedEParts);

			if (selectedEParts.size() == 1
					&& selectedEParts.get(0).getModel() instanceof GraphicalLook) {
				owner.setSelectedPart(owner, selectedEParts.get(0));
				owner.selectedModel =
						(GraphicalLook) selectedEParts.get(0).getModel();
			}
		}
	}
}
