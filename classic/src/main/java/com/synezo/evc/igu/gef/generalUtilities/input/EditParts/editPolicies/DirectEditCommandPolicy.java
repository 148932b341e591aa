/*
 * Supplies the navigation and move commands for radio buttons. Both commands are built on the
 * host, which must be a RadioButtonEditPart whose model is a RadioButtonDataView, or the casts
 * throw.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.igu.gef.form.RadioButtonEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands.RadioButtonSelectCommand;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.model.actions.RadioButtonDataView;

import org.eclipse.gef.commands.Command;

public class DirectEditCommandPolicy extends NavigationEditPolicy {

  @Override
  public Command getNavigationCommand(NavigationContext call) {
    RadioButtonEditPart part = (RadioButtonEditPart) call.getHost();

    // Every navigation request yields a select command for the host radio button, whether or not
    // it is editable.
    return new RadioButtonSelectCommand(part);
  }

  @Override
  public Command getMoveCommand(NavigationContext call) {
    // A move selects the button only when its model is editable; otherwise no command is returned.
    if (((RadioButtonDataView) call.getHost().getModel()).isEditable()) {
      return this.getNavigationCommand(call);
    } else {
      return null;
    }
  }
}
