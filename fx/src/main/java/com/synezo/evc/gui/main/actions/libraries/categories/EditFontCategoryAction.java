package com.synezo.evc.gui.main.actions.libraries.categories;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.libraries.LibraryAction;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.operations.libraries.LibraryTextStyleOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Changes the text style and name of a text style entry of a user library.
 */
public class EditFontCategoryAction extends LibraryAction {

    private BaseWidget widget;

    public EditFontCategoryAction(BaseWidget widget) {
        super(widget.getGroup().getCategory().getLibrary());
        this.widget = widget;
    }

    @Override
    public ActionStatus run() {
        // The command stack shows the operation's dialog, which gives its values.
        LibraryTextStyleOperation operation = new LibraryTextStyleOperation(widget);
        return Application.instance.getCommandStack().execute(
                new LibraryCommand(operation, getLibrary()));
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
