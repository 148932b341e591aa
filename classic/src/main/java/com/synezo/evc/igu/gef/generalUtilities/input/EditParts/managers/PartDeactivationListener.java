/*
 * Calls the owning manager's bringDown when the edit part it listens to is deactivated.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;

class PartDeactivationListener extends EditPartListener.Stub {
  final BaseDirectEditManager owner;

  PartDeactivationListener(BaseDirectEditManager owner) {
    this.owner = owner;
  }

  public void partDeactivated(EditPart part) {
    this.owner.bringDown();
  }
}
