package com.synezo.evc.gui.main.actions.libraries;

import com.synezo.evc.gui.main.actions.PaletteSource;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.utils.status.ActionStatus;

import java.io.IOException;

/**
 * <p>
 * Action to add an widget library to the current project.
 * </p>
 */
public class AddWidgetLibraryAction extends LibraryAction implements
        PaletteSource {

    /** Class name of the class that implements this action */
    public static String ID = "com.synezo.evc.igu.actions.AddWidgetLibraryAction";

    /**
     * Default constructor
     * @param library settings to use.
     */
    public AddWidgetLibraryAction(ModelElement library) {
        super(library);
        super.setID(ID);
    }

    /**
     * Stop the execution of undo if !isAvailable()
     */
    @Override
    public ActionStatus undo() {
        // Undo is cancelled whenever the library could not be added now.
        if (isAvailable()) {
            return super.undo();
        } else {
            return ActionStatus.CANCELED;
        }
    }

    @Override
    public boolean isAvailable() {
        // A CUSTOM library must be loaded first; the cast assumes CUSTOM libraries are
        // CustomWidgetLibrary instances.
        if (getTarget().getType().equals(
                WidgetLibrary.WidgetLibraryType.CUSTOM)
                && !((CustomWidgetLibrary) getTarget()).isLoaded()) {
            return false;
        } else {
            //Libraries with same ID can not be added to the same project
            EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
            LibraryEntry ref = project.getWidgetLibrariesManager().findLibrary(
                    getTarget().getId());
            // A library whose ID is already referenced by the current project cannot be added
            // twice.
            if (ref != null) {
                return false;
            }

        }
        return true;
    }

    @Override
    public ActionStatus run() {

        //Add the library reference to the current project
        EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        // The reference stores the library's ID and its name at this moment.
        LibraryEntry ref = new LibraryEntry(getTarget().getId(),
                getTarget().getName());
        project.getWidgetLibrariesManager().addLibrary(ref);

        try {
            // If saving fails, the in-memory reference stays and OK is still returned.
            project.getWidgetLibrariesManager().saveLibraries(project.getTranslatorUtilities(project.getVersion()).getProjectState());
        } catch (IOException e1) {
            // save errors are ignored
        }

        return ActionStatus.OK;
    }

    @Override
    public PalettesEnum getPalette() {
        return PalettesEnum.WIDGETS;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("AddWidgetLibraryAction.0");
    }

    @Override
    public MetricActionNames getMetricName() {
        return MetricActionNames.ADD_WIDGET_LIBRARY;
    }

}
