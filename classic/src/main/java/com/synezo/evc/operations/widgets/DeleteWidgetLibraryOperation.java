/*
 * Deletes a user widget library by running a RemoveWidgetLibraryOperation on it and then removing
 * it from the application's widgets manager. getRedoProperties merges this operation's redo
 * records with those of that inner operation.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

public class DeleteWidgetLibraryOperation extends AbstractUserWidgetsOperation
{
    RemoveWidgetLibraryOperation removeOperation;

    public DeleteWidgetLibraryOperation(AbstractModel model)
    {
        super(model);
        library = (UserWidgetLibrary) model;

    }

    public int doOperation(List<OperationParameter> parameterList)
    {
        if(!isNoteEnabled())
        {
            return 2;
        }

        removeOperation = new RemoveWidgetLibraryOperation(library);
        // The inner operation gets an empty parameter list, and its return code is not checked.
        removeOperation.doOperation(new ArrayList<OperationParameter>());
        ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().removeUserWidgetLibrary(library);
        return 0;
    }

    public List getParametersToShow()
    {
        return new ArrayList();
    }

    public String getDescription()
    {
        return "";
    }

    public int getType()
    {
        return 1;
    }

    public List<PropertyChangeRecord> getRedoProperties()
    {
        // removeOperation is set only by a doOperation that passed the edit check, so that call
        // must happen before this one.
        List<PropertyChangeRecord> list = new ArrayList<PropertyChangeRecord>();
        list.addAll(super.getRedoProperties());
        list.addAll(removeOperation.getRedoProperties());
        return list;
    }
}
