/*
 * Renames a widget category. run() wraps a WidgetCategoryRename, built with the NAME parameter, in
 * a LibraryCommand for the category's library, executes it on the application's command stack and
 * returns that status.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.gef.commands.LibraryCommand;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.libraries.renames.WidgetCategoryRename;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class RenameWidgetsGroupAction2 extends LibraryAction
{
    public static String ID = "com.synezo.evc.igu.actions.RenameWidgetsGroupAction";
    private WidgetCategory widgetGroup;

    /**
     * wGroup must be a WidgetCategory, otherwise the cast throws ClassCastException.
     */
    public RenameWidgetsGroupAction2(ModelElement wGroup)
    {
        super(((WidgetCategory)wGroup).getLibrary());
        this.setID(ID);
        this.widgetGroup = (WidgetCategory)wGroup;
    }

    @Override
    public ActionStatus run()
    {
        LibraryCommand cmd;
        // The NAME parameter is read as a String only when run() executes, so it must be set
        // before then.
        WidgetCategoryRename renameOp = new WidgetCategoryRename(widgetGroup,
                params.get(String.class, ParameterKeyType.NAME.name()));
        // The category's library must be a CustomWidgetLibrary for this cast.
        cmd = new LibraryCommand(renameOp, (CustomWidgetLibrary)widgetGroup.getLibrary());

        // The operation goes through the command stack rather than being called directly, and the
        // stack's status is the action's result.
        return Application.instance.getCommandStack().execute(cmd);
    }

    /* (non-Javadoc)
     * @see com.synezo.evc.gui.main.actions.libraries.LibraryAction#getMenuLabel()
     */
    @Override
    public String getMenuLabel()
    {
        // A fixed string here, not a message lookup like the labels of the other library actions.
        return "properties";
    }

	@Override
	public MetricActionNames getMetricName() {
		return MetricActionNames.RENAME_WIDGETS_GROUP;
	}
}
