/*
 * Moves a widget group to another position within its category as an undoable operation. The old
 * position is read in the constructor and the category at execute. doRedo reinserts the group at
 * the new index, and doUndo reinserts it at the old one.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class WidgetGroupRenameOperation
	extends EvcBaseOperation
{

	private WidgetGroup   	group;
	private WidgetCategory	library;
	private Integer 		oldIndex;
	private Integer			newIndex;

	public WidgetGroupRenameOperation(WidgetGroup group, Integer newIndex)
	{
		super(group);
		this.group = group;
		this.newIndex = newIndex;
		// Read when the operation is built, not at execute, and -1 if the group is not in the
		// category's list.
		this.oldIndex = group.getCategory().getGroups().indexOf(group);
	}

	@Override
	public TaskStatus doExecute()
		throws ExecutionException
	{
		this.library = this.group.getCategory();
		return doRedo();
	}

	@Override
	public TaskStatus doUndo()
		throws ExecutionException
	{
		{
			if (oldIndex >= 0)
			{
				library.removeGroup(group);
				library.insertGroup(group, oldIndex);
			}
		}

		addRedoEntry(new Binding(library, "p_widget_group_rename", null, group));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo()
		throws ExecutionException
	{
		{
			// The bounds are checked before removal. With 4 groups only indexes 0 to 3 pass, and
			// any other value returns CANCEL without a change or an undo entry.
			if (newIndex >= 0 && newIndex < library.getGroups().size())
			{
				library.removeGroup(group);
				library.insertGroup(group, newIndex);
				addUndoEntry(new Binding(library, "p_widget_group_rename", null, group));
			}
			else
			{
				return TaskStatus.CANCEL;
			}
		}

		return TaskStatus.OK;
	}

	private static ExecutionException passThrough(final ExecutionException e)
	{
		return e;
	}
}
