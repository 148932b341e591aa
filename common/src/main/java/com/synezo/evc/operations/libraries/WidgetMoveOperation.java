/*
 * Moves a widget to a given position in a target group, which may be its own group, as an undoable
 * operation. doExecute records the current group and position, doRedo removes the widget and
 * reinserts it in the target, and doUndo reverses this with the recorded values. A delete binding
 * on the source group is queued only when the two groups differ.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public class WidgetMoveOperation
	extends EvcBaseOperation
{

	private Widget		widget;
	private WidgetGroup	targetGroup;
	private int			targetIndex;
	private int			oldIndex;
	private WidgetGroup	oldGroup;

	public WidgetMoveOperation(final Widget widget, final WidgetGroup newContainer, final int index)
	{
		super(widget);
		this.widget = widget;
		this.targetGroup = newContainer;
		this.targetIndex = index;
	}

	@Override
	public TaskStatus doExecute()
		throws ExecutionException
	{
		//Get the original group and position to be able to restore it on undo
		oldGroup = widget.getGroup();
		oldIndex = oldGroup.getWidgets().indexOf(widget);

		return doRedo();
	}

	@Override
	public TaskStatus doUndo()
		throws ExecutionException
	{
		//Re add it in a position where it was before this move
		{
			targetGroup.removeWidget(widget);
			// Puts the widget back at its recorded index in the group it started in.
			this.oldGroup.insertWidget(widget, oldIndex);
			widget.setGroup(oldGroup);
			if(!targetGroup.equals(oldGroup))
			{
				addRedoEntry(new Binding(targetGroup, "p_widget_delete", widget, null));
			}
		}

		addRedoEntry(new Binding(oldGroup, "p_widget_create", null, widget));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo()
		throws ExecutionException
	{

		//Sets the position where it is intended to be
		{
			oldGroup.removeWidget(widget);
			// targetIndex counts positions after the removal: moving a in [a, b, c] to index 2 in
			// the same group gives [b, c, a].
			targetGroup.insertWidget(widget, targetIndex);
			widget.setGroup(targetGroup);
			if(!oldGroup.equals(targetGroup))
			{
				addUndoEntry(new Binding(oldGroup, "p_widget_delete", widget, null));
			}
		}
		addUndoEntry(new Binding(targetGroup, "p_widget_create", null, widget));

		return TaskStatus.OK;
	}

	private static ExecutionException passThrough(final ExecutionException e)
	{
		return e;
	}

}
