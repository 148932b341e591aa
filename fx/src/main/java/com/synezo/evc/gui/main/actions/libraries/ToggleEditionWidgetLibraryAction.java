/*
 * Refreshes a user widget library and announces a change of its edition state. A negative refresh
 * result stops the action with INVALID. Otherwise the action fires "toggle_edition" on the library
 * and on the library manager, so listeners on either side can react. The menu label comes from a
 * message key that callers can replace.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

public class ToggleEditionWidgetLibraryAction extends LibraryAction

{
    public static String ID =
        "com.synezo.evc.igu.actions.ToggleEditionWidgetLibraryAction";

    /**
     * setLabelKey replaces this key, and getMenuLabel looks it up again on every call.
     */
    private String labelKey = "ToggleEditionWidgetLibraryAction.0";

    public ToggleEditionWidgetLibraryAction(CustomWidgetLibrary element)
    {
        super(element);
        setID(ID);
    }

    @Override
    public ActionStatus run()
    {
        // Refresh the library
        int result = refreshLibrary((WidgetLibrary) getLibrary());
        // Only a negative result counts as failure; it returns before any event is fired.
        if(result < 0)
        {
            return ActionStatus.INVALID;
        }

        // The library fires with itself as the old value, while the manager fires with the library
        // as the new value, so listeners must read the value matching their source.
        getLibrary().firePropertyChange("toggle_edition", getLibrary(),
            null);

        Application.instance.getLibraryManager()
                .firePropertyChange("toggle_edition", null, getLibrary());

        return ActionStatus.OK;
    }

    @Override
    public String getMenuLabel()
    {
        return Messages.getMessage(labelKey);
    }

    public void setLabelKey(String key)
    {
        labelKey = key;
    }

    @Override
    public void setEnabled2(boolean enabled2)
    {
        this.enabled2 = enabled2;
    }

    @Override
    public MetricActionNames getMetricName()
    {
        return null;
    }

}
