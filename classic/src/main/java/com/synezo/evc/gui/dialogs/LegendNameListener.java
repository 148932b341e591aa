/*
 * Keeps the requirement dialog's custom-field change flag and its new-version button in step with
 * the legend text. Each time the text changes, the entry is compared with the name of the
 * requirement's current legend, and a difference marks the field changed and enables the button. A
 * match clears the flag, and the button is disabled only if isAnyChanged reports no other change.
 * Nothing happens while the dialog has no requirement or the widget text is null.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class LegendNameListener implements ModifyListener {
	final RequirementDialog owner;

	LegendNameListener(RequirementDialog owner) {
		this.owner = owner;
	}

	public void modifyText(ModifyEvent e) {
		if (RequirementDialog.getRequirement(owner) != null && RequirementDialog.getLegendWidget(owner).getText2() != null) {

			// With no legend set, any non-empty text counts as a change and an empty entry counts
			// as unchanged.
			if (RequirementDialog.getRequirement(owner).getLegend() == null) {
				if (!RequirementDialog.getLegendWidget(owner).getText2().equals("")) {
					RequirementDialog.setCustomFieldsChanged(owner, true);
					RequirementDialog.getNewVersionButton(owner).setEnabled(true);
				}else{
					RequirementDialog.setCustomFieldsChanged(owner, false);
					if(!RequirementDialog.isAnyChanged(owner)){
						RequirementDialog.getNewVersionButton(owner).setEnabled(false);
					}
				}
			}else if (RequirementDialog.getLegendWidget(owner).getText2().equals(RequirementDialog.getRequirement(owner).getLegend().getName())) {
				RequirementDialog.setCustomFieldsChanged(owner, false);
				if(!RequirementDialog.isAnyChanged(owner)){
					RequirementDialog.getNewVersionButton(owner).setEnabled(false);
				}
			}else{
				RequirementDialog.setCustomFieldsChanged(owner, true);
				RequirementDialog.getNewVersionButton(owner).setEnabled(true);
			}
		}


	}

}
