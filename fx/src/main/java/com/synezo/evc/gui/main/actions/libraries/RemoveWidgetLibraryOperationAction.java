/*
 * Detaches a widget library from the current project and unloads it. When reloadEnabled is set,
 * run first saves a modified custom library's content, then removes the project's reference and
 * writes the project's library list. It then optionally fires removal events and drops the
 * library's commands from the command stack before unloading it. After a successful run,
 * filterStatus posts a reload message for non-shared custom libraries. The public reloadEnabled
 * flag drives both the pre-removal save and that message.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.messaging.MessagingStore;
import com.synezo.evc.messaging.InstanceMessages;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.IOException;
import java.util.Collections;

import javafx.application.Platform;

import lombok.SneakyThrows;

/**
 * <p>
 * Action to remove a widget library from the current project.
 * </p>
 */
public class RemoveWidgetLibraryOperationAction extends LibraryAction {

    /** Class name of the class that implements this action */
    public static String ID = "com.synezo.evc.igu.actions.RemoveWidgetLibraryAction";
    public boolean reloadEnabled = true;

    /**
     * Default constructor
     * @param libraries to remove.
     */
    public RemoveWidgetLibraryOperationAction(ModelElement libraries) {
        super(libraries);
        setID(ID);
    }

    @SneakyThrows
    @Override
    public ActionStatus run() {

        EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        // A null ref means the project does not list this library; the list save, command clean-up
        // and unload below still happen.
        LibraryEntry ref = project.getWidgetLibrariesManager().findLibrary(getTarget().getId());

        if (ref != null) {

            if (reloadEnabled && getTarget() instanceof CustomWidgetLibrary
                    && ((CustomWidgetLibrary) getTarget()).isModified()) {

                SaveWidgetsContentAction saveWidgetsAction = new SaveWidgetsContentAction(
                        (CustomWidgetLibrary) getTarget(), false);
                // When this action runs in the background, the save action's onPreExecute is
                // called by hand before executeNow.
                if (isBackground()) {
                    saveWidgetsAction.onPreExecute();
                }
                saveWidgetsAction.executeNow();
            }

            project.getWidgetLibrariesManager().removeLibrary(ref);

        }

        try {
            // The project's library list is written even when nothing was removed from it.
            project.getWidgetLibrariesManager().saveLibraries(project.getTranslatorUtilities(project.getVersion()).getProjectState());
        } catch (IOException e1) {
            // save errors are passed on to the caller
            throw e1;
        }

        // W_FIRE_PROPS must be present, since unboxing a missing value throws
        // NullPointerException; when true, getLibrary() also requires the target to be a
        // CustomWidgetLibrary.
        if ((Boolean) params.get(ParameterKeyType.W_FIRE_PROPS.name())) {
            getLibrary().firePropertyChange("remove_widget_library", getTarget(), null);
            Application.instance.getLibraryManager().firePropertyChange("remove_widget_library", getTarget(), null);
        }

        Application.instance.getCommandStack().removeLibraryCommands(getTarget());
        getTarget().unload();

        return ActionStatus.OK;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("RemoveWidgetLibraryAction.0");
    }

    @Override
    public MetricActionNames getMetricName() {
        return null;
    }

    /**
     * Clearing the flag skips both the save of modified content in run and the reload message in
     * filterStatus.
     */
    public void setReloadEnabled(boolean reloadEnabled) {
        this.reloadEnabled = reloadEnabled;

    }

    @Override
    public ActionStatus filterStatus(ActionStatus status) {

        ActionStatus resultStatus = super.filterStatus(status);

        if (resultStatus.isOK()) {
            // After a successful result, only a non-shared custom library with reloadEnabled set
            // triggers the message; in every other case the status is returned unchanged.
            if (reloadEnabled && getTarget() instanceof CustomWidgetLibrary
                    && !((CustomWidgetLibrary) getTarget()).isShared()) {

                // The message is sent later on the JavaFX application thread, carrying the
                // target's id under the libraryID key.
                Platform.runLater(() -> {
                    MessagingStore.getInstance().send(
                            InstanceMessages.RELOAD_LOCAL_WIDGET_LIBRARY,
                            Collections.singletonMap("libraryID",
                                    getTarget().getId()));
                });
            }
        }

        return resultStatus;
    }

}
