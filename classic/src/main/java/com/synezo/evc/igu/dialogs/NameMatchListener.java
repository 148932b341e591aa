/*
 * Reacts to edits of the requirement name, but only when a requirement is loaded. A name that
 * differs from the current version's name marks a change and enables the new-version button.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

	class NameMatchListener implements ModifyListener
	{
		final RequirementDialog dialog;

		NameMatchListener(final RequirementDialog dialog)
		{
			this.dialog = dialog;
		}
		
        public void modifyText(final ModifyEvent e)
        {
            if (RequirementDialog.getRequirement(dialog) != null)
            {
                if (!RequirementDialog.getNameText(dialog).getText().equals(RequirementDialog.getRequirementVersion(dialog).getName()))
                {
                    RequirementDialog.setTypeChanged(dialog, true);
                    RequirementDialog.getNewVersionButton(dialog).setEnabled(true);
                }
                else
                {
                    RequirementDialog.setTypeChanged(dialog, false);
                    // Restoring the original name disables the button only if checkChanges reports
                    // no other change, so edits elsewhere keep it enabled.
                    if (!RequirementDialog.checkChanges(dialog))
                    {
                    	RequirementDialog.getNewVersionButton(dialog).setEnabled(false);
                    }
                }
            }
        }
	}
