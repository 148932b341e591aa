/*
 * Keeps the new-version button of a RequirementDialog in step with the comments text. On every
 * edit it compares the text with the stored COMMENTS fix field of the current requirement version
 * and records whether they differ.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CommentsModifyListener
    implements ModifyListener
{
  final RequirementDialog owner;

  CommentsModifyListener(RequirementDialog dialog)
  {
    this.owner = dialog;
  }

  public void modifyText(ModifyEvent e)
  {
    // Does nothing until the dialog has a requirement loaded.
    if (RequirementDialog.getRequirement(this.owner) != null)
    {
      String value = RequirementDialog.getCommentsText(this.owner).getText();
      if (!value.equals(RequirementDialog.getRequirementVersion(this.owner).getFixFieldValue(RequirementFixField.COMMENTS)))
      {
        RequirementDialog.setCommentsChanged(this.owner, true);
        RequirementDialog.getNewVersionButton(this.owner).setEnabled(true);
      }
      else
      {
        RequirementDialog.setCommentsChanged(this.owner, false);
        // Going back to the stored text disables the button only if no other field is marked
        // changed, so one reverted field cannot hide edits made elsewhere.
        if (!RequirementDialog.isAnyChanged(this.owner))
        {
          RequirementDialog.getNewVersionButton(this.owner).setEnabled(false);
        }
      }
    }
  }
}
