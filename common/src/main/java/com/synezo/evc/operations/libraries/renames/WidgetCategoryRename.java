/*
 * Renames a widget category undoably. Execute saves the category's current name and delegates to
 * redo, which sets the new name; undo sets the saved name back. Undo and redo each queue a binding
 * carrying the category-rename property for the opposite direction.
 */
package com.synezo.evc.operations.libraries.renames;

import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class WidgetCategoryRename extends EvcBaseOperation
{
	private WidgetCategory widgetCategory;
	
	private String oldName;
	private String newName;
	
	public WidgetCategoryRename(WidgetCategory widgetCategory, String name)
	{
		super(widgetCategory);
		
		this.widgetCategory = widgetCategory;
		this.newName = name;
	}
	
	@Override
	public TaskStatus doExecute() throws ExecutionException 
	{
		// The old name is captured only at execute, so undo is valid only after execute; a later
		// redo does not refresh it.
		this.oldName = widgetCategory.getName();
		
		return this.doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException 
	{
		widgetCategory.setName(this.oldName);
		
		// Undo fills the redo list and redo fills the undo list, both with the same property tag.
		addRedoEntry(new Binding(widgetCategory,"p_widget_category_rename", null, null));
		
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException 
	{
		widgetCategory.setName(this.newName);
		
		addUndoEntry(new Binding(widgetCategory,"p_widget_category_rename", null, null));
		
		return TaskStatus.OK;
	}

}
