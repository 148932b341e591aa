/*
 * Creates a new user widget library, registers it with the library manager, saves it and adds it
 * to the current project. The constructor passes no library, so getParams must run before run.
 * getParams builds a fresh CustomWidgetLibrary with the default name under the user libraries path
 * and pre-fills the NAME and W_DESCRIPTION parameters. createOperation adds a description length
 * check to the inherited name check. run copies the edited values onto the library, persists it
 * and fires the events that update the views.
 */
package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.AppPaths;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.widgets.LibraryFileConstants;
import com.synezo.evc.model.widgets.WidgetFileModel;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.reporter.ErrorHandler;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.IOException;
import java.io.UncheckedIOException;

import lombok.SneakyThrows;

/**
 * <p>
 * Action to create a new user widget library.
 * </p>
 */
public class NewUserWidgetLibraryAction extends WidgetLibraryAction {

    /** Class name of the class that implements this action */
    public static String ID = "com.synezo.evc.igu.actions.NewUserWidgetLibraryAction";
    /**
     * Holds the AddWidgetLibraryAction created at the end of run, which links the new library to
     * the current project.
     */
    private AddWidgetLibraryAction addLibraryAction;

    public NewUserWidgetLibraryAction() {
        super(null);
        setID(ID);
    }

    @Override
    public boolean isAvailable() {
        // Only the flag is checked, because the library is still null until getParams creates it.
        return enabled2;
    }

    @Override
    public OperationParameters getParams() {
        OperationParameters params = super.getParams();

        // New library with the default name
        try {
            // Each call replaces libraryItem with a new library, so any library built by an
            // earlier call is dropped.
            libraryItem = new CustomWidgetLibrary(Messages.getMessage("NewUserWidgetLibraryAction.2"),
                    new WidgetFileModel(AppPaths.getBasePath() + LibraryFileConstants.USER_LIBRARIES_PATH));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        params.put(ParameterKeyType.NAME.name(), getLibrary().getName());
        params.put(ParameterKeyType.W_DESCRIPTION.name(), "");
        return params;
    }

    @Override
    public ValidationResult createOperation(OperationParameters operationParams) {

        // name validation
        ValidationResult result = super.createOperation(operationParams);

        // description length
        if (operationParams.getAs(String.class, ParameterKeyType.W_DESCRIPTION.name()).length() > 255) {
            // A description longer than 255 characters, for example 256, is flagged against
            // W_DESCRIPTION; exactly 255 passes.
            result.addError(ParameterKeyType.W_DESCRIPTION.name(), ErrorKeyType.LIBRARY_DESCRIPTION_LENGTH.name());
        }

        return result;
    }

    @SneakyThrows
    @Override
    public ActionStatus run() {
        String name = params.getAs(String.class, ParameterKeyType.NAME.name());
        String description = params.getAs(String.class, ParameterKeyType.W_DESCRIPTION.name());

        getLibrary().setName(name);
        getLibrary().setDescription(description);
        getLibrary().createDefaultCategories();

        getLibrary().validate();
        // The library is registered before the save, so if saving fails and ERROR is returned, it
        // stays in the manager without being marked saved.
        Application.instance.getLibraryManager().addLibrary(getLibrary());
        try {
            saveLibrary(getLibrary());
            getLibrary().setSaved(true);
        } catch (Exception e) {
            ErrorHandler.report(e, ErrorHandler.ErrorHandlingType.SHOW_ERROR);
            return ActionStatus.ERROR;
        }
        try {
            // Reached only after a successful save; exceptions here propagate out of run, which
            // @SneakyThrows allows without declaring them.
            addLibraryAction = new AddWidgetLibraryAction(getLibrary());
            addLibraryAction.executeNow();
            getLibrary().setActive(true);
            Application.instance.getLibraryManager().firePropertyChange("add_widget_library", null, getLibrary());
            getLibrary().firePropertyChange("toggle_edition", null, getLibrary());
            // The name-field focus event is fired only when this action is not enabled.
            if (!isEnabled()) {
                getLibrary().firePropertyChange("input_library_name_focus", null, getLibrary());
            }
        } catch (Exception e) {
            throw e;
        }

        return ActionStatus.OK;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("NewUserWidgetLibraryAction.0");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.NEW_USER_WIDGET_LIBRARY;
    }
}
