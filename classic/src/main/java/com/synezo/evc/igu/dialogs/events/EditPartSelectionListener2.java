/*
 * Keeps the owning item event composite's container part in step with the editor selection. It
 * reads the outline selection and falls back to the page viewer's selection when the outline has
 * none. It hands over a part only when exactly one remains, directly or after nested parts are
 * resolved.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Listener used to set model and expression item, when target editPart is
 * selected
 * 
 */

class EditPartSelectionListener2 implements ISelectionChangedListener {

	final ItemEventComposite owner;

	EditPartSelectionListener2(ItemEventComposite itemEventComposite) {
		owner = itemEventComposite;
	}

	public void selectionChanged(SelectionChangedEvent arg0) {

		List<EditPart> selectedParts = owner.getContainerViewer().getOutline().getSelectedEditParts();

		if (selectedParts.size() == 0)
			selectedParts = owner.getContainerViewer()
					.getPageViewer().getSelectedEditParts();

		// The part is passed only while the owner is enabled and visible, so a hidden or disabled
		// composite ignores selection changes.
		if (selectedParts.size() == 1) {
			if (owner.isEnabled() && owner.isVisible()) {
				owner.setContainerPart(selectedParts
						.get(0));
			}

		} else {
			// A selection of several parts, or an empty one, is reduced with
			// resolveNestedSelection; only a single resulting part is used, otherwise nothing
			// changes.
			List<EditPart> l = EditPartGroupUtils
					.resolveNestedSelection(selectedParts);

			if (l.size() == 1) {
				if (owner.isEnabled() && owner.isVisible()) {
					owner.setContainerPart(l.get(0));
				}
			}
		}

	}
}
