/*
 * Tracks whether a requirement dialog's text field differs from the stored requirement version,
 * and drives the dialog's modified flag and new-version button. Nothing happens while no
 * requirement is loaded. A differing text sets modified and enables the button. A matching text
 * rescans the custom fields and lets isAnyChanged decide whether to disable the button.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.ptext.PText;
import com.synezo.siteXmlDef.Gui.model.requirements.FieldValue;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FieldModifyListener implements ModifyListener {

    final RequirementDialog owner;
    private final String fieldName;
    private final PText textField;

    FieldModifyListener(RequirementDialog dialog, String s, PText ptext) {
        this.owner = dialog;
        this.fieldName = s;
        this.textField = ptext;
    }

    public void modifyText(ModifyEvent modifyevent) {
        if (RequirementDialog.getRequirement(owner) != null) {
            FieldValue requirementfieldvalue = RequirementDialog.getRequirementVersion(owner).getField(this.fieldName);
            // Text equal to the stored value counts as unmodified; for example, typing a character
            // and then deleting it goes through the else branch.
            if (!this.textField.getText().equals(requirementfieldvalue.getValue())) {
                owner.modified = true;
                RequirementDialog.getNewVersionButton(owner).setEnabled(true);
            } else {
                // Matching text clears modified unless another custom field still differs. The
                // button is disabled only if no other field still differs.
                owner.modified = false;
                for (String key : RequirementDialog.getCustomFieldTexts(owner).keySet()) {
                    if (!RequirementDialog.getCustomFieldTexts(owner).get(key).getText().equals(
                            RequirementDialog.getRequirementVersion(owner).getField(key).getValue()))
                        owner.modified = true;
                }
                if (!RequirementDialog.isAnyChanged(this.owner)) {
                    RequirementDialog.getNewVersionButton(owner).setEnabled(false);
                }
            }
        }
    }
}
