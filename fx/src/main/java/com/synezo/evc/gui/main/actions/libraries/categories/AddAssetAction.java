package com.synezo.evc.gui.main.actions.libraries.categories;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.libraries.LibraryAction;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.libraries.LibraryAssetCreateOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Adds a new asset to a group of an assets category of a user library.
 */
public class AddAssetAction extends LibraryAction {

    private WidgetGroup group;

    public AddAssetAction(WidgetGroup group) {
        super(group.getCategory().getLibrary());
        this.group = group;
    }

    @Override
    public ActionStatus run() {
        // The command stack shows the operation's dialog, which gives its values.
        LibraryAssetCreateOperation operation = new LibraryAssetCreateOperation(group);
        return Application.instance.getCommandStack().execute(
                new LibraryCommand(operation, getLibrary()));
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
