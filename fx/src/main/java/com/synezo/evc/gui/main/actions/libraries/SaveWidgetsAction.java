/*
 * Saves the edited content of several widgets back into their custom libraries. The task from
 * createSaveTask runs one SaveWidgetAction for each widget that has an editor source, and treats a
 * set DOE parameter as a failure that carries the name to report. It gathers the library of every
 * successful save and then persists each of those libraries once. run() executes that task with
 * progress and, when showDialog is set, warns the user about an error or a cancel.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.persistence.widgets.WidgetLibraryPersistence;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.ArrayList;
import java.util.List;

public class SaveWidgetsAction extends Action
{
    public static final String ID = "com.synezo.evc.igu.actions.saveWidgets";

    /**
     * The constructor stores the caller's list itself, so changes made to it before the task runs
     * are seen.
     */
    private List<ActionComponent>    widgets    = new ArrayList<>();

    /**
     * Null until a save fails; then it holds the DOE value of the failing save, which the warning
     * shows.
     */
    private String          savedName;

    /**
     * Besides showing warnings, setting this to true makes the task stop at the first failed save.
     */
    private boolean         showDialog = false;

    public SaveWidgetsAction(List<ActionComponent> widgets)
    {
        this.widgets = widgets;
    }

    /**
     * @return the savedName
     */
    public String getSavedName()
    {
        return savedName;
    }

    @Override
    public ActionStatus run()
    {
        // The project name is only logged.
        String currentProject = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getName();
        ActionStatus status = null;
        AppLoggers.prototyperLogger.info("Save: " + currentProject);

        status = executeWithProgress(createSaveTask(), Messages.getMessage("SaveWidgetsContent.3"));

        if (getShowDialog())
        {
            if (status.isError())
            {
                askUser(MessageDialogType.WARNING,
                        Messages.getMessage("SaveWidgetsContent.2b"),
                        Messages.getMessage("SaveWidgetsContent.1b") + " '" + savedName + "'");
            }
            else if (status == ActionStatus.CANCELED)
            {
                askUser(MessageDialogType.WARNING,
                        "Canceled task",
                        "Canceled task");
            }
        }
        return status;
    }

    public StatusTask createSaveTask()
    {
        return () -> {
            ActionStatus status = ActionStatus.OK;
            try
            {
                BaseWidget wSource;
                ActionStatus saveStatus;
                SaveWidgetAction action;

                List<CustomWidgetLibrary> libraries = new ArrayList<>();

                for (ActionComponent widget : widgets)
                {
                    // Widgets without an editor source are skipped and leave the status unchanged.
                    wSource = Application.instance.getEditorSources().getItem(widget);
                    if (wSource != null)
                    {
                        action = new SaveWidgetAction(widget, wSource, false);
                        // onPreExecute() runs before executeNow(), and the DOE parameter is read
                        // from the action afterwards.
                        action.onPreExecute();
                        action.executeNow();
                        saveStatus = action.getParams().get(ParameterKeyType.DOE.name()) != null
                                      ? ActionStatus.ERROR
                                      : ActionStatus.OK;
                        // Any failure is kept in the status, so a later success does not
                        // replace an earlier failure.
                        if (saveStatus.isError())
                        {
                            status = saveStatus;
                        }

                        if (saveStatus.isOK())
                        {
                            CustomWidgetLibrary lib = (CustomWidgetLibrary)wSource.getGroup().getCategory().getLibrary();

                            // Each library is kept once even when several of its widgets were
                            // saved. With showDialog false, w1 saved in L, w2 failed and w3 saved
                            // in L give libraries {L} and status ERROR, and L is still persisted
                            // once.
                            if (!libraries.contains(lib))
                            {
                                libraries.add(lib);
                            }
                        }
                        else if (saveStatus.isError())
                        {
                            savedName = action.getParams().get(String.class, ParameterKeyType.DOE.name());

                            if (getShowDialog())
                            {
                                // With showDialog false the loop goes on, so savedName ends up as
                                // the name from the last failure.
                                break;
                            }
                        }
                    }
                }

                // Libraries touched before a failure are still saved. Persistence errors are
                // logged and set the status to an error.
                for (CustomWidgetLibrary widgetLibrary : libraries)
                {
                    try
                    {
                        WidgetLibraryPersistence.save(widgetLibrary);
                    }
                    catch (Exception e)
                    {
                        AppLoggers.prototyperLogger.error(e);
                        status = ActionStatus.ERROR;
                    }
                }

            }
            catch (Exception e)
            {
                // An exception here stops the remaining saves, including any library persistence
                // not yet done.
                AppLoggers.prototyperLogger.error(e);
                status = ActionStatus.ERROR;
            }

            return status;
        };
    }

    /**
     * @param showDialog the showDialog to set
     */
    public void setShowDialog(boolean showDialog)
    {
        this.showDialog = showDialog;
    }

    /**
     * @return the showDialog
     */
    public boolean getShowDialog()
    {
        return showDialog;
    }

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}
}
