/*
 * Saves a user widget library. run collects the COMPONENTS category's default group and its
 * groups. For each widget there whose edited source the editor sources track, it hands the source
 * to a SaveWidgetsAction. When none are tracked but the library is modified, it writes the library
 * directly under a progress indicator. An OK result clears the library's modified flag, and
 * getSavedWidgets exposes the sources handed off in the last run.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.libraries.WidgetLibraryCategory;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.ArrayList;
import java.util.List;

public class SaveWidgetsContentAction extends LibraryAction
{
    public static String ID =
        "com.synezo.evc.igu.actions.SaveWidgetsContentAction";

    /**
     * Cleared at each run and then filled with the tracked sources passed to SaveWidgetsAction, so
     * it stays empty when none were tracked.
     */
    private List<ActionComponent> savedWidgets = new ArrayList<ActionComponent>();

    private boolean refreshOnly = true;

    /**
     * Passed to the nested SaveWidgetsAction as its show-dialog flag.
     */
    private boolean saveRequested;

    public SaveWidgetsContentAction(CustomWidgetLibrary user,
                                    boolean refresh)
    {
        super(user);
        this.refreshOnly = refresh;
        setID(ID);
    }

    public List<ActionComponent> getSavedWidgets()
    {
        return savedWidgets;
    }

    /**
     * Any exception from WidgetLibraryPersistence.save becomes FAILED without being logged or
     * rethrown.
     */
    public StatusTask createSaveTask(final CustomWidgetLibrary library)
    {
        StatusTask task = () ->
            {
                ActionStatus status = ActionStatus.OK;
                try
                {
                    WidgetLibraryPersistence.save(library);
                }
                catch(Exception e)
                {
                    return ActionStatus.FAILED;
                }
                return status;
            };

        return task;
    }

    @Override
    public ActionStatus undo()
    {
        // Undo is refused with INVALID unless the library is in editing mode.
        if(!getLibrary().isEditing())
        {
            return ActionStatus.INVALID;
        }
        return super.undo();
    }

    @Override
    public ActionStatus run()
    {
        List<Object> userWidgets = new ArrayList<Object>();
        try
        {
            // A NullPointerException here means the library or its COMPONENTS category is missing.
            // The handler logs which one it is and rethrows, so run never continues without a
            // category.
            userWidgets.add(getLibrary().findEntry(
                WidgetLibraryCategory.COMPONENTS).getDefaultGroup());
        }
        catch(NullPointerException e)
        {
            if(getLibrary() == null)
            {
                AppLoggers.prototyperLogger.info("Model is null");
            }
            else if(getLibrary().findEntry(WidgetLibraryCategory.COMPONENTS) == null)
            {
                AppLoggers.prototyperLogger.info("User widget Library with name: "
                    + getLibrary().getName()
                    + " and ID: "
                    + getLibrary().getId()
                    + " and UUID: "
                    + getLibrary().getUuid()
                    + " has no COMPONENTS CATEGORY. Shared: "
                    + getLibrary().isShared());
            }

            throw e;
        }

        userWidgets.addAll(getLibrary().findEntry(
            WidgetLibraryCategory.COMPONENTS)
                .getGroups());

        List<ActionComponent> presentWidgets = new ArrayList<ActionComponent>();

        for(Object container: userWidgets)
        {
            // Group entries are cast to BaseWidget. Widgets with no editor source, or with an
            // untracked one, are skipped.
            for(Object widget: ((WidgetGroup) container).getWidgets())
            {
                ActionComponent controlled = Application.instance.getEditorSources()
                        .findWidget((BaseWidget) widget);

                if(controlled == null)
                {
                    continue;
                }

                if(Application.instance.getEditorSources()
                        .isTracked(controlled))
                {
                    presentWidgets.add(controlled);
                }
            }
        }

        savedWidgets.clear();

        ActionStatus status = ActionStatus.OK;

        if(presentWidgets.size() > 0)
        {
            savedWidgets.addAll(presentWidgets);

            SaveWidgetsAction action = new SaveWidgetsAction(
                presentWidgets);
            action.setShowDialog(isSaveRequested());
            // In background execution, the nested action's result is made silent.
            if(this.isBackground())
            {
                action.getWrapper().setSilentResult();
            }

            status = action.executeNow();
        }
        else if(getLibrary().isModified())
        {
            // Reached only when no widget is tracked and the library is modified. With nothing
            // tracked and no changes, the status stays OK.
            StatusTask task = createSaveTask(getLibrary());
            status = executeWithProgress(task,
                Messages.getMessage("SaveWidgetsContent.3"));
        }

        // The modified flag is cleared only on OK, so a failed save leaves the library marked for
        // a later retry.
        if(status.matches(ActionStatus.OK))
        {
            getLibrary().setModified(false);
        }

        return status;
    }

    /**
     * @param saveRequested
     *            the saveRequested to set
     */
    public void setSaveRequested(boolean saveRequested)
    {
        this.saveRequested = saveRequested;
    }

    /**
     * @return the saveRequested
     */
    public boolean isSaveRequested()
    {
        return saveRequested;
    }

    @Override
    public String getMenuLabel()
    {
        return Messages.getMessage("SaveWidgetsContent.0");
    }

    @Override
    public void setEnabled2(boolean isEnabled)
    {
        // The flag is stored directly in enabled2.
        enabled2 = isEnabled;
    }

    @Override
    public MetricActionNames getMetricName()
    {
        return null;
    }

    @Override
    public boolean isAvailable()
    {
        boolean available = super.isAvailable();
        // The && binds before ?:, so the action is offered only when the base check passes and the
        // library has unsaved changes.
        return available
                && getLibrary().isModified() ? true : false;
    }

}
