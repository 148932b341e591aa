/*
 * Compares the type chosen in the RequirementDialog's combo with the TYPE fix field of the current
 * requirement version. When they differ, it marks the source as changed and enables the
 * new-version button.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TypeFieldModifyListener implements ModifyListener {
	final RequirementDialog owner;

	TypeFieldModifyListener(RequirementDialog requirementDialog) {
		owner = requirementDialog;
	}

	public void modifyText(ModifyEvent event) {
        if (!RequirementDialog.getTypeCombo(owner).getSelectedText().equals(RequirementDialog.getRequirementVersion(owner).getFixFieldValue(RequirementFixField.TYPE))) {
            RequirementDialog.setSourceChanged(owner, true);
            RequirementDialog.getNewVersionButton(owner).setEnabled(true);
        } else {
            RequirementDialog.setSourceChanged(owner, false);
            // When the type matches again, the button is disabled only if isAnyChanged reports no
            // other change, so reverting the type alone keeps it enabled for other pending edits.
            if (!RequirementDialog.isAnyChanged(owner)) {
                RequirementDialog.getNewVersionButton(owner).setEnabled(false);
            }
        }
    }
}
