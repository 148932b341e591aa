/*
 * Turns a direct-edit request into a ChangeValueCommand. The command carries the cell editor's
 * current value, cast to String, and an auto-exit flag. The three public overrides only delegate
 * to DirectEditPolicy, so request handling is unchanged.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands.ChangeValueCommand;
import com.synezo.evc.runtimeinfo.AttributeValueModel;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

public class TextDirectEditPolicy extends DirectEditPolicy
{
    AttributeValueModel valueModel;

    public TextDirectEditPolicy(AttributeValueModel model)
    {
        super();
        valueModel = model;
    }

    @Override
    public boolean understandsRequest(Request request)
    {
        return super.understandsRequest(request);
    }

    @Override
    public EditPart getTargetEditPart(Request request)
    {
        return super.getTargetEditPart(request);
    }

    @Override
    public Command getCommand(Request request)
    {
        return super.getCommand(request);
    }

    @Override
    protected Command getDirectEditCommand(DirectEditRequest request)
    {
        // Auto-exit stays true only when the cell editor is no longer activated. A commit while
        // the editor is still active gives false.
        boolean autoExit = true;
        
        if (request.getCellEditor().isActivated())
        {
            autoExit = false;
        }
        // The cell editor's value must be a String for this cast to succeed.
        ChangeValueCommand cmd = new ChangeValueCommand(valueModel, (String) request.getCellEditor().getValue(), autoExit);

        return cmd;
    }

    /**
     * Left empty, so no in-progress value is echoed onto the figure.
     */
    @Override
    protected void showCurrentEditValue(DirectEditRequest request)
    {
    }

}
