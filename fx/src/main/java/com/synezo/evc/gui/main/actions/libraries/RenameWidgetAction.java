/*
 * Renames one library widget directly on the model, without the command stack. It takes the new
 * name from the NAME parameter and notifies listeners only when the name really changes.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class RenameWidgetAction extends WidgetLibraryAction
{
    public static final String ID =
        "com.synezo.evc.igu.actions.RenameWidget";

    private ColorWidget widget;

    public RenameWidgetAction(ColorWidget w)
    {
        super(w.getGroup().getCategory().getLibrary());
        setID(ID);
        widget = w;
    }

    @Override
    public ActionStatus run()
    {
        String name = params.getValue(
                String.class,
                ParameterKeyType.NAME.name());

        // Comparing first means an unchanged name fires no "p_widget_rename" event.
        if (!widget.getName().equals(name))
        {
            widget.setName(name);
            // Old and new values are both null, so listeners react to the event name alone and
            // must read the new name from the widget.
            widget.firePropertyChange("p_widget_rename", null, null);
        }
        return ActionStatus.OK;
    }

    @Override
    public MetricActionNames getMetricName()
    {
        return null;
    }

}
