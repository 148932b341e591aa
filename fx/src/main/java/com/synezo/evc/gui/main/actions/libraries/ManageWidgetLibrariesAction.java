/*
 * Brings the current project's widget libraries in line with the list in the LIBRARIES parameter.
 * run() splits the work into libraries to load and add (oldItems) and libraries to remove
 * (whatever stays in loaded). It offers updates for out-of-date shared libraries, may create a new
 * library, and then runs createSyncTask with progress. The task loads and adds, then removes and
 * unloads, and passes UI refreshes to the JavaFX thread through ReloadWidgetLibsRunnable and
 * RefreshLibrariesRunnable. undo() works as a premium gate that returns CANCELED for non-premium
 * users.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.ParameterizedAction;
import com.synezo.evc.gui.main.actions.upgradeplan.UpgradePlanAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.actions.libraries.shared.UpdateSharedLibraryOperation;
import com.synezo.evc.model.libraries.WidgetLibrariesManager;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.persistence.widgets.LibraryLoader;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.synezo.utils.StatusTask;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;

public class ManageWidgetLibrariesAction extends ParameterizedAction
{
    public static final String ID = "com.synezo.evc.igu.actions.ManageWidgetLibrariesAction";

    @Override
    public ActionStatus undo()
    {
        ActionStatus status = ActionStatus.OK;

        // For non-premium users the upgrade prompt is shown only when the action is not running in
        // the background, and the result is CANCELED either way.
        if (!Application.instance.getPerspective().isPremium()) {             
        	
        	if (!isBackground()) { 
                  
            	final UpgradePlanAction action = new UpgradePlanAction(UpgradePlanAction.UpgradeMessageType.WIDGET_LIBS, ActionOriginEnum.PALETTE_MASTERS);
                action.executeNow();
            }

        	status = ActionStatus.CANCELED;
            return status;
        }

        return status;
    }

    private void loadLibrary(final WidgetLibrary library)
    {
        try
        {
            // Already loaded libraries are left as they are, and types other than SYSTEM and
            // CUSTOM are not loaded.
            if (library.isLoaded())
            {
                return;
            }
            else if (library.getType().equals(WidgetLibrary.WidgetLibraryType.SYSTEM))
            {
                LibraryLoader.loadSystemLibrary(library);
            }
            else if (library.getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM))
            {
                LibraryLoader.loadUserLibrary((CustomWidgetLibrary)library);
                // Registering and refreshing in the library manager is queued on the JavaFX
                // thread, so it happens after this method has returned.
                Platform.runLater(() -> {
                		Application.instance.getLibraryManager().addLibrary((CustomWidgetLibrary) library);
                		Application.instance.getLibraryManager().refresh((CustomWidgetLibrary) library);
                		
                });
            }
        }
        catch (Exception e)
        {
            // Any load failure marks the library as not loaded, and marks custom ones as
            // unavailable. createSyncTask then checks isLoaded() and skips that library.
            library.setLoaded(false);

            if (library instanceof CustomWidgetLibrary) {
                ((CustomWidgetLibrary) library).setAvailable(false);
            }
        }
    }

    private ActionStatus openLibraryDialog(CustomWidgetLibrary library)
    {
        UpdateSharedLibraryOperation updateSharedLibraryOperation = new UpdateSharedLibraryOperation(library);
        // Runs the shared-library update at once with its version check skipped.
        updateSharedLibraryOperation.setSkipVersionCheck(true);
        return updateSharedLibraryOperation.executeNow();
    }

    @Override
    public ActionStatus run()
    {
        WidgetLibrariesManager wManager = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getWidgetLibrariesManager();

        @SuppressWarnings("unchecked")
        List<WidgetLibrary> listItems = (List<WidgetLibrary>) params.get(ParameterKeyType.LIBRARIES.name());
        List<WidgetLibrary> oldItems = new ArrayList<>();
        List<WidgetLibrary> loaded = Application.instance.getLibraryManager().getLibraries(wManager);

        for (WidgetLibrary library : listItems)
        {
            // Example: the project has {A, B} and {B, C} is requested, with B loaded. B leaves
            // loaded and C goes to oldItems, so loaded = {A} is removed and oldItems = {C} is
            // added. Had B not been loaded, oldItems would be {B, C}.
            if (loaded.contains(library))
            {
                //then remove
                loaded.remove(library);

                //and load it if it is not loaded yet
                if (!library.isLoaded())
                {
                    oldItems.add(library);
                }
            }
            else
            {
                //add
                oldItems.add(library);
            }
        }
        
        // The project cache is rebuilt before any update dialog or the new-library action runs.
        wManager.rebuildCache();

        openUnloadedCustomLibraries(oldItems);

		// A new library is created only when CREATE_LIBRARY is a true Boolean and the perspective
		// is premium. It gets the default name message and an empty description, and the params
		// declared inside this block hide the action's own params.
		if (params.get(ParameterKeyType.CREATE_LIBRARY.name()) != null 
				&& (Boolean)params.get(ParameterKeyType.CREATE_LIBRARY.name())
				&&  Application.instance.getPerspective().isPremium()) {
			
        	NewUserWidgetLibraryAction action2 = new NewUserWidgetLibraryAction();
        	OperationParameters params = new OperationParameters();
        	
        	params.put(ParameterKeyType.NAME.name(), Messages.getMessage("NewUserWidgetLibraryAction.2"));
        	params.put(ParameterKeyType.W_DESCRIPTION.name(), "");
        	action2.mergeParams(params);
        	action2.setEnabled(false);
        	action2.executeNow();
        }
        
       // This stays true only when no library to add is known to the library manager.
       boolean jitted = true;

        for (WidgetLibrary library2 : oldItems)
        {
            if (Application.instance.getLibraryManager().getLibrary(library2.getId()) != null)
            {
                jitted = false;
            }
        }

        boolean hasUnloadedLibrary = false;

        // Set to true when some library left to remove is still found by id in the library
        // manager.
        for (WidgetLibrary library3 : loaded)
        {
            if (Application.instance.getLibraryManager().getLibrary(library3.getId()) != null)
            {
                hasUnloadedLibrary = true;
            }
        }

        // only run the task when something has to be loaded or unloaded
        if (!(jitted == true && !hasUnloadedLibrary)) {
            return executeWithProgress(createSyncTask(oldItems, loaded),
                Messages.getMessage("AbstractGeneratorAction.progress"));
        }
        
        return ActionStatus.OK;
    }

    private StatusTask createSyncTask(final List<WidgetLibrary> oldItems, final List<WidgetLibrary> loaded)
    {
        return () -> {
            ActionStatus status = ActionStatus.OK;

            try
            {
                WidgetLibrariesManager wManager = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getWidgetLibrariesManager();

                // Library list taken before any change. It is later handed to
                // RefreshLibrariesRunnable to find which libraries went away.
                List<WidgetLibrary> oldLibraries = Application.instance.getLibraryManager().getLibraries(wManager);

                AddWidgetLibraryAction addAction = null;
                RemoveWidgetLibraryOperationAction removeAction = null;
                AppLoggers.prototyperLogger.info("Adding selected libraries");
                for (WidgetLibrary library : oldItems)
                {
                    try
                    {
                        AppLoggers.prototyperLogger.info("Loading library: " + library.getName());

                        loadLibrary(library);

                        // A library that failed to load is skipped, so no reload is queued and no
                        // add action runs for it.
                        if (!library.isLoaded()) {
                            AppLoggers.prototyperLogger.info("Cannot load: " + library.getName());
                            continue;
                        }
                    }
                    catch (Exception e)
                    {                    	
                    	throw e;
                    }

                    // One reload is queued on the JavaFX thread for each library that is added.
                    Platform.runLater(new ReloadWidgetLibsRunnable(this));

                    addAction = new AddWidgetLibraryAction(library);
                    addAction.executeNow();
                }

                AppLoggers.prototyperLogger.info("Removing unselected libraries");
                for (WidgetLibrary library : loaded)
                {
                    removeAction = new RemoveWidgetLibraryOperationAction(library);
                    // The fire-properties flag is set after onPreExecute() and before
                    // executeNow(), and the library is unloaded once the remove action has run.
                    removeAction.onPreExecute();
                    removeAction.getParams().put(ParameterKeyType.W_FIRE_PROPS.name(), false);
                    removeAction.executeNow();
                    library.unload();
                }

                // Queued last, after all add and remove actions. An exception earlier in the task
                // skips it and turns the status into ERROR.
                Platform.runLater(new RefreshLibrariesRunnable(this, wManager, oldLibraries));
            }
            catch (Exception e)
            {
                AppLoggers.prototyperLogger.error(e);
                status = ActionStatus.ERROR;
            }

            return status ;
        };
    }

    private void openUnloadedCustomLibraries(List<WidgetLibrary> listItems)
    {
        for (WidgetLibrary widgetLibrary : listItems)
        {
            // Only unloaded CUSTOM libraries are checked, and they are cast to CustomWidgetLibrary.
            // The dialog's status is not used.
            if (!widgetLibrary.isLoaded() && widgetLibrary.getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM))
            {
                // Only shared libraries that are not up to date get the update dialog.
                if (((CustomWidgetLibrary) widgetLibrary).isShared() && !((CustomWidgetLibrary) widgetLibrary).isUpToDate())
                {
                    openLibraryDialog((CustomWidgetLibrary) widgetLibrary);
                }
            }
        }
    }

	@Override
	public MetricActionNames getMetricName() {
		return null;
	}

    /** Whether the libraries dialog is shown; when false the action works on the libraries it was given. */
    protected boolean showDialog = true;

    public void setShowDialog(boolean showDialog)
    {
        this.showDialog = showDialog;
    }
}
