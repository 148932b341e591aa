package com.synezo.evc.gui.main.actions.libraries.categories;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.libraries.LibraryAction;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.libraries.LibraryTextStyleCreateOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Adds a new text style to a group of a fonts category of a user library.
 */
public class AddFontAction extends LibraryAction {

    private WidgetGroup group;

    public AddFontAction(WidgetGroup group) {
        super(group.getCategory().getLibrary());
        this.group = group;
    }

    @Override
    public ActionStatus run() {
        // The command stack shows the operation's dialog, which gives its values.
        LibraryTextStyleCreateOperation operation = new LibraryTextStyleCreateOperation(group);
        return Application.instance.getCommandStack().execute(
                new LibraryCommand(operation, getLibrary()));
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
