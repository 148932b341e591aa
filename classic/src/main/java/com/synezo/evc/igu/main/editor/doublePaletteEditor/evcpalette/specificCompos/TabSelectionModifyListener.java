/*
 * Reacts to changes in the tabbed box's tab combo. It records the chosen tab user id and fires an
 * "Operation" change, but only for real user choices.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TabSelectionModifyListener implements ModifyListener {
	final TabbedBoxCompo tabbedBoxCompo;

	TabSelectionModifyListener(TabbedBoxCompo tabbedBoxCompo) {
		this.tabbedBoxCompo = tabbedBoxCompo;
	}

	@Override
	public void modifyText(ModifyEvent event) {
		// Three checks must pass: the combo text differs from the recorded id, updatingEnabled is
		// true (setLook sets it false while repopulating the combo), and the combo is enabled
		// (setLooks disables it for multiple selections).
		if (!TabbedBoxCompo.getSelectedTabId(tabbedBoxCompo).equals(TabbedBoxCompo.getTabCombo(tabbedBoxCompo).getText2()) && TabbedBoxCompo.isUpdatingEnabled(tabbedBoxCompo) && TabbedBoxCompo.getTabCombo(tabbedBoxCompo).isEnabled()) {
			TabbedBoxCompo.setSelectedTabId(tabbedBoxCompo, TabbedBoxCompo.getTabCombo(tabbedBoxCompo).getText2());
			// An empty id is recorded but fires no operation.
			if (!TabbedBoxCompo.getSelectedTabId(tabbedBoxCompo).equals("")) {
				tabbedBoxCompo.firePropertyChange("Operation", null, null);
			}
		}
	}
}
