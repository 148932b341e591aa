/*
 * Reacts to edits in a RequirementDialog's type combo by comparing its text with the type of the
 * current requirement version. A difference marks the source as changed and enables the
 * new-version button. A match clears that flag, and the button is disabled only when checkChanges
 * returns false.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

//--------------------------------[ Class ]---------------------------------

class TypeTextModifyListener implements ModifyListener {

    final RequirementDialog owner;

    TypeTextModifyListener(RequirementDialog owner) {
        this.owner = owner;
    }

    public void modifyText(ModifyEvent e) {
        if (!RequirementDialog.getTypeCombo(owner).getText().equals(RequirementDialog.getRequirementVersion(owner).getType())) {
            RequirementDialog.setSourceChanged(this.owner, true);
            RequirementDialog.getNewVersionButton(this.owner).setEnabled(true);
        } else {
            RequirementDialog.setSourceChanged(this.owner, false);
            if (!RequirementDialog.checkChanges(this.owner)) {
                RequirementDialog.getNewVersionButton(this.owner).setEnabled(false);
            }
        }
    }
}
