/*
 * Wraps the widget library held in libraryItem in a CategoryOperationA and runs it on the
 * application's command stack as a LibraryCommand bound to getLibrary(), handing back the stack's
 * status unchanged.
 */
package com.synezo.evc.gui.main.actions.libraries.categories;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.libraries.shared.LibraryOperation;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.operations.libraries.CategoryOperationA;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class LibraryCategoryOperationA extends LibraryOperation {

    public LibraryCategoryOperationA(WidgetLibrary library) {
        super(library);
    }


    @Override
    public ActionStatus execute() {
        // libraryItem must be a WidgetLibrary whose category's parent belongs to a CustomWidgetLibrary, or
        // the casts below throw ClassCastException.
        CategoryOperationA operation =new CategoryOperationA((WidgetLibrary)libraryItem);
        // The operation is not run directly here; the command stack executes it, so whatever
        // status the stack reports becomes this action's result.
        return Application.instance.getCommandStack().execute(
                new LibraryCommand(operation, getLibrary()));
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

}
