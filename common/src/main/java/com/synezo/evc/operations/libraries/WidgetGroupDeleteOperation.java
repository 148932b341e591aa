/*
 * Removes a widget group from its category as an undoable operation. doExecute records the
 * category and calls doRedo, which removes the group, prepares it for removal and queues delete
 * bindings on both the category and its library. doUndo adds the group back and queues the
 * matching create bindings.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class WidgetGroupDeleteOperation
	extends EvcBaseOperation
{

	private WidgetGroup 	group;
	private WidgetCategory	library;

	public WidgetGroupDeleteOperation(final WidgetGroup group)
	{
		super(group);
		this.group = group;
	}

	@Override
	public TaskStatus doExecute()
		throws ExecutionException
	{
		// Must be read before doRedo runs, because doRedo uses it to remove the group.
		this.library = this.group.getCategory();

		return doRedo();
	}

	@Override
	public TaskStatus doUndo()
		throws ExecutionException
	{
		this.library.addGroup(group);

		addRedoEntry(new Binding(library, "p_widget_group_create", null, group));
		addRedoEntry(new Binding(library.getLibrary(), "p_widget_group_create", null, group));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo()
		throws ExecutionException
	{
		this.library.removeGroup(group);
		group.prepareRemoval();

		addUndoEntry(new Binding(library, "p_widget_group_delete", group, null));
		addUndoEntry(new Binding(library.getLibrary(), "p_widget_group_delete", group, null));

		return TaskStatus.OK;
	}
}
