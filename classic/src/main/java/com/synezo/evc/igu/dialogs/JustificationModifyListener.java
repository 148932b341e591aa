/*
 * Keeps the owner's version-changed flag and New Version button in step with the justification
 * text. When a requirement is loaded and the text differs from the current version's
 * justification, both are set; when it matches again, the flag clears and the button is disabled
 * only if checkChanges reports no other change.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class JustificationModifyListener implements ModifyListener
{
  final RequirementDialog owner;

JustificationModifyListener(RequirementDialog o)
  {
    owner = o;
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
   */
  public void modifyText(ModifyEvent e)
  {
    if(RequirementDialog.getRequirement(owner) != null)
    {
      if(!RequirementDialog.getJustificationText(owner).getText().equals(RequirementDialog.getRequirementVersion(owner).getJustification()))
      {
        RequirementDialog.setVersionChanged(owner, true);
        RequirementDialog.getNewVersionButton(owner).setEnabled(true);
      }
      else
      {
        RequirementDialog.setVersionChanged(owner, false);

        if(!RequirementDialog.checkChanges(owner))
        {
          RequirementDialog.getNewVersionButton(owner).setEnabled(false);
        }
      }
    }
  }
}
