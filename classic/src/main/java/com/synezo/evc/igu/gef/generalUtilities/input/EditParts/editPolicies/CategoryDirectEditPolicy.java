/*
 * Turns a direct-edit request on a category attribute into a SetValueCommand. It first gathers the
 * category's values: the runtime VALUE property while preview is active, the defaults otherwise.
 * It then reads the new text from the cell editor's FontStyleComposite control. A command is built
 * only when a cell editor exists and that list is not empty; otherwise null is returned and GEF
 * runs nothing.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands.SetValueCommand;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.runtimeinfo.AttributeValueModel;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

public class CategoryDirectEditPolicy extends DirectEditPolicy
{
    AttributeValueModel valueModel;
    public CategoryDirectEditPolicy(AttributeValueModel model)
    {
        super();
        valueModel = model;
    }

    /**
     * Always reports true, whatever the model holds.
     */
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    protected Command getDirectEditCommand(DirectEditRequest request)
    {
        List<String> possibilities = new ArrayList<String>();
        // Forms that are not a CategoryItem leave the list empty, so no command is produced for
        // them.
        if(valueModel.getForm() instanceof CategoryItem)
        {
            if (GefHelpers.isPreviewActive())
                possibilities.addAll( (List<String>) ((CategoryItem) valueModel.getForm()).getProperty(MutablePropertyType.VALUE).getValue());
            else
                possibilities.addAll( ((CategoryItem)valueModel.getForm()).getDefaultValue());
        }
        SetValueCommand cmd = null;
        if (request.getCellEditor() != null)
        {
            // The cell editor's control must be a FontStyleComposite for this cast to hold.
            FontStyleComposite cellControl = (FontStyleComposite) request.getCellEditor().getControl();
            String newText = cellControl.getValue();
            // The list only decides whether a command is made; newText is passed on without being
            // matched against it.
            if(possibilities.size() > 0)
            {
                cmd = new SetValueCommand(valueModel, newText);
            }
        }
        return cmd;
    }

    /**
     * Left empty, so the figure shows no live value while the user is still editing.
     */
    @Override
    protected void showCurrentEditValue(DirectEditRequest request)
    {
    }


}
