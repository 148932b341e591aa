/*
 * Keeps a RequirementDialog's test-changed flag and new-version button in step with its test
 * field. Text that differs from the stored TEST value sets the flag and enables the button.
 * Matching text clears the flag, and disables the button only if isAnyChanged reports no other
 * change. Nothing happens without a requirement.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class TestFieldModifyListener implements ModifyListener {

	final RequirementDialog owner;
	TestFieldModifyListener(RequirementDialog owner) {
		this.owner = owner;
	}

	public void modifyText(ModifyEvent e) {
		if (RequirementDialog.getRequirement(owner)!=null){
			if (!RequirementDialog.getTestText(owner).getText().equals(RequirementDialog.getRequirementVersion(owner).getFixFieldValue(RequirementFixField.TEST))){
				RequirementDialog.setTestChanged(owner, true);
				RequirementDialog.getNewVersionButton(owner).setEnabled(true);
			}else {
				RequirementDialog.setTestChanged(owner, false);
				if (!RequirementDialog.isAnyChanged(owner))
					RequirementDialog.getNewVersionButton(owner).setEnabled(false);
			}
		}
	}

}
