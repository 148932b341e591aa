package com.synezo.evc.operations.actions;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.evc.model.widgets.WidgetsLibraryFileManager;
import com.synezo.evc.operations.widgets.AbstractUserWidgetsOperation;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.IDUtils;
import com.synezo.util.datamanage.CopyMode;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.LookPruner;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

/**
 * Operation to add widget to the library.
 */
public class AddToWidgetLibraryOperation extends 
	AbstractUserWidgetsOperation {

	IItem item;
       
    /** Resources */
	protected ResourceBundle errorMessages;
	protected ResourceBundle exceptionsBundle;

    /** The project */
    protected ScenarioProjectModel project;

    /**
     * Constructor.
	 * 
	 * @param model The model to add to the library
     */
    public AddToWidgetLibraryOperation(AbstractModel model) {
        
        super(model);
        
        // The model must be an IItem. createWidget additionally casts it to GraphicalLook without
        // a check, while getUsernote checks first.
        this.item = (IItem)model;
        
        /* Get the project */
        project = (ScenarioProjectModel)Utils.getProject(item);
        
        /* Resources */
    	errorMessages = ResourceBundle.getBundle("locale.ErrorMessages",
			SXDLocale.getCurrent());
        exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
    }
    
    /**
     * Creates the widget tool at the appropriate row.
     * 
     * @param group The group to contain the widget.
     */
    protected void createWidget(WidgetToolGroup group, String label, String imageName,
			String stencilId) 
		throws IOException {

    	//Create new Widget
        UserWidgetTool tool = new UserWidgetTool("user", group);
        tool.setLabel(label);
        tool.setDescription(label);
        tool.setImageName(imageName);
        tool.setStencilId(stencilId);
        
        //Clone item
        IItem newClone = item.getClone(item.getParentItemGroup());
        // The events are cloned onto the copy before it is pruned, so event resources are gathered
        // from the pruned look.
        EventsUtils.cloneEvents((GraphicalLook) item, (GraphicalLook) newClone);
        GraphicalLook clone = (GraphicalLook)newClone;
        
        // The clone's id is freed first, and the ids of the original item are then copied onto it.
        clone.freeId();
        IDUtils.cloneIds((GraphicalLook)item, clone);

        // Remove hidden children and not supported events
        GraphicalLook prunedLook = LookPruner.pruneLook((GraphicalLook)newClone, CopyMode.NOTHING);
        LookPruner.removeVariableEventCases(prunedLook); //Remove the eventCase conditions
        
        //Get all the resources of this item, including the ones in eventActions
        UserWidgetLibrary libraryTemp = (UserWidgetLibrary)(group.getLibrary());
		WidgetsLibraryFileManager fm = libraryTemp.getFileManager();
        // Resources are gathered from the clone and from the actions of the pruned look's events.
        // Every handler is then repointed to the library's file manager.
        List<EVCFileHandler<?>> handlers = newClone.getResources(true);
        handlers.addAll(EventsUtils.getResourcesFromEventActions(EventsUtils.getEventActionsFromEvents(EventsUtils.getEventsFromItem(prunedLook))));
        //fix fileHandler to point to the new fileManger
        for (EVCFileHandler handler : handlers)	{
            handler.changeFileManger(fm);
        }
        
        //Set info properties of widget
        newClone.setInfo(tool.getStoredName());
        newClone.setInfo(tool.getLabel());
        tool.setItem(newClone);
        
        //Add new widget to the group
        group.addTool(tool);
        
        addRedoProperty(new PropertyChangeRecord(group, 
            "p_widget_create"));
    }

    /** 
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getParametersToShow()
     */
    public List<OperationParameter> getParametersToShow() {
    	
        ArrayList<OperationParameter> params = new ArrayList<OperationParameter>();
        
		// doOperation reads these by position: group, name, stencil, use current look, image file.
		addParameter(params, Messages2.getMessage("AddToLibraryOperation.1"), String.class, "", false, false, null);
		addParameter(params, Messages2.getMessage("AddToLibraryOperation.20"), String.class, Messages2.getMessage("AddToLibraryOperation.21"), true, false, null);
    	addParameter(params, Messages2.getMessage("AddToLibraryOperation.24"), TextBox.class, "", false, false, null);
		// Defaults to true, which makes the widget image a snapshot of the item rather than a
		// chosen file.
		addParameter(params, Messages2.getMessage("AddToLibraryOperation.23"), Boolean.class, new Boolean(true), false, false, null);
		// The permitted-types string is also what saveImageFile treats as "no file chosen" when it
		// appears as the path.
		addParameter(params, Messages2.getMessage("AddToLibraryOperation.22"), File.class, "", false, false, EVCImage.getPermittedTypesAsString());
		return params;
    }
    
    /**
     * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#isAvailable()
     */
    @Override
    public boolean isAvailable() {
    	return Application.edition.hasFeature("11");
    }

	/**
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getType()
	 */
	public int getType() {
		return 64;
	}
	
	/**
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#hasMetrics()
	 */
	public boolean hasMetrics() {

        return true;
    }
    
	/**
	 * Returns the group whose name equals name, else the library's default group. When the library
	 * has no groups, a null name gives the default group directly and any other name first creates
	 * that group.
	 */
	private WidgetToolGroup findToolGroup(String name)	{
		List<WidgetToolGroup> groups = ((WidgetLibrary)library).getGroups();
		if (groups.size() == 0)	{
	        if (name == null) {
	        	return library.getDefaultGroup();
	        }
	        createToolGroup(name);
		}

		for (WidgetToolGroup group : groups)	{
			if (group.getName().equals(name))	{
				return group;
			}
		}

    	return library.getDefaultGroup();
	}

    /**
     * Creates the tool group.
     * 
     * @param name The name of the group.
     */
    private void createToolGroup(String name) {
        
        // The new group is recorded for redo with itself as the new value.
        WidgetToolGroup toolGroup = new WidgetToolGroup(name, library,
    		WidgetLibrary.USER_KEY);
        library.addGroup(toolGroup);
        
        //add redo update property
		addRedoProperty(new PropertyChangeRecord(library, "p_widget_group_create", null, toolGroup));
    }

	/**
	 * Do the operation: adds the selected item as a widget to the library.
	 *
	 * @param params List of <code>OperationParameters</code>
	 *
	 * @return The success or failure of the command
	 */
	public int doOperation(List<OperationParameter> params) {

		// Positions 0 to 4 must match the order built in getParametersToShow.
		OperationParameter groupName = params.get(0);
		OperationParameter widgetName = params.get(1);
		OperationParameter stencilId = params.get(2);
		OperationParameter useCurrent = params.get(3);
		OperationParameter imageProperty = params.get(4);

		// Returns 2 when isNoteEnabled is false, before any group is created, image written or widget created.
		if (!isNoteEnabled()) {
			return 2;
		}

		//Obtain the Group in which the widget will be added
		WidgetToolGroup currentGroup = findToolGroup((String)groupName.getValue());

		String label = (String)widgetName.getValue();
		String stencil = (String)stencilId.getValue();

		//Check if we want a usernote or we want to add a custom image.
		String image = "";
		// True takes a snapshot of the item. Otherwise the chosen file is scaled and copied into
		// the group library's resources.
		if (((Boolean)useCurrent.getValue())) {
			//Current note
			image = getUsernote();
		}
		else {
			//Custom image
			String storagePath = currentGroup.getLibrary().getFileManager().getResourcesRootPath();
			image = saveImageFile(imageProperty, storagePath);
		}	
		
		// Only saveImageFile returns null, after setting an error message on the image parameter.
		// getUsernote always returns a name.
		if (image == null) {
			return -1;
		}

        // Failures while creating or persisting are logged and shown to the user. The method then
        // returns 2, which closes the form without recording the operation as done.
        try {
		
            //Create the widget in the library
            createWidget(currentGroup, label, image,	stencil);
            	
			/* Save the library */
			persistLibrary(library);
		}
		catch (Exception e) {
		    GefUtilities.prototyperLogger.error(this, e);
			ErrorReporter.dispatchReport(e, ErrorReportMode.SHOW_ERROR, null, 
				exceptionsBundle.getString("createWidgetErrorMessage"));
			return 2;
		}

		return 0;
	}

	/**
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getDescription()
	 */
	public String getDescription() {
		return ("");
	}

	/**
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getName()
	 */
	public String getName() {
		return "addToSharedLibrary";
	}

	/**
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getTitle()
	 */
	public String getTitle() {
		return "addToSharedLibrary";
	}

	/**
	 * Adds a new parameter to the given list.
	 * 
	 * @param params The list of parameters.
	 * @param description The description of the parameter.
	 * @param type The type of the parameter.
	 * @param oldValue The value of the parameter.
	 * @param show Whether the parameter is required.
	 * @param autoApply Whether the parameter is applied when it changes.
	 * @param possibleValues The values the parameter may take; for a file, its name filter.
	 */
	protected void addParameter(List<OperationParameter> params,
			String description, Class type, Object oldValue, boolean show,
			boolean autoApply, Object possibleValues) {

		OperationParameter operationParameter = new OperationParameter();
		operationParameter.setName(description);
		operationParameter.setDescription(description);
		operationParameter.setType(type);
		operationParameter.setValue(oldValue);
		operationParameter.setRequired(show);
		operationParameter.setAutoApply(autoApply);
		operationParameter.setFilter(possibleValues);
		params.add(operationParameter);

		// Only the group parameter, recognised by its description, gets the existing group names
		// as choices.
		if (description.equals(Messages2.getMessage("AddToLibraryOperation.1"))) {
			List<String> toolGroups = new LinkedList<String>();
			List<WidgetToolGroup> groupList = ((WidgetLibrary) library).getGroups(); 
					
			for (WidgetToolGroup toolGroup : groupList) {
				toolGroups.add(toolGroup.getName());
			}
			
			// An empty choice is appended when groups exist, e.g. groups A and B give A, B and "".
			// An empty name matches no group in findToolGroup, so the default group is used.
			if (groupList.size() > 0) {
				toolGroups.add("");
			}
			
			// The parameter just added is last in the list, so this replaces the possibleValues
			// set above.
			params.get(params.size() - 1).setPossibleValues(toolGroups);
		}
	}

	/**
	 * Sets the the shared library to use.
	 * 
	 * @param library
	 *            The shared library to use.
	 */
	public void setLibrary(UserWidgetLibrary library) {

		this.library = library;
	}

	/**
	 * @see com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation#getModelsUndo()
	 */
	@Override
	public List<AbstractModel> getModelsUndo() {
		return new ArrayList<AbstractModel>();
	}

    /**
     * Returns only a file name, never a path. The snapshot is 36 by 35, saved as PNG under a
     * random UUID name in the library's images folder. Non-looks and failed saves give Box.gif.
     */
    protected String getUsernote()   {
    	String image = "";
    	if (item instanceof GraphicalLook) {
			try {
				ImageLoader imageLoader = new ImageLoader();
				imageLoader.data = new ImageData[] { ImageSaveUtil.getSnapshot(
						(GraphicalLook) item, 36, 35, 0) };
				String realName = UUID.randomUUID().toString() + ".png";
				String filePath = library.getFileManager().getResourcesRootPath();
				imageLoader.save(filePath + File.separator + "images"
						+ File.separator + realName, SWT.IMAGE_PNG);
				image = realName;
			} catch (Exception e) {
				image = "Box.gif";
				ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
			}
		} else {
			image = "Box.gif";
		}
    	return image;
    }

	/**
	 * Returns null only when a chosen file has an unsupported type or cannot be loaded. A null or
	 * missing file gives Box.gif, and a good file gives the name of its PNG copy.
	 */
	protected String saveImageFile(OperationParameter imageProperty, String storagePath)
	{
		String image = "";
		File imageFile = (File) imageProperty.getValue();
		// A path equal to the permitted-types string is treated like no file chosen and skips the
		// type checks.
		if (imageFile != null  && !imageFile.getPath().equals(EVCImage.getPermittedTypesAsString()))	{
			if (EVCImage.checkFileType(imageFile.getName()))	{
				if (FigureStyleUtil.loadImageData(imageFile.getPath()) == null)	{
					imageProperty.setErrorMessage(errorMessages.getString("imageFormatUnavailable"));
					return null;
				}
			}
			else	{
				imageProperty.setErrorMessage(errorMessages.getString("imageFormatUnavailable"));
				return null;
			}
		}

		if (imageFile != null && imageFile.exists()) {
			Image loadingImage = ResourceManager.getImageDescriptor(
					imageFile.getAbsolutePath()).createImage();
			ImageLoader imageLoader = new ImageLoader();
			Image resizedImage = null;
			// Images up to 39 wide and 35 high are kept as they are. Larger ones are scaled to
			// exactly 39 by 35 without keeping the aspect ratio, e.g. 78 by 35 and 100 by 100 both
			// become 39 by 35.
			if (loadingImage.getImageData().height <= 35
					&& loadingImage.getImageData().width <= 39)	{
				//the image fits the usernote size, keep it as it is
				imageLoader.data = new ImageData[] { loadingImage
						.getImageData() };

			} else	{
				resizedImage = new Image(Display.getDefault(), loadingImage.getImageData().scaledTo(39, 35));
				imageLoader.data = new ImageData[] { resizedImage.getImageData()};
			}
			try	{
				String realName = UUID.randomUUID().toString() + ".png";
				imageLoader.save(
						storagePath + File.separator + "images" + File.separator	+ realName,
						SWT.IMAGE_PNG);
				image = realName;
			}
			catch (Exception e) {
				image = "Box.gif";
				ErrorReporter.reportError(e, ErrorReportMode.ONLY_SEND_REPORT);
			}
			finally	{
				// Both SWT images hold native resources, so they are disposed whether or not the
				// save worked.
				loadingImage.dispose();
				if(resizedImage != null)	{
					resizedImage.dispose();
				}
			}
		} else {
			image = "Box.gif";
		}
		return image;
	} 

}
