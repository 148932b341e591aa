package com.synezo.evc.gui.main.actions.libraries.categories;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.libraries.LibraryAction;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.operations.libraries.LibraryColorOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Changes the color and name of a color entry of a user library.
 */
public class EditColorCategoryAction extends LibraryAction {

    private BaseWidget widget;

    public EditColorCategoryAction(BaseWidget widget) {
        super(widget.getGroup().getCategory().getLibrary());
        this.widget = widget;
    }

    @Override
    public ActionStatus run() {
        // The command stack shows the operation's dialog, which gives its values.
        LibraryColorOperation operation = new LibraryColorOperation(widget);
        return Application.instance.getCommandStack().execute(
                new LibraryCommand(operation, getLibrary()));
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
