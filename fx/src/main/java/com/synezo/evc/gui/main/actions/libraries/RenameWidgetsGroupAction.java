package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.libraries.renames.WidgetGroupRename;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class RenameWidgetsGroupAction extends LibraryAction
{

    public static String ID =
        "com.synezo.evc.igu.actions.RenameWidgetsGroupAction";

    private WidgetGroup group;

    public RenameWidgetsGroupAction(ModelElement element)
    {
        // The element must be a WidgetGroup, or the cast throws ClassCastException. The action
        // is bound to the library that owns the group's category.
        super(((WidgetGroup) element).getCategory().getLibrary());
        setID(ID);
        group = (WidgetGroup) element;
    }

    @Override
    public ActionStatus run()
    {
        // The new name comes from the NAME parameter.
        WidgetGroupRename command = new WidgetGroupRename(
                group,
                params.getValue(
                        String.class,
                        ParameterKeyType.NAME.name()));

        // The owning library is cast to CustomWidgetLibrary, so the group must belong to a user
        // library. The rename runs through the command stack inside a LibraryCommand.
        return Application.instance.getCommandStack().execute(
                new LibraryCommand(
                        command,
                        (CustomWidgetLibrary) group.getCategory().getLibrary()));
    }

    @Override
    public String getMenuLabel()
    {
        return "properties";
    }

    @Override
    public MetricActionNames getMetricName()
    {
        return MetricActionNames.RENAME_WIDGETS_GROUP;
    }

}
