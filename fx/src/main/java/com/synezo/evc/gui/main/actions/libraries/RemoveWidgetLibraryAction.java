package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.operations.libraries.WidgetDeleteOperation;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * <p>
 * Action to remove an widget library.
 * </p>
 */
public class RemoveWidgetLibraryAction extends LibraryAction {

    /** Class name of the class that implements this action */
    public static String ID = "com.synezo.evc.igu.actions.RemoveWidgetLibraryAction";

    /**
     * The item being removed; the library handed to the base class is the one that owns this item.
     */
    private Widget library;

    /**
     * Default constructor
     * @param libraries of models with the library selected
     */
    public RemoveWidgetLibraryAction(ModelElement libraries) {
        // The item must be a Widget whose owning library is a CustomWidgetLibrary,
        // otherwise the casts throw ClassCastException.
        super((CustomWidgetLibrary) ((Widget) libraries).getGroup().getCategory().getLibrary());
        this.library = (Widget) libraries;
        setID(ID);
    }

    @Override
    public ActionStatus run() {
        WidgetDeleteOperation operation = new WidgetDeleteOperation(library);
        LibraryCommand command = new LibraryCommand(operation,
                (CustomWidgetLibrary) library.getGroup().getCategory().getLibrary());
        // Running through the command manager puts the removal in that library's command history,
        // and its status is passed back to the caller.
        return Application.instance.getCommandStack().execute(command);
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("remove");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }
}
