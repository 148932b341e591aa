/*
 * Removes a widget library's entry from the current project's widget libraries manager, stores the
 * updated list using the project state from TranslatorsUtilities, and records the removal on the
 * project. Only the project's entry is removed; the library object itself is not changed here. The
 * operation reports itself invalid, not undoable and without focus models.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.libraries.LibraryEntry;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RemoveWidgetLibraryOperation extends Operation
{
	private WidgetLibrary library;
	
	public RemoveWidgetLibraryOperation(AbstractModel model)
    {
		super(model);
		// The cast requires the model to be a WidgetLibrary, and its id is the key used to find
		// the project entry.
		library = (WidgetLibrary) model;
	}

	@Override
	public int doOperation(List<OperationParameter> parameters)
    {
		EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		LibraryEntry pwl = project.getWidgetLibrariesManager().findLibrary(library.getId());
		
		// A library with no entry in the project is skipped, but the libraries are still saved and
		// the removal still recorded.
		if (pwl!=null)
		{
			project.getWidgetLibrariesManager().removeLibrary(pwl);
		}
        
		TranslatorsUtilities utilities = new TranslatorsUtilities();
		utilities.setProject(project);
		try
        {
			// An IOException while storing is reported to the caller, and the removal is not recorded.
			project.getWidgetLibrariesManager().saveLibraries(utilities.getProjectState());
		} 
		catch (IOException ex)
		{
			throw new IllegalStateException("Could not store the widget libraries", ex);
		}
		
		// The record holds the library as its old value and null as its new value, and it is added
		// only after a successful save.
		addRedoProperty(new PropertyChangeRecord(project,"remove_widget_library",library,null));
        
		return 0;
	}

	@Override
	public List getParametersToShow()
	{
		return new ArrayList<Object>();
	}

	@Override
	public String getDescription()
	{
		return "";
	}

	@Override
	public int getType()
	{
		return 1;
	}

    @Override
	public boolean isValid()
    {
		return false;
	}

	@Override
	public AbstractModel getFocusModelRedo()
    {
		return null;
	}

	@Override
	public AbstractModel getFocusModelUndo()
    {
		return null;
	}

	@Override
	public boolean canUndo()
    {
		return false;
	}

}
