/*
 * Wraps the widget category held in libraryItem in a ModelCategoryOperationA and runs it through
 * the application's command stack as a LibraryCommand, returning the stack's status; no metric
 * action name is supplied.
 */
package com.synezo.evc.gui.main.actions.libraries.categories;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.libraries.shared.LibraryOperation;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.operations.libraries.ModelCategoryOperationA;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class LibraryModelCategoryOperationA extends LibraryOperation {

    public LibraryModelCategoryOperationA(WidgetCategory category) {
        super(category);
    }


    @Override
    public ActionStatus execute() {
        // libraryItem must be a WidgetCategory whose parent belongs to a CustomWidgetLibrary, or the
        // casts below throw ClassCastException.
        ModelCategoryOperationA operation =new ModelCategoryOperationA((WidgetCategory)libraryItem);
        // The command is bound to the library the category itself reports through getLibrary(),
        // rather than to this action's inherited getLibrary().
        return Application.instance.getCommandStack().execute(
                new LibraryCommand(operation,(CustomWidgetLibrary)((WidgetCategory)libraryItem).getLibrary()));
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

}
