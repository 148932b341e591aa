package com.synezo.evc.gui.main.actions.commentable;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.dialogs.requirements.RequirementDialogPane;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.commentables.requirements.ModifyRequirementOperation;
import com.synezo.evc.operations.commentables.requirements.SaveRequirementOperation2;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.usernote.UserSession;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.util.List;

/**
 * Edits the first selected item as a requirement, in MODIFY mode of the requirement dialog.
 */
public class ModifyRequirementAction extends ItemsAction {

    public ModifyRequirementAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionStatus run() {
        // the save operation, which takes the dialog's fields and category into the new version
        ModifyRequirementOperation operation =
            new SaveRequirementOperation2(items.get(0));
        operation.getSettings().put(
            ParameterKeyType.TYPE.name(), RequirementDialogPane.RequirementDialogType.MODIFY);
        // The same item is both the operation target and the REQUIREMENT parameter.
        operation.getSettings().put(
            ParameterKeyType.REQUIREMENT.name(), items.get(0));
        // the author the dialog shows, as for a new requirement: the signed-in user, or none
        operation.getSettings().put(ParameterKeyType.AUTHOR.name(),
            UserSession.getInstance().isSignedIn() ? UserSession.getInstance().getUser().getName() : "");

        return Application.instance.getCommandStack().execute(new CompoundCommand(operation));
    }

    @Override
    public boolean isAvailable() {
        // A Requirement2 is always editable here. Any other item must be a CanvasComponentModel, and it is
        // available only when isEditable() is true.
        if (items.get(0) instanceof Requirement2) {
            return true;
        }
        if (((CanvasComponentModel) items.get(0)).isContentEditable()) {
            return true;
        }
        return false;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("ModifyRequirementAction.name");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
