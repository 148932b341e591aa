/*
 * Creates a new user widget library from a name, an optional description and an optional image. It
 * registers the library with the application's widgets manager, saves it, and adds it to the
 * current project through a nested AddWidgetLibraryOperation. The nested operation is kept in a
 * field so that getRedoProperties can return its records after this operation's own. The operation
 * has no model, reports itself as not undoable and returns no focus models.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.persistence.widgets.WidgetLibraryWriter;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewUserWidgetLibraryOperation extends Operation
{

    /**
     * Set only once doOperation gets past saving. While it is null, getRedoProperties returns only
     * this operation's own records.
     */
    AddWidgetLibraryOperation addLibraryOperation;
    public NewUserWidgetLibraryOperation()
    {
        // No model is given; the library is created inside doOperation.
        super(null);
    }

    @Override
    public int doOperation(List<OperationParameter> params)
    {
        // Parameters are read by index in the order built by getParametersToShow: 0 name, 1
        // description, 2 image.
        OperationParameter pName = params.get(0);
        OperationParameter pDescription = params.get(1);
        OperationParameter pImage = params.get(2);

        // Extract all parameter values
        String name = (String) pName.getValue();
        // Stays empty unless the description parameter's value is a String.
        String description = "";
        if (pDescription != null && pDescription.getValue() instanceof String)
        {
            description = (String) pDescription.getValue();

            // Descriptions over 70 characters are rejected before anything is created: 71
            // characters gives -1 with the error on parameter 1, while 70 is accepted.
            if (description.length() > 70)
            {
            	params.get(1).setErrorMessage(Messages2.getMessage("EditWidgetLibraryAction.descriptionError"));
                return -1;
            }
        }

        // Create widget library and store it
        UserWidgetLibrary library = new UserWidgetLibrary(name);
        library.setDescription(description);
        // The library is registered before it is saved, so a save failure returns -2 with the
        // library already registered with the manager.
        ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().addUserWidgetLibrary(library);
        
        try
        {
            saveLibrary(library);
            // Marked dirty only after the first save succeeds.
            library.setDirty(true);
        } 
        catch (Exception e)
        {
        	GefUtilities.prototyperLogger.error("", e);
        	ErrorReporter.reportFatalError(e);    
     
            return -2;
        }

        try
        {
            // Add link to selected image (if any)
            if ( (pImage.getValue() != null) &&
                    (pImage.getValue() instanceof File) &&
                    (!((File) pImage.getValue()).getPath().equals("")))
            {
                // The image is set only for a File value with a non-empty path, by running
                // SetWidgetLibraryImageOperation on its canonical path. Any failure there leaves
                // the library without an image, and the operation continues.
                SetWidgetLibraryImageOperation op = new SetWidgetLibraryImageOperation(library,((File) pImage.getValue()).getCanonicalPath());
                op.doOperation(new ArrayList<OperationParameter>());
            }
        } 
        catch (Exception e)
        {
            //Do nothing, continue without the image
        }

        addLibraryOperation = new AddWidgetLibraryOperation(library);
        // The nested add runs with an empty parameter list, and its return value is not checked.
        addLibraryOperation.doOperation(new ArrayList<OperationParameter>());

        library.setLoaded(true);
        // Both records target the current project, with no old value and the new library as the
        // new value.
        addRedoProperty(new PropertyChangeRecord(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(),"add_widget_library",null,library));
        addRedoProperty(new PropertyChangeRecord(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject(),"toggle_edition",null,library));

        return 0;
    }

    public List<OperationParameter> getParametersToShow()
    {
        List<OperationParameter> parameters = new ArrayList<OperationParameter>();
        // Defaults offered to the caller; the name is marked read-only, and only description and
        // image are editable.
        addParameter(parameters,Messages2.getMessage("EditSharedLibraryOperation.0"),String.class,"My Widget Library",true,false);
        addParameter(parameters,Messages2.getMessage("EditSharedLibraryOperation.2"),TextBox.class,"Custom widget library",false,false);
        addParameter(parameters,Messages2.getMessage("EditSharedLibraryOperation.3"),File.class,null,false,false);
        return parameters;
    }

    private void addParameter(List<OperationParameter> parameters, String name, Class<?> type, Object value, boolean readOnly, boolean required)
    {
        OperationParameter parameter = new OperationParameter();
        parameter.setName(name);
        parameter.setType(type);
        parameter.setValue(value);
        parameter.setReadOnly(readOnly);
        parameter.setRequired(required);
        parameters.add(parameter);
    }

    public String getDescription()
    {
        return "";
    }

    public String getName()
    {
        return "editSharedLibrary";
    }

    @Override
    public String getTitle()
    {
        return "editSharedLibraryTitle";
    }

    @Override
    public int getType()
    {
        return 0;
    }

    private void saveLibrary(UserWidgetLibrary library) throws Exception
    {
        WidgetLibraryWriter.saveLibrary(library);
    }

    @Override
    public boolean isValid()
    {
        return false;
    }

    @Override
	public List<PropertyChangeRecord> getRedoProperties()
    {
		List<PropertyChangeRecord> properties = new ArrayList<PropertyChangeRecord>();
		properties.addAll(super.getRedoProperties());
		// The nested add operation's records are appended after this operation's own.
		if (addLibraryOperation!=null)
		{
			properties.addAll(addLibraryOperation.getRedoProperties());
		}
		return properties;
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
