package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
*    Inner listener of the dialog of requirement dialog <code>RequirementDialog</code>.
*    Listens to changes of the test scenario description box, controlling
*    the activation and deactivation of the new version button.
*
*/
class TestScenarioTextListener implements ModifyListener {
  private RequirementDialog owner;

  TestScenarioTextListener(RequirementDialog owner) {
    this.owner = owner;
  }

  public void modifyText(ModifyEvent arg0) {
    // Does nothing while no requirement is loaded. Text differing from the version's test
    // scenarios enables the new-version button. When they match, the button is disabled only if
    // checkChanges reports no other pending change.
    if (RequirementDialog.getRequirement(owner) != null) {
      if (!RequirementDialog.getTestText(owner).getText().equals(RequirementDialog.getRequirementVersion(owner).getTestScenarios())) {
        RequirementDialog.setFitCriteriaChanged(owner, true);
        RequirementDialog.getNewVersionButton(owner).setEnabled(true);
      }
      else {
        RequirementDialog.setFitCriteriaChanged(owner, false);
        if (!RequirementDialog.checkChanges(owner)) {
          RequirementDialog.getNewVersionButton(owner).setEnabled(false);
        }
      }
    }

  }
}
