/*
 * Renames a widget library through the application command stack. The action is offered only for
 * user libraries of type CustomWidgetLibrary. Running it reads the new name from the NAME
 * operation parameter and builds a LibraryRename. It then runs that rename inside a
 * LibraryCommand, so the rename goes through the stack's execute path rather than touching the
 * model directly.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.libraries.renames.LibraryRename;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class ChangeLibraryNameAction extends LibraryAction
{
    public static String ID =
        "com.synezo.evc.igu.actions.ChangeLibraryNameAction";

    public ChangeLibraryNameAction(ModelElement element)
    {
        super(element);
        setID(ID);
    }

    @Override
    public boolean isAvailable()
    {
        // Both checks must pass: the base availability check and a library of type
        // CustomWidgetLibrary. Any other library kind makes the action unavailable, and so does no
        // library at all, because instanceof is false for null.
        if (super.isAvailable()
                && getLibrary() instanceof CustomWidgetLibrary)
        {
            return true;
        }
        return false;
    }

    @Override
    public ActionStatus run()
    {
        OperationParameters params = getParams();
        // The name is taken from the parameters under the NAME key and passed on as it is, so a
        // missing value reaches LibraryRename as null.
        LibraryRename command = new LibraryRename(
                getLibrary(),
                params.getValue(
                        String.class,
                        ParameterKeyType.NAME.name()));
        return Application.instance.getCommandStack().execute(
                new LibraryCommand(
                        command,
                        getLibrary()));
    }

    @Override
    public String getMenuLabel()
    {
        return Messages.getMessage("AddWidgetLibraryAction.0");
    }

    @Override
    public MetricActionNames getMetricName()
    {
        return MetricActionNames.RENAME_WIDGET_LIBRARY;
    }
}
