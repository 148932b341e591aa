package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.operations.libraries.WidgetGroupDeleteOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * <p>
 * Action to remove a widget group.
 * </p>
 */
public class RemoveWidgetGroupAction extends LibraryAction {

    /** Class name of the class that implements this action */
    public static String ID = "com.synezo.evc.igu.actions.RemoveWidgetGroupAction";

    private WidgetGroup group;

    /**
     * Default constructor
     *
     *
     * @param category group to remove
     */
    public RemoveWidgetGroupAction(WidgetGroup category) {
        // The group's owning library becomes the action's library, so the base availability rules
        // apply to it.
        super(category.getCategory().getLibrary());
        setID(ID);
        group = category;
    }

    @Override
    public boolean isAvailable() {

        // The base check covers a missing library, the enabled2 flag and edit rights on remote
        // libraries.
        boolean res = super.isAvailable();

        // The field is already typed WidgetGroup, so instanceof only rules out null; groups are
        // removable only in CUSTOM libraries.
        if (group instanceof WidgetGroup
                && group.getCategory().getLibrary().getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM)) {
            return res;
        }

        return false;
    }

    @Override
    public ActionStatus run() {

        WidgetGroupDeleteOperation operation = new WidgetGroupDeleteOperation(group);
        LibraryCommand command = new LibraryCommand(operation,
                (CustomWidgetLibrary) group.getCategory().getLibrary());
        // Returns the status the command manager gives.
        return Application.instance.getCommandStack().execute(command);
    }

    @Override
    public String getMenuLabel() {
        return "remove";
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
