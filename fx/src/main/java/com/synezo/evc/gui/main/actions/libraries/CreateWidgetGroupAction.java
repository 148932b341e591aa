/*
 * Creates a new group inside a category of a custom widget library. run reads the CATEGORY and
 * NAME entries from the action parameters and builds the group. It then executes a
 * WidgetGroupOperation, wrapped in a LibraryCommand, through the application command stack. The
 * category lookup goes through the library held by the base class.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.WidgetLibraryCategory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.libraries.WidgetGroupOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * <p>
 * Action to create a new widget group
 * </p>
 */
public class CreateWidgetGroupAction extends LibraryAction {

    /** Class name of the class that implements this action */
    public static String ID = "com.synezo.evc.igu.actions.CreateWidgetGroupAction";

    /**
     * The library must be a CustomWidgetLibrary, because run() reads it through getLibrary().
     */
    public CreateWidgetGroupAction(ModelElement library) {
        super(library);
        setID(ID);
    }

    @Override
    public ActionStatus run() {

        // findEntry looks the category up in the library from getLibrary(); the command built
        // below dereferences cat, so a category missing from that library ends in
        // NullPointerException.
        WidgetCategory cat = getLibrary().findEntry(params.getAs(
                WidgetLibraryCategory.class, ParameterKeyType.CATEGORY.name()));

        WidgetGroup group = new WidgetGroup(params.getAs(
                String.class, ParameterKeyType.NAME.name()), cat);

        WidgetGroupOperation operation = new WidgetGroupOperation(group, cat);
        LibraryCommand command = new LibraryCommand(operation, (CustomWidgetLibrary) cat.getLibrary());
        Application.instance.getCommandStack().execute(command);
        // OK is returned whatever the command stack does with the command.
        return ActionStatus.OK;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("NewMyWidgetLibraryAction.0");
    }

    @Override
    public void setEnabled2(boolean b) {
        // Unlike the empty base version, this stores the flag, so LibraryAction.isAvailable
        // returns false once it is set to false.
        enabled2 = b;
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_LIBRARY_GROUP;
    }
}
