/*
 * Keeps one field control's dirty state in step with the requirement version. On each edit it
 * compares the control's text with the stored value of its named field, and enables the
 * new-version and save buttons when they differ.
 */
package com.synezo.evc.igu.main;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.siteXmlDef.Gui.model.requirements.FieldValue;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FieldTextModifyListener implements ModifyListener {
	final RequirementTabGroup owner;
	private final String fieldName;
	private final PText textField;

	FieldTextModifyListener(RequirementTabGroup group, String string, PText pText) {
		owner = group;
		fieldName = string;
		textField = pText;
	}

	public void modifyText(ModifyEvent e) {
		if (RequirementTabGroup.requirementOf(owner) != null) {
			FieldValue fieldValue = RequirementTabGroup.versionOf(owner).getField(fieldName);
			// A difference in this field is enough to mark the version dirty, so no other field is
			// checked on this path.
			if (!textField.getText().equals(fieldValue.getValue())) {
				RequirementTabGroup.setVersionDirty(owner, true);
				RequirementTabGroup.newVersionButtonOf(owner).setEnabled(true);
				RequirementTabGroup.saveButtonOf(owner).setEnabled(true);
			} else {
				RequirementTabGroup.setVersionDirty(owner, false);
				// The flag stays set while another field control still differs.
				for (String name : RequirementTabGroup.fieldControlsOf(owner).keySet()) {
					PComposite comp = RequirementTabGroup.fieldControlsOf(owner).get(name);
					// Every control in the map is rechecked, this one included; a control that is
					// not a PText must be a FontStyleComposite, or the cast fails.
					String text = comp instanceof PText ? ((PText) comp).getText() : ((FontStyleComposite) comp).k();
					if (!text.equals(RequirementTabGroup.versionOf(owner).getField(name).getValue())) {
						RequirementTabGroup.setVersionDirty(owner, true);
					}
				}
				// The buttons are disabled only when the owner reports no pending changes of any
				// kind.
				if (!RequirementTabGroup.hasPendingChangesOf(owner)) {
					RequirementTabGroup.newVersionButtonOf(owner).setEnabled(false);
					RequirementTabGroup.saveButtonOf(owner).setEnabled(false);
				}
			}
		}
	}

}
