/*
 * Moves a widget of a user widget library to a target group and position, both taken from the
 * action parameters. The move runs as a WidgetMoveOperation wrapped in a LibraryCommand on the
 * application command stack, so it goes through the same execute path as the other library edits.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.libraries.WidgetMoveOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class ReorderWidgetAction extends LibraryAction
{
    public static String ID =
        "com.synezo.evc.igu.actions.ReorderWidgetAction";

    /**
     * The widget being moved, fixed when the action is built.
     */
    private Widget component;

    /**
     * Target position, read from the W_INDEX parameter on each run and kept on the action.
     */
    private int index;

    /**
     * The element must be a library Widget reached through a group and category that belong to a
     * CustomWidgetLibrary. libraryItem is replaced with that library after the base constructor has
     * run.
     */
    public ReorderWidgetAction(ModelElement element)
    {
        super(element);
        setID(ID);
        component = (Widget) element;
        this.libraryItem = (CustomWidgetLibrary) component.getGroup().getCategory().getLibrary();
    }

    @Override
    public ActionStatus run()
    {
        OperationParameters params = getParams();
        WidgetGroup group = params.getValue(
                WidgetGroup.class,
                ParameterKeyType.W_GROUP.name());
        // The value is unboxed through an Integer cast, so it must be present. A missing value
        // throws NullPointerException, and a value of another type throws ClassCastException.
        this.index = (Integer) params.get(ParameterKeyType.W_INDEX.name());
        WidgetMoveOperation command = new WidgetMoveOperation(
                component,
                group,
                index);

        // The library for the command is looked up from the widget's current group before the
        // command executes, not from the target group read above.
        return Application.instance.getCommandStack().execute(
                new LibraryCommand(
                        command,
                        (CustomWidgetLibrary) component.getGroup().getCategory().getLibrary()));
    }

    @Override
    public String getMenuLabel()
    {
        return "reoderWidget";
    }

    @Override
    public MetricActionNames getMetricName()
    {
        return MetricActionNames.REORDER_WIDGET;
    }

}
