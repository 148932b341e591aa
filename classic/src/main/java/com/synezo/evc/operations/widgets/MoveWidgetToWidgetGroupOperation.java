package com.synezo.evc.operations.widgets;

import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves a widget into another group, which may belong to a different user library.
 */
public class MoveWidgetToWidgetGroupOperation extends AbstractUserWidgetsOperation
{
	WidgetTool widget;
	WidgetToolGroup targetGroup;
    WidgetLibrary library2;

	public MoveWidgetToWidgetGroupOperation(AbstractModel model){
		super(model);
		widget = (WidgetTool)model;
		// library2 is the source library, captured at construction. library is set to the target
		// library inside doOperation.
		library2 = widget.getGroup().getLibrary();
	}
	
	@Override
	public int getType()
	{
		return 23;
	}

	@Override
	public List<OperationParameter> getParametersToShow()
	{
		ArrayList<OperationParameter> parameters = new ArrayList<OperationParameter>();
		addParameter(parameters,"",WidgetToolGroup.class,"",true,false);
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

	@Override
	/** 
	* If the selection is the same group, do nothing.
	* Only works with custom libraries. If the target group belongs to another library, copy the image in the new library's location.
	*/
	public int doOperation(List<OperationParameter> parameters)
	{
		OperationParameter dest = parameters.get(0);
		// Parameter 0 holds the target group. The cast on the next line requires the target
		// group's library to be a UserWidgetLibrary.
		targetGroup = (WidgetToolGroup) dest.getValue();

        library = (UserWidgetLibrary) targetGroup.getLibrary();

        if (!isNoteEnabled())
        {
            return 2;
        }
		
		WidgetToolGroup oldGroup = widget.getGroup();
		// Moving into the same group returns 2 with no change.
		if (oldGroup == targetGroup)
        {
            return 2;
        }
		
		//Only works with custom libraries
		if (library2.getType().equals(WidgetLibrary.WidgetLibraryType.CUSTOM))
		{
			UserWidgetLibrary newLibrary = (UserWidgetLibrary) targetGroup.getLibrary();
			UserWidgetLibrary oldLibrary = (UserWidgetLibrary) oldGroup.getLibrary();
			// Across libraries the image is copied, not moved, into the new library's images
			// folder before the in-memory move. mkdir creates only that last folder.
			if (newLibrary != oldLibrary)
			{
				try
				{
    				//copy image in new library
    				File f = new File(oldLibrary.getFileManager().getResourcesRootPath() + File.separator + "images" + File.separator + 
							((UserWidgetTool) widget).getImageName());

    				File destDir = new File(newLibrary.getFileManager().getResourcesRootPath() + File.separator + "images");
    				destDir.mkdir();
                    FileUtils.copyFileTo(f, destDir + File.separator + ((UserWidgetTool) widget).getImageName());
				}
				catch(Exception ex){throw new RuntimeException(ex);}
			}
			// The in-memory move happens after the image copy, so an exception below leaves the
			// widget moved and is rethrown as a RuntimeException.
			oldGroup.removeTool(widget);
			targetGroup.addTool(widget);
			widget.setGroup(targetGroup);
			addRedoProperty(new PropertyChangeRecord(oldGroup,"p_widget_delete"));
			addRedoProperty(new PropertyChangeRecord(targetGroup,"p_widget_create"));
			try
			{

    			if (newLibrary != oldLibrary)
    			{
                    
                    // The widget's group is already targetGroup here, so resources are gathered
                    // from the target group and switched to the new library's file manager.
                    List<EVCFileHandler<?>> resources = ((UserWidgetTool) widget).getItem().getResources(true);
                    resources.addAll(EventsUtils.getResourcesFromEventActions(EventsUtils.getEventActionsFromEvents(EventsUtils.getEventsFromItem((GraphicalLook) ((UserWidgetTool) widget).getItem()))));
                    
                    for (EVCFileHandler file: resources)
                	{
                		file.changeFileManger(newLibrary.getFileManager());
                	}

    				persistLibrary(newLibrary);
    				
    			}
			
	            // The old library is always persisted. The new one is persisted only when it
	            // differs.
	            persistLibrary(oldLibrary);
	            
			}
			catch(Exception ex){throw new RuntimeException(ex);}
		}
        else
        {
            return 2;
        }
		
		return 0;
	}

	public String getName()
	{
		return "moveItemToWidget";
	}
}
