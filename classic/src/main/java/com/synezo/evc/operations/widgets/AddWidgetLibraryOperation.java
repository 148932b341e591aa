/*
 * Adds a widget library to the current project's library list and saves that list with the project
 * state. doOperation returns 2 without changes when the library is a custom one with no unsaved
 * changes or when the project already has a library with the same id. Otherwise it adds a new
 * LibraryEntry built from the library's id and name, saves, and returns 0. The operation takes no
 * parameters and cannot be undone.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddWidgetLibraryOperation extends Operation
{
    private WidgetLibrary widgetLibrary;

    public AddWidgetLibraryOperation(AbstractModel model)
    {
        super(model);
        this.widgetLibrary = (WidgetLibrary) model;
    }

    public int doOperation(List<OperationParameter> parameterList)
    {
        // For a CUSTOM library the cast requires a UserWidgetLibrary; a custom library that is not
        // dirty is not added.
        if(widgetLibrary.getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM) && !((UserWidgetLibrary)widgetLibrary).isDirty())
            return 2;

        EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

        // Matching is by id only, so a library with the same id but another name is also refused.
        if (project.getWidgetLibrariesManager().findLibrary(widgetLibrary.getId()) != null)
        {
            return 2;
        }

        // The project gets its own LibraryEntry with the same id and name, not the given
        // object.
        LibraryEntry library = new LibraryEntry(widgetLibrary.getId(), widgetLibrary.getName());
        project.getWidgetLibrariesManager().addLibrary(library);
        TranslatorsUtilities translatorsUtilities = new TranslatorsUtilities();
        // setProject comes before getProjectState, whose result is what saveLibraries writes.
        translatorsUtilities.setProject(project);
        try
        {
            // An IOException is rethrown unchecked, so the caller is not told the library was
            // saved.
            project.getWidgetLibrariesManager().saveLibraries(translatorsUtilities.getProjectState());
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        return 0;
    }

    public List getParametersToShow()
    {
        return new ArrayList();
    }

    public String getDescription()
    {
        return "";
    }

    public int getType()
    {
        return 0;
    }

    public boolean isValid()
    {
        return false;
    }

    public AbstractModel getFocusModelUndo()
    {
        return null;
    }

    public boolean canUndo()
    {
        return false;
    }
}
