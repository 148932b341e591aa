/*
 * Copies the tab combo's text into the owner's selected tab id when the text changes. The copy
 * happens only if the text differs from the current id, updating is enabled and the combo is
 * enabled.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class EnabledTextModifyListener implements ModifyListener {
	final TabbedBoxCompo owner;

	EnabledTextModifyListener(TabbedBoxCompo owner) {
		this.owner = owner;
	}

	public void modifyText(ModifyEvent e) {
		if (!TabbedBoxCompo.getSelectedTabId(this.owner).equals(TabbedBoxCompo.getTabCombo(this.owner).getText2())
				&& TabbedBoxCompo.isUpdatingEnabled(this.owner) && TabbedBoxCompo.getTabCombo(this.owner).isEnabled()) {
			TabbedBoxCompo.setSelectedTabId(this.owner, TabbedBoxCompo.getTabCombo(this.owner).getText2());
			// An empty id is still stored but fires no "Operation" event. getSelectedTabId must
			// not return null, since equals is called on it above.
			if (!TabbedBoxCompo.getSelectedTabId(this.owner).equals("")) {
				this.owner.firePropertyChange("Operation", null, null);
			}
		}
	}
}
