/*
 * Adds a widget group to a category and removes it again. Execute is simply the first redo. Redo
 * adds the group and records a create binding on the category with null, then the group. Undo
 * removes the group and records a delete binding with the group, then null.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.libraries.WidgetCategory;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class WidgetGroupOperation extends EvcBaseOperation {

	private WidgetCategory library;
	private WidgetGroup widgetGroup;

	public WidgetGroupOperation(WidgetGroup widgetGroup, WidgetCategory library) {
		super(widgetGroup);
		this.widgetGroup = widgetGroup;
		this.library = library;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		return doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		library.removeGroup(widgetGroup);
		addRedoEntry(new Binding(library,
				"p_widget_group_delete", widgetGroup, null));
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		library.addGroup(widgetGroup);
		addUndoEntry(new Binding(library,
				"p_widget_group_create", null, widgetGroup));
		return TaskStatus.OK;
	}

}
