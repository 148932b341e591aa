/*
 * Removes a widget from its group as an undoable operation and keeps library bookkeeping in step.
 * doExecute finds the library, picks the business object from the widget's action context and, for
 * a StyledWidget, snapshots its styles per target, then calls doRedo. doRedo removes the widget,
 * drops one usage of that business object and clears its styles. doUndo puts the widget back,
 * restores the usage count, reattaches the saved styles and refreshes the properties palette. A
 * library post-processor runs after those of the base class.
 */
package com.synezo.evc.operations.libraries;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.gui.postprocess.UpdateLibraryPostprocess;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.DataMasterUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;

public class WidgetDeleteOperation
	extends EvcBaseOperation
{

	protected Widget widget;
	protected WidgetLibrary pageModel;
	protected BusinessObject businessObject;

	//Color bindings of each handler, saved to restore them on undo
	protected HashMap<ModelElement, List<Property>> handlerMap;

	public WidgetDeleteOperation(final ModelElement element)
	{
		super(element);
		widget = (Widget) element;
	}

	@Override
	public TaskStatus doExecute()
		throws ExecutionException
	{
		// Stored so that undo and redo change the usage count on the library the widget belonged
		// to at execute.
		pageModel = widget.getGroup().getCategory().getLibrary();
		List<AbstractDataView> actionsFolders = new ArrayList<>();
		if(widget instanceof BaseWidget)
		{
			ActionComponent group = ((BaseWidget)widget).getActionContext();
			// The business object comes from the action context itself when it is an AbstractDataView,
			// or otherwise from the first folder of a ContainerComponent. The local is copied to the
			// field at the end, so the field stays null when neither case applies.
			BusinessObject businessObject = null;
			if(group instanceof AbstractDataView)
			{
				businessObject = ((AbstractDataView)group).getDataMaster();
			}
			else if(group instanceof ContainerComponent)
			{
				actionsFolders = DataMasterUtils.flattenContainers((ContainerComponent)group);
				{
					if(!actionsFolders.isEmpty() && actionsFolders.get(0).getDataMaster()!=null)
					{
						businessObject = actionsFolders.get(0).getDataMaster();
					}
				}
			}
			this.businessObject = businessObject;
		}
		if(widget instanceof StyledWidget)
		{
			handlerMap = new HashMap<ModelElement, List<Property>>();
			//Copy handlerBindingsMap values to avoid references
			{
				for(Map.Entry<ModelElement, List<Property>> handlerBinding : ((StyledWidget)widget).getStylesByTarget().entrySet())
				{
					// Each value list is copied into a new ArrayList, so later changes to the
					// widget's own lists do not alter the snapshot that undo restores.
					handlerMap.put(handlerBinding.getKey(), new ArrayList<Property>(handlerBinding.getValue()));
				}
			}
		}
		return doRedo();
	}

	@Override
	public TaskStatus doUndo()
		throws ExecutionException
	{
		{
			// The contains check keeps undo from adding the widget to its group a second time.
			if(!widget.getGroup().getWidgets().contains(widget))
			{
				widget.getGroup().addWidget(widget);
			}
		}
		
		{
			if(businessObject != null)
			{
				pageModel.incrementUsage(businessObject,businessObject.getUuid());
			}
		}
		
		if(widget instanceof StyledWidget)
		{
			{
				//FIRST update the Handlers(Color elements), then the colorBindings of the ColorValue
				Iterator<Map.Entry<ModelElement, List<Property>>> it = handlerMap.entrySet().iterator();
				while(it.hasNext())
				{
					List<Property> handler = it.next().getValue();
					// Each saved Property gets the widget as its owner again before the lists go
					// back through addAllStyles, in the order the comment above requires.
					handler.forEach(s-> s.setOwner(widget));
				}
			    ((StyledWidget)widget).addAllStyles(handlerMap);
			}
		}
		addRedoEntry(new Binding(widget, "p_widget_create", null, widget));
		
		// Two redo entries are queued, one on the widget and one on its group, and both report the
		// widget as created.
		addRedoEntry(new Binding(widget.getGroup(), "p_widget_create", null, widget));
		widget.getGroup().firePropertyChange("_refresh_properties_palette", widget, null);
		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo()
		throws ExecutionException
	{
		WidgetGroup group = widget.getGroup();
		try {
			// Removal, prepareRemoval and the usage decrement share one try block. A
			// RuntimeException is rethrown unchanged, so the styles are not cleared and no delete
			// events fire.
			group.removeWidget(widget);
			widget.prepareRemoval();

			if(businessObject != null)
			{
				pageModel.decrementUsage(businessObject.getUuid());
			}
		} catch (RuntimeException e) {
			throw passThrough(e);
		}

		//Remove all the colorBindings of the handlers
		{
			if(widget instanceof StyledWidget)
		    {
				((StyledWidget)widget).clearStyles();
		    }
		}
		// The delete is announced on the group and on the widget, then the properties palette is
		// told to refresh.
		group.firePropertyChange("p_widget_delete", widget, null);
		widget.firePropertyChange("p_widget_delete", widget, null);
		group.firePropertyChange("_refresh_properties_palette", widget, null);
		return TaskStatus.OK;
	}

	@Override
	protected void buildPostProcessors()
	{
		super.buildPostProcessors();

		// Queues UpdateLibraryPostprocess for the deleted widget after the post-processors the
		// base class registers.
		postProcessors.add(new UpdateLibraryPostprocess(widget));
	}

	private static <T extends Exception> T passThrough(final T e)
	{
		return e;
	}
}
