/*
 * Keeps the export dialog's preview in sync with its combo: whenever the combo text changes, the
 * entry at the selected index is shown, and nothing happens when no entry is selected (index -1).
 */
package com.synezo.evc.igu.dialogs.customComponents;

import com.synezo.evc.model.customComponents.CustomComponent;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ExportComboListener implements ModifyListener {
	final ExportCustomComponentDialog dialog;

	ExportComboListener(ExportCustomComponentDialog dialog) {
		this.dialog = dialog;
	}

	public void modifyText(ModifyEvent e) {
		if (this.dialog.getCombo().getSelectionIndex() != -1) {
			this.dialog.preview.setComponent((CustomComponent) this.dialog.getComponentList().get(this.dialog.getCombo().getSelectionIndex()));
		}
	}
}
