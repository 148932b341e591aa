/*
 * Edits a user widget that already sits in a custom library. getParametersToShow builds four
 * parameters (group, stored name, label, image), and doOperation reads them back by position, so
 * the two must keep the same order. doOperation finds the chosen group by name, replaces the
 * widget's image file when it changed, moves the widget between groups, and updates its name and
 * label. It records each change with addRedoProperty and then persists the library. New images are
 * written into the library's images folder as PNGs under random names, and the previous image file
 * is deleted unless it is Box.gif.
 */
package com.synezo.evc.operations.widgets;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

public class ModifyWidgetOperation extends AbstractUserWidgetsOperation
{
    /**
     * The widget being edited, taken from the model in the constructor; every later step reads and
     * changes this object.
     */
    UserWidgetTool widget;

    public ModifyWidgetOperation(AbstractModel model)
    {
        super(model);
        // Both casts assume the model is a UserWidgetTool whose group belongs to a
        // UserWidgetLibrary; any other model fails here with a ClassCastException.
        widget = (UserWidgetTool) getModel3();
        library = (UserWidgetLibrary) widget.getGroup().getLibrary();
    }

    public List<OperationParameter> getParametersToShow()
    {
        ArrayList<OperationParameter> parameters = new ArrayList<OperationParameter>();

        // Group and stored name are created read-only, while label and image are editable. The
        // group entry also gets its list of choices from addParameter, which recognises it by this
        // same message text.
        addParameter(parameters,Messages2.getMessage("ModifyWidgetOperation.1"),String.class,widget.getGroup().getName(),true,false,null);
        addParameter(parameters,Messages2.getMessage("ModifyWidgetOperation.2"),String.class,widget.getStoredName(),true,false,null);
        addParameter(parameters,Messages2.getMessage("ModifyWidgetOperation.4"),TextBox.class,widget.getLabel(),false,false,null);
        // The current image name is the start value, and the permitted image types are passed
        // along for the file choice.
        addParameter(parameters,Messages2.getMessage("ModifyWidgetOperation.3"),File.class,widget.getImageName(),false,false,EVCImage.getPermittedTypesAsString() );

        return parameters;
    }

    private void addParameter(List<OperationParameter> parameters, String name, Class<?> type, Object value, boolean readOnly, boolean required, Object permittedTypes)
    {
        OperationParameter parameter = new OperationParameter();

        parameter.setName(name);
        parameter.setType(type);
        parameter.setValue(value);
        parameter.setReadOnly(readOnly);
        parameter.setRequired(required);

        if (permittedTypes != null)
        {
            parameter.setPermittedTypes(permittedTypes);
        }

        // The group parameter is matched by its display text, so its choice list depends on
        // Messages2 returning the same text here and in getParametersToShow. Choices are the
        // default group first, then the library's groups in the order getGroups returns them.
        if (name.equals(Messages2.getMessage("ModifyWidgetOperation.1")))
        {
            List<String> groupsNames = new LinkedList<String>();
            List<WidgetToolGroup> groups = widget.getGroup().getLibrary().getGroups();

            groupsNames.add(widget.getGroup().getLibrary().getDefaultGroup().getName());

            for (WidgetToolGroup group : groups)
            {
                groupsNames.add(group.getName());
            }

            parameter.setPossibleValues(groupsNames);
        }

        parameters.add(parameter);
    }

    /**
     * Returns 2 when notes are disabled or the named group is not found. Returns -1 when
     * validation fails or the new image cannot be read. Otherwise it returns 0, even when an
     * exception was caught and reported along the way.
     */
    @Override
    public int doOperation(List<OperationParameter> parameters)
    {
        if (!isNoteEnabled())
        {
            return 2;
        }

        // Extract parameters from the collection
        OperationParameter groupNames = parameters.get(0);
        // Parameters are read by index in the order built by getParametersToShow: 0 group, 1 name,
        // 2 label, 3 image.
        OperationParameter imagePath = parameters.get(3);
        OperationParameter labelText = parameters.get(2);
        OperationParameter newName = parameters.get(1);

        /* If parameter not valid, error */
        if (validateParameters(parameters))
        {
        	// When validateParameters returns true, the operation stops with -1 before anything is
        	// changed.
        	return -1;
        }

        WidgetToolGroup selectedGroup = null;
        List<WidgetToolGroup> groups = new ArrayList<WidgetToolGroup>();
        // Groups are searched in the same order they are offered as choices, default group first;
        // the first group whose name equals the parameter value wins.
        groups.add(widget.getGroup().getLibrary().getDefaultGroup());
        groups.addAll(widget.getGroup().getLibrary().getGroups());

        boolean found = false;
        Iterator<WidgetToolGroup> i = groups.iterator();
        while (i.hasNext() && !found)
        {
            selectedGroup = i.next();
            if (selectedGroup.getName().equals(groupNames.getValue()))
            {
                found = true;
            }
        }

        // With no match the widget is left untouched and nothing is persisted.
        if (!found)
            return 2;

        String pName = (String) newName.getValue();
        String pDescription = (String) labelText.getValue();
        // A null pImage means no image was chosen, which resets the widget to the Box.gif default
        // below.
        File pImage = (File) imagePath.getValue();

        try
        {

            //First check whether the image has changed
            //If it's the case only remove the previous one if it is not the default image
            if (((pImage == null) && !(widget.getImageName().equals("Box.gif"))) || ((pImage!=null) && !(pImage.getName().equals(widget.getImageName()))))
            {
                // Example: with current image abc.png, a null pImage gives Box.gif and photo.jpg
                // gives a new UUID name, while a pImage named abc.png counts as unchanged and
                // skips this block. newImageName stays Box.gif when pImage is null or the file
                // does not exist.
                String newImageName = "Box.gif";
                if (pImage != null)
                {
                    //If file is not a valid image, don't save the new name and show error message
                    if (!EVCImage.checkFileType(pImage.getName()) || FigureStyleUtil.loadImageData(pImage.getPath()) == null)
                    {
                    	// Returning here leaves the widget, its old image file and the stored
                    	// library unchanged, and skips persistLibrary.
                    	imagePath.setErrorMessage(messages.getString("imageFormatUnavailable"));
                        return -1;
                    }
                }
                // Resources root of the widget's current library; both the new image and the
                // deleted old one live in its images subfolder.
                String rootFolder = ((UserWidgetLibrary) widget.getGroup().getLibrary()).getFileManager().getResourcesRootPath();

                if ((pImage!=null) && (pImage.exists()))
                {
                    //Saves the image in an uuid.png file, scaled down if it is too big
                    Image image = ResourceManager.a_3(pImage.getAbsolutePath()).createImage();

                    Image toSaveImage = null;
                    try
                    {
                    ImageLoader loader = new ImageLoader();
                    // Images wider than 39 or higher than 35 are scaled to exactly 39x35 without
                    // keeping the aspect ratio: 78x70 becomes 39x35, and 100x20 is stretched to
                    // 39x35. Smaller images are saved at their own size.
                    if (image.getImageData().height > 35 || image.getImageData().width > 39)
                    {
                        toSaveImage = new Image(Display.getDefault(), image
                            .getImageData().scaledTo(39, 35));
                        loader.data = new ImageData[] { toSaveImage.getImageData() };
                    } else
                        loader.data = new ImageData[] { image.getImageData() };
                    // A random UUID name keeps new files from clashing with other images in the
                    // folder, and the file is written as PNG whatever the source format.
                    newImageName = UUID.randomUUID().toString() + ".png";

                    String path = rootFolder + File.separator + "images" + File.separator + newImageName;

                    loader.save(path, SWT.IMAGE_PNG);
                    }
                    finally
                    {
                    // SWT images hold native resources and must be disposed once the save has
                    // finished or failed.
                    image.dispose();
                    // toSaveImage exists only when a scaled copy was made.
                    if (toSaveImage!=null) toSaveImage.dispose();
                    }
                }

                //Only delete the image if the old image is different to the default image
                if (!(widget.getImageName().equals("Box.gif")))
                {

                    // The old file is deleted after the new one has been written. The boolean
                    // result of delete is ignored, so a file that cannot be removed stays in place
                    // without an error.
                    String oldImagePath = rootFolder + File.separator + "images" + File.separator + widget.getImageName();
                    File oldImageFile = new File(oldImagePath);
                    oldImageFile.delete();
                }
                // Also reached when pImage was given but does not exist, in which case the widget
                // falls back to Box.gif.
                widget.setImageName(newImageName);
                addRedoProperty(new PropertyChangeRecord(widget,"p_widget_edit_image"));
            }

            // Groups are compared by reference. The widget is taken out of its old group, added to
            // the new one and its group pointer updated, with a create record for the new group
            // and a delete record for the old one.
            if (selectedGroup != widget.getGroup())
            {
                WidgetToolGroup oldGroup = widget.getGroup();
                widget.getGroup().removeTool(widget);
                selectedGroup.addTool(widget);
                widget.setGroup(selectedGroup);
                addRedoProperty(new PropertyChangeRecord(selectedGroup,"p_widget_create"));
                addRedoProperty(new PropertyChangeRecord(oldGroup,"p_widget_delete"));
            }
            // The name is compared against getStoredName, but a changed value is written through
            // setDescription.
            if (!widget.getStoredName().equals(pName))
            {
                widget.setDescription(pName);
                addRedoProperty(new PropertyChangeRecord(widget,"p_widget_rename"));
            }

            // A null label is stored as an empty string.
            if (pDescription != null)
            {
                widget.setLabel(pDescription);
            } else
            {
                widget.setLabel("");
            }
            // This rename record is added on every run that gets this far, even when nothing
            // changed, so a renamed widget gets two p_widget_rename records.
            addRedoProperty(new PropertyChangeRecord(widget,"p_widget_rename"));
            

            
        }
        catch (Exception ex) {
        	// An exception in the edit steps is reported, but the method still persists the
        	// library and returns 0, so any changes made before the failure are saved.
        	ErrorReporter.reportFatalError(ex);    	
		}
        
        try
        {
        	// Persistence runs after all in-memory changes; a failure is logged and reported but
        	// does not change the return value.
        	persistLibrary(library);
        }
        catch (Exception ex) {
        	GefUtilities.prototyperLogger.error("", ex);
        	ErrorReporter.reportFatalError(ex);       	
		}
    
        return 0;

    }

    public String getDescription()
    {
        return "";
    }

    @Override
    public int getType() {
        // Fixed type code 15; getName and getTitle also return fixed identifiers.
        return 15;
    }

    public String getName()
    {
        return "edit";
    }

    public String getTitle()
    {
        return "modifyUserWidgetProperties";
    }
}
