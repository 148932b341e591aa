/*
 * Duplicates a widget inside its own group as an undoable operation. doExecute records the group,
 * picks the slot right after the source widget, makes the copy and reads a business object from
 * the source's action folders, then calls doRedo. doRedo inserts the copy and counts one usage of
 * that business object in the library, and doUndo reverses both. Each step queues a Binding for
 * the opposite direction, so listeners get the create or delete notice.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class WidgetCreateOperation
	extends EvcBaseOperation
{

	/**
	 * The copy made at execute; this same instance is inserted and removed on every redo and undo.
	 */
	private Widget 				widget;
	private WidgetGroup 		container;
	private int 				index;
	private BusinessObject		businessObject;

	public WidgetCreateOperation(final ModelElement target)
	{
		super(target);
	}

	@Override
	public Widget getTarget()
	{
		return (Widget) super.getTarget();
	}

	@Override
	public TaskStatus doExecute()
		throws ExecutionException
	{
		container = getTarget().getGroup();
		// Slot right after the source: a source at index 3 puts the copy at 4, and a source
		// missing from the list gives -1 + 1 = 0.
		index = container.getWidgets().indexOf(getTarget()) + 1;
		widget = ((BaseWidget) getTarget()).copyToGroup(container);
		
		List<AbstractDataView> actionsFolders = new ArrayList<>();
		// Only a BaseWidget can carry a business object, and only the first action folder's is
		// kept. It stays null otherwise, and undo and redo then leave the library's business
		// objects alone.
		if(getTarget() instanceof BaseWidget)
		{
			ActionComponent group = ((BaseWidget)getTarget()).getActionContext();
			if(group instanceof ContainerComponent)
			{
				actionsFolders = DataMasterUtils.flattenContainers((ContainerComponent)group);
			}

			{
				if(!actionsFolders.isEmpty())
				{
					businessObject = actionsFolders.get(0).getDataMaster();
				}
			}
		}

		// doRedo relies on container, index and widget, which are all set above.
		return doRedo();
	}

	@Override
	public TaskStatus doUndo()
		throws ExecutionException
	{
		{
			container.removeWidget(widget);
			if(businessObject != null)
			{
				// Undoes the usage counted in doRedo for the same business object id.
				container.getCategory().getLibrary().decrementUsage(businessObject.getUuid());
			}
		}
		
		addRedoEntry(new Binding(container, "p_widget_delete", widget, null));
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo()
		throws ExecutionException
	{
		{
			container.insertWidget(widget, index);
			if(businessObject != null)
			{
				container.getCategory().getLibrary().incrementUsage(businessObject, businessObject.getUuid());
			}
		}
		addUndoEntry(new Binding(container, "p_widget_create", null, widget));
		return TaskStatus.OK;
	}

	private static ExecutionException passThrough(final ExecutionException e)
	{
		return e;
	}
}
