package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.operations.libraries.WidgetCreateOperation;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

/**
 * Action for duplicating a library widget
 */
public class DuplicateWidgetsAction extends LibraryAction
{
    public static final String ID = "com.synezo.evc.igu.actions.libraries.duplicateWidgets";
    private Widget library;

    /**
     * The base action receives the library that owns the widget item, not the item itself.
     */
    public DuplicateWidgetsAction(Widget library)
    {
        super(library.getGroup().getCategory().getLibrary());
        this.library = library;
        this.setID(ID);
    }

    @Override
    public ActionStatus run()
    {
        LibraryCommand cmd;
        WidgetCreateOperation op = new WidgetCreateOperation(library);
        // The owning library must be a CustomWidgetLibrary for this cast. The operation is run
        // through the shared command executor instead of being executed directly.
        cmd = new LibraryCommand(op, (CustomWidgetLibrary)library.getGroup().getCategory().getLibrary());

        return Application.instance.getCommandStack().execute(cmd);
    }

    /* (non-Javadoc)
     * @see com.synezo.evc.gui.main.actions.libraries.LibraryAction#getMenuLabel()
     */
    @Override
    public String getMenuLabel()
    {
        return Messages.getMessage("duplicateWidget");
    }

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.DUPLICATE_WIDGET;
	}
}
