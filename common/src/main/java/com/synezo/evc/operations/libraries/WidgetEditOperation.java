/*
 * Changes a widget's name, description and image, and can move it to another group, as one
 * undoable operation. doExecute records the current name, description, image name, image-fixed
 * flag, group and position, then calls doRedo to apply the new values. doUndo puts the recorded
 * values back. A move or rename is applied only when it differs from the recorded state, but the
 * image and description steps of undo queue a Binding every time. An image the user picks is
 * copied into the library's images folder under a random name.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.ActionWidget;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.util.file.FileUtils;
import com.synezo.utils.status.TaskStatus;

import java.io.File;
import java.util.UUID;

import org.eclipse.core.commands.ExecutionException;

public class WidgetEditOperation
	extends EvcBaseOperation
{

	private BaseWidget widget;
	private String newName;
	private String oldName;
	private String newDescription;
	private String oldDescription;
	private String imagePath;
	private String oldImage;
	private boolean oldImageFixed;
	private WidgetGroup newContainer;
	private WidgetGroup oldContainer;
	private int oldIndex;
	
	public WidgetEditOperation(final BaseWidget widget, final String newName, final String newDescription, final String imagePath, final WidgetGroup gruop)
	{
		super(widget);
		this.widget = widget;
		this.newName = newName;
		this.newDescription = newDescription;
		this.imagePath = imagePath;
		this.newContainer = gruop;
	}

	@Override
	public TaskStatus doExecute()
		throws ExecutionException
	{
		oldName = widget.getName();
		oldDescription = widget.getDescription();
		oldImage = widget.getImageName();
		// The flag is false for any widget that isn't an ActionWidget.
		oldImageFixed = widget instanceof ActionWidget && ((ActionWidget) widget).isImageFixed();
		oldContainer = widget.getGroup();
		// Position in the original group; undo reinserts the widget at this index.
		oldIndex = widget.getGroup().getWidgets().indexOf(widget);
		return doRedo();
	}

	@Override
	public TaskStatus doUndo()
		throws ExecutionException
	{
		
		{
			// Groups are compared by reference, so a widget left in its own group is not moved.
			if(newContainer != oldContainer)
			{
				newContainer.removeWidget(widget);
				this.oldContainer.insertWidget(widget, oldIndex);
				widget.setGroup(oldContainer);
				addRedoEntry(new Binding(newContainer, "p_widget_delete", widget, null));
				addRedoEntry(new Binding(oldContainer, "p_widget_create", null, widget));
			}
		}

		{
			if(widget instanceof BaseWidget)
			{
				BaseWidget widgetItem = widget;
				// The previous image name is always put back here with the flag it had at execute.
				widgetItem.setImage(oldImage, oldImageFixed);
				addRedoEntry(new Binding(widgetItem, "p_widget_edit_image", null, null));
			}
		}
		{
			// Same test as in doRedo, so the title is reset only when redo renamed the widget.
			if(newName != null && !newName.equals(oldName))
			{
				widget.setTitle(oldName);
				addRedoEntry(new Binding(widget, "p_widget_rename", null, null));
			}
		}

		// The description is restored in every case, even when redo only set it to an empty
		// string.
		widget.setDescription(oldDescription);
		addRedoEntry(new Binding(widget, "p_widget_description", null, null));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo()
		throws ExecutionException
	{

		{
			if(newContainer != oldContainer)
			{
				oldContainer.removeWidget(widget);
				newContainer.addWidget(widget);
				widget.setGroup(newContainer);
				addUndoEntry(new Binding(oldContainer, "p_widget_delete", widget, null));
				addUndoEntry(new Binding(newContainer, "p_widget_create", null, widget));
			}
		}

		{
			if(widget instanceof BaseWidget)
			{
				BaseWidget widgetItem = widget;
				File oldImageFile = imagePath != null ? new File(imagePath) : null;
				//Without a new image the default one is set, otherwise only a different image is applied
				if ((oldImageFile == null && !widgetItem.getImageName().equals("Box.gif"))
					|| (imagePath != null && !oldImageFile.getName().equals(widgetItem.getImageName())))
				{
					String imageName = "Box.gif";
					WidgetLibrary pageModel = widget.getGroup().getCategory().getLibrary();
					String pagePath = pageModel.getStorage().getRootDir();
					boolean isDefault = true;
					// If the chosen file does not exist, imageName stays Box.gif and isDefault
					// stays true, so the default image is set.
					if(imagePath != null && oldImageFile.exists())
					{
						isDefault = false;
						imageName = copyImage(oldImageFile, pagePath + File.separator + "images");
					}
					widget.setImage(imageName, isDefault);
					addUndoEntry(new Binding(widget, "p_widget_edit_image", null, null));
				}
			}
		}
		{
			if(newName != null && !newName.equals(oldName))
			{
				widget.setTitle(newName);
				addUndoEntry(new Binding(widget, "p_widget_rename", null, null));
			}
		}

		// A null description is stored as an empty string.
		if(newDescription != null)
		{
			widget.setDescription(newDescription);
		}
		else
		{
			widget.setDescription("");
		}
		
		addUndoEntry(new Binding(widget, "p_widget_description", null, null));
		return TaskStatus.OK;
	}

	/**
	 * Returns the name the file was stored under in path, or Box.gif when the file is null or
	 * missing or the copy throws.
	 */
	protected String copyImage(File file, String path)
	{
		if(file == null || !file.exists())
		{
			return "Box.gif";
		}

		String imageName = "Box.gif";

		try
		{
			// Uses a random UUID name with a .png suffix whatever the source's extension, so each
			// copy gets a new file name.
			imageName = UUID.randomUUID().toString()+".png";
			FileUtils.copyFileTo(file.getAbsolutePath(), path + File.separator + imageName, false, true);
		}
		catch (Exception e)
		{
			imageName = "Box.gif";
		}

		return imageName;
	}

	private static ExecutionException passThrough(final ExecutionException e)
	{
		return e;
	}
	
}
