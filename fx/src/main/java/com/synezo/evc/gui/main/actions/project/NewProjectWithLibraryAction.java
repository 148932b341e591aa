/*
 * Creates a project if none is open and then imports a widget library file into it, accepting
 * either a plain file path or a URI-scheme link that may point to a downloadable library. run
 * resolves the path, runs the import action and then the add-to-project action, stopping at the
 * first failure. The imported library is kept in a field so filterStatus can announce it to the
 * library manager and the messaging store afterwards.
 */
package com.synezo.evc.gui.main.actions.project;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.libraries.AddWidgetLibraryAction;
import com.synezo.evc.gui.main.actions.libraries.DownloadWidgetsLibraryAction;
import com.synezo.evc.gui.main.actions.libraries.ImportWidgetsAction;
import com.synezo.evc.gui.main.actions.upgradeplan.UpgradePlanAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.evc.messaging.MessagingStore;
import com.synezo.evc.messaging.InstanceMessages;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.util.Collections;

import javafx.application.Platform;

public class NewProjectWithLibraryAction extends NewProjectAction
{
    private String libraryPath;
    private CustomWidgetLibrary library;

    @Override
    public ActionStatus undo()
    {
        ActionStatus status = super.undo();

        // Even after a successful super.undo, a perspective without design tools shows the
        // widget-libraries upgrade dialog and reports CANCELLED instead.
        if (status.isOK() && !Application.instance.getPerspective().hasDesignTools())
        {
            UpgradePlanAction upgradePlanAction = new UpgradePlanAction(
                    UpgradePlanAction.UpgradeMessageType.WIDGET_LIBS, ActionOriginEnum.UPGRADEDIALOG_WIDGET_LIBS);
            upgradePlanAction.executeNow();
            return ActionStatus.CANCELLED;
        }

        return status;
    }

    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public ActionStatus run()
    {

        ActionStatus status = ActionStatus.SUCCESS; 
        // Create a new project
        if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() == null)
            status = super.run();

        if (status.isOK())
        {
            // Uri scheme use
            libraryPath = getParams().get(String.class, ParameterKeyType.WIDGET_LIBRARY.name());
            if (libraryPath.startsWith("justinmindapp"))
            {
                // Strip uri codification
                AppLoggers.prototyperLogger.info("Opening from URI scheme: justinmindapp " + libraryPath);
                // After the scheme prefix is stripped, a value starting with "http" is downloaded
                // and the local file's absolute path replaces it; a failed download returns FAILED
                // with nothing imported.
                libraryPath = libraryPath.replace("justinmindapp://", "");

                // Download library if it's a result of an HTTP request
                if (libraryPath.startsWith("http"))
                {
                    DownloadWidgetsLibraryAction downloadAction = new DownloadWidgetsLibraryAction(libraryPath);
                    if (downloadAction.executeNow().isOK())
                        libraryPath = downloadAction.showUserWidgetMessage().getAbsolutePath();
                    else
                        return ActionStatus.FAILED;
                }
            }

            // Import the library file
            ImportWidgetsAction importAction = new ImportWidgetsAction(null);
            importAction.getParams().put(ParameterKeyType.FILE.name(), new File(libraryPath));

            ActionStatus importStatus = importAction.executeNow();

            // When the import fails its status is returned as is and library stays null, so
            // filterStatus announces nothing.
            if (status.isOK() && importStatus.isOK())
            {
                library = importAction.getWidgetLibrary();

                // Add library to project
                AddWidgetLibraryAction addLibraryToProject = new AddWidgetLibraryAction(importAction.getWidgetLibrary());
                status = addLibraryToProject.executeNow();
            }
            else
                status = importStatus;
        }

        return status;
    }


    public void setLibraryPath(String path)
    {
        libraryPath = path;
    }

    @Override
    public ActionStatus filterStatus(ActionStatus status)
    {
        // The parent's result is discarded; this method reports SUCCESS whatever status it
        // receives.
        super.filterStatus(status);

        if (library != null)
        {
            // The notifications are queued onto the JavaFX application thread, so they run after
            // this method returns.
            Platform.runLater(() -> {
                Application.instance.getLibraryManager().firePropertyChange("add_widget_library", null, library);
                MessagingStore.getInstance().send(InstanceMessages.ADD_LOCAL_WIDGET_LIBRARY,
                        Collections.singletonMap("libraryID", library.getId()));
            });
        }

        return ActionStatus.SUCCESS;
    }

    @Override
    public ValidationResult createOperation(OperationParameters param)
    {
        // Nothing to validate
        return new ValidationResult();
    }

    @Override
    public MetricActionNames getMetricName()
    {
        return MetricActionNames.NEW_PROJECT_WITH_LIBRARY;
    }
}
