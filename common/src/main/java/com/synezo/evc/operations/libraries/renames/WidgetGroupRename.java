/*
 * Renames a widget group undoably. Execute stores the group's current name and then runs redo to
 * apply the new one; undo restores the stored name. Each direction queues a group-rename binding
 * on the opposite list.
 */
package com.synezo.evc.operations.libraries.renames;

import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class WidgetGroupRename extends EvcBaseOperation
{
	private WidgetGroup widgetGroup;
	
	private String oldName;
	private String newName;
	
	public WidgetGroupRename(WidgetGroup widgetGroup, String name)
	{
		super(widgetGroup);
		
		this.widgetGroup = widgetGroup;
		this.newName = name;
	}
	
	@Override
	public TaskStatus doExecute() throws ExecutionException 
	{
		// This is the only place the old name is read; undo before execute would set a null name.
		this.oldName = widgetGroup.getName();
		
		return this.doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException 
	{
		widgetGroup.setName(this.oldName);
		
		addRedoEntry(new Binding(widgetGroup,"p_widget_group_rename", null, null));
		
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException 
	{
		widgetGroup.setName(this.newName);
		
		// The same tag is used in both directions, so listeners react the same way to a redo as to
		// an undo.
		addUndoEntry(new Binding(widgetGroup,"p_widget_group_rename", null, null));
		
		return TaskStatus.OK;
	}

}
