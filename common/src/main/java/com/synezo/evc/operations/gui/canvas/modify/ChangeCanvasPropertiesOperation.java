/*
 * Changes a CustomComponent's name, description and canvas size, keeping original and new values
 * so undo and redo can swap between them. doExecute captures the originals from the target, reads
 * the new values from the settings and then applies them by calling doRedo. Each direction records
 * bindings for renaming, comment refresh, dimension style and property refresh, for listeners to
 * act on. Name validation reports an error when the new name matches an existing leaf in the
 * component tree.
 */
package com.synezo.evc.operations.gui.canvas.modify;

import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class ChangeCanvasPropertiesOperation extends AbstractChangeDeviceOperation
{

    /**
     * Original values are set only in doExecute, so doUndo and doRedo need doExecute to have run
     * first.
     */
    private String newName;
    private String originalName;
    private String newDescription;
    private String originalDescription;
    private double newWidth;
    private double originalWidth;
    private double newHeight;
    private double originalHeight;
    
	public ChangeCanvasPropertiesOperation(ModelElement target) 
	{
	    super(target);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TaskStatus doExecute() throws ExecutionException 
	{
	    // Save original values
	    originalName = getTarget().getName();
	    // Originals are captured before any change so undo can restore them.
	    originalDescription = getTarget().getDescription();
        originalWidth = getTarget().getCanvasSize().width;
        originalHeight = getTarget().getCanvasSize().height;
	    
        // Get the new ones
	    newName = getSettings().getTyped(String.class, ParameterKeyType.NAME.name());
        // The width and height settings are unboxed with doubleValue, so a missing entry throws
        // NullPointerException.
        newWidth = settings.getTyped(Double.class, ParameterKeyType.WIDTH.name()).doubleValue();
        newHeight = settings.getTyped(Double.class, ParameterKeyType.HEIGHT.name()).doubleValue();
        newDescription = getSettings().getTyped(String.class, ParameterKeyType.DESCRIPTION.name());
        
        // Call redo
        return doRedo();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public TaskStatus doUndo() throws ExecutionException 
	{		
		// Reset description
		getTarget().setDescription(originalDescription);

	    // Change the name if needed
	    if (!this.originalName.equals(getTarget().getName()))
		{
	        // Undo renames only when the current name differs from the original, and records a
	        // change-id binding plus one refresh per comment.
	        getTarget().setName(originalName);
	        this.addRedoEntry(new Binding(getTarget(), "_changeID", null, null));
	        for(Comment c :getTarget().getCommentStore().getAllComments().values())
	        {
	            this.addRedoEntry(new Binding(c, "refreshComments"));
	        }
		}
        // Change the size if needed
        if (originalWidth != newWidth || originalHeight != newHeight)
        {
            // Restores the original size when either dimension differs from the new value.
            getTarget().setSize(originalWidth, originalHeight);
            this.addRedoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null));   
        }
        
        // Refresh properties
        this.addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
        // Property refreshes are recorded on every undo, whether or not anything changed.
        this.addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette", null, null));
        return TaskStatus.OK;
	}
    
    /**
     * {@inheritDoc}
     */
	@Override
	public TaskStatus doRedo() throws ExecutionException 
	{
	    // Set description
        getTarget().setDescription(newDescription);
	    
	    // Change the name if needed
	    if (!this.originalName.equals(newName))
	    {
	        // Renames only when the new name differs from the original, then records a folder
	        // rename and a refresh for each comment.
	        getTarget().setName(newName);
	        this.addUndoEntry(new Binding(getTarget(), "renameFolder", null, null));
	        for(Comment c :getTarget().getCommentStore().getAllComments().values())
	        {
	            this.addUndoEntry(new Binding(c, "refreshComments"));
	        }
	    }
        // Change the size if needed
        if ((originalWidth != newWidth && newWidth != 1) || (originalHeight != newHeight && newHeight != 1))
        {
            // Size applies only for a changed dimension other than 1; e.g. from 800x600, new 1x600
            // is skipped while 1024x1 sets 1024x1.
            getTarget().setSize(newWidth, newHeight);
            this.addUndoEntry(new Binding(getTarget(), CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName(), null, null));   
        }
        
        // Refresh properties
        this.addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
        this.addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette", null, null));
        return TaskStatus.OK;
	}

    /**
     * {@inheritDoc}
     */
    @Override
	public CustomComponent getTarget() 
    {
		// The target must be a CustomComponent, or the cast fails.
		return (CustomComponent)this.target;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLabel() 
	{
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
    protected void validateNameChange(String oldName, String newName, PropertyBag bag)
    {
	    // The duplicate check runs only when the name changes, so keeping the current name never
	    // reports EXISTS_MASTER.
	    if(!oldName.equals(newName))
        {
			if(projectModel.getComponentTree().hasLeafNamed(newName))
			{
				bag.put(ParameterKeyType.NAME.name(), ErrorKeyType.EXISTS_MASTER.name());
			}
        }
    }
	
	@Override
	public SharedPropertyBag getSettings() 
	{
	    SharedPropertyBag settings = super.getSettings();
	    
	    // Adds the target's description as a default on top of the base settings, again without
	    // overwriting an existing value.
	    settings.putIfAbsent(ParameterKeyType.DESCRIPTION.name(), getTarget().getDescription());
	    
	    return settings;
	}
}
