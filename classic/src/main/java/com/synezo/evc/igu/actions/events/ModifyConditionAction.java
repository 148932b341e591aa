/*
 * Edits the condition of an event case block with an expression builder dialog. The constructors
 * create a ModifyConditionOperation for the model, the block and either a given condition or the
 * block's current one. run shows the operation's first parameter in the dialog and executes the
 * operation through an OperationCommand that uses that dialog.
 */
package com.synezo.evc.igu.actions.events;

import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.events.ModifyConditionOperation;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;

/**
 * Modifies the condition of an event case block.
 */
public class ModifyConditionAction extends Action {


    private AbstractModel model;
    private EventCaseBlock eventCaseBlock;
    private AbstractExpressionItem condition;
    private ModifyConditionOperation operation;

    public ModifyConditionAction(final AbstractModel model, final EventCaseBlock eventCaseBlock, final AbstractExpressionItem condition) {

        this.model = model;
        this.eventCaseBlock = eventCaseBlock;
        this.condition = condition;
        // The operation is built once, so later changes to these fields do not reach it.
        this.operation = new ModifyConditionOperation(this.model, this.eventCaseBlock, this.condition);
    }

    public ModifyConditionAction(final AbstractModel model, final EventCaseBlock eventCaseBlock) {

        this.model = model;
        this.eventCaseBlock = eventCaseBlock;
        // Starts from the block's existing condition.
        this.condition = eventCaseBlock.getCondition();
        this.operation = new ModifyConditionOperation(this.model, this.eventCaseBlock, this.condition);
    }

    @Override
    public void run() {
        // The first parameter to show must be an OperationParameter whose value is an
        // AbstractExpressionItem; an empty list fails on get(0).
        List parametersToShow = this.operation.getParametersToShow();

        ExpressionBuilderDialog dialog = new ExpressionBuilderDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                this.getProject(), (AbstractExpressionItem) ((OperationParameter) parametersToShow.get(0)).getValue(), true, true);

        OperationCommand command = new com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand(this.operation);
        // The command is told to use the given dialog for its parameters.
        command.setCustomDialog(true);
        command.setParameterDialog(dialog);
        Application.commandStack.execute(command);
        // Hints are switched off once the command has been executed.
        GefUtilities.showHints = false;
    }

    public static String localize(String text) {
        // Looks the key up in the Operations bundle; an unknown key throws
        // MissingResourceException.
        return ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()).getString(text);
    }

    private EVCProjectModel getProject() {
        // Requires the model to be a GraphicalLook; any other model fails the cast when run opens
        // the dialog.
        return ((GraphicalLook) this.model).getProject();
    }
}
