/*
 * Turns "REQ-SIMULATE" navigation requests into a CompoundCommand of SimulateEventCommands, one
 * for each matching event that has cases. getCommand picks a target edit part and collects
 * candidate events by event type. For key-down it takes them from the request's model, or from the
 * current canvas and its screen template. For drag-end it uses the second target. For every other
 * type it uses the target itself, its enclosing row and the template's item group. It returns null
 * whenever no event applies. activate empties the scaled feedback layer.
 */
package com.synezo.evc.igu.gef.site.EditPolicy;

import com.synezo.evc.igu.Commands.events.SimulateEventCommand;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDropRequest;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.events.Event;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.events.interfaces.IEventFirer;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.LayerManager;

/**
 * An EditPolicy that turns event simulation requests into commands that run
 * the matching events.
 *
 */
public class DirectEventEditPolicy extends NavigationEditPolicy{
	public final static String DIRECT_EVENT_ROLE = "Direct Event Role";
	
	public Command getCommand(Request request){				
		if (!(request instanceof NavigationDropRequest)){
				return null;
		}
		if (!request.getType().equals("REQ-SIMULATE"))
			return null;
		NavigationDropRequest dropRequest = (NavigationDropRequest)request;
		EditPart targetEditPart = null;
		// Drag events resolve their target through getTargetEditPart2; every other event type uses
		// the primary target.
		if(dropRequest.getEventType() == EventType.ON_DRAG ||
				dropRequest.getEventType() == EventType.ON_DRAG_START ||
				dropRequest.getEventType() == EventType.ON_DRAG_END){
			targetEditPart = dropRequest.getTargetEditPart2();
		}else{
			targetEditPart = dropRequest.getTargetEditPart();
		}
		
		List<Event> events=null ;
		List<Event> tmpEvents = new ArrayList<Event>();
		List<Event> tmpEvents2 = new ArrayList<Event>();
		if (targetEditPart == null){
			return null;
		}
		
		if (dropRequest.getEventType() == null)
			return null;
		
		// A part whose parent model is an AttributeForm is replaced by that parent, so the form's
		// events fire instead of the inner part's.
		if (targetEditPart != null && targetEditPart.getParent() != null && targetEditPart.getParent().getModel() instanceof AttributeForm){
			targetEditPart = targetEditPart.getParent();
		}
		if(dropRequest.getEventType() == EventType.ON_KEY_DOWN ){
			if(dropRequest.getModel() != null){
				// With a model on the request, only that model's key-down event is used, filtered
				// by findEventsForKey with the request's deltaX and deltaY.
				if(dropRequest.getModel().isEventFirer()){
					tmpEvents.add(((GraphicalLook)dropRequest.getModel())
							.getEventFirer().getEvent(dropRequest.getEventType()));
					tmpEvents = EditPartUtilities.findEventsForKey(tmpEvents,dropRequest.getDeltaX(),dropRequest.getDeltaY());
				}
			}
			else{
				if(EditorManager.getCurrentCanvas() instanceof Screen ||
						EditorManager.getCurrentCanvas() instanceof Template ||
						EditorManager.getCurrentCanvas() instanceof CustomComponent){
					events = EventsUtils.getEventsFromCanvas(EditorManager.getCurrentCanvas(),true);					
					for(Event ev : EditPartUtilities.findEventsForKey(events,dropRequest.getDeltaX(),dropRequest.getDeltaY())){
						if(ev.getModel().getItem() instanceof AttributeForm &&
								((AttributeForm)ev.getModel().getItem()).getAttType().getTypeId() == 3)
							continue;
						else
							tmpEvents.add(ev);
					}
				}
				// Template events go into a separate list and are appended after the canvas
				// events, so canvas events come first in the compound command.
				if(EditorManager.getCurrentCanvas() instanceof Screen &&
						((Screen)EditorManager.getCurrentCanvas()).getTemplate() != null){
					events = EventsUtils.getEventsFromCanvas(((Screen)EditorManager.getCurrentCanvas()).getTemplate2(),true);				
					for(Event ev : EditPartUtilities.findEventsForKey(events,dropRequest.getDeltaX(),dropRequest.getDeltaY())){
						if(ev.getModel().getItem() instanceof AttributeForm &&
								((AttributeForm)ev.getModel().getItem()).getAttType().getTypeId() == 3)
							continue;
						else
							tmpEvents2.add(ev);
					}
				}
				tmpEvents.addAll(tmpEvents2);
			}
		}else if(dropRequest.getEventType() == EventType.ON_DRAG_END){
			// Drag-end events come only from the second target, resolved through resolveEventFirer
			// so that tabbed boxes use a tab's firer.
			if(dropRequest.getTargetEditPart2() != null &&
					((AbstractModel)dropRequest.getTargetEditPart2().getModel()).isEventFirer())
				tmpEvents.add(resolveEventFirer((GraphicalLook)dropRequest.getTargetEditPart2().getModel())
						.getEvent(dropRequest.getEventType()));
		}
		else{
			// An ON_DRAG request whose move delta is 0,0 produces no command, so a drag that has
			// not moved fires nothing.
			if(dropRequest.getEventType() == EventType.ON_DRAG && 
					dropRequest.getMoveDelta().x == 0 && dropRequest.getMoveDelta().y == 0)
				return null;
			if(((AbstractModel)targetEditPart.getModel()).isEventFirer())
				tmpEvents.add(resolveEventFirer((GraphicalLook)targetEditPart.getModel())
						.getEvent(dropRequest.getEventType()));
			// Except for mouse over, enter and leave, the event also fires on the RowInstance that
			// Utils.returnItemByClass finds for the target model, when there is one.
			if(dropRequest.getEventType() != EventType.ON_MOUSE_OVER && 
					dropRequest.getEventType() != EventType.ON_MOUSE_ENTER && 
					dropRequest.getEventType() != EventType.ON_MOUSE_LEAVE){
				GraphicalLook row = (RowInstance)Utils.returnItemByClass((AbstractModel)targetEditPart.getModel(),RowInstance.class);
				if(row != null){
					tmpEvents.add(row.getEventFirer().getEvent(dropRequest.getEventType()));
				}
			}
			
			// A target that is a canvas item group on a screen with a template also fires the same
			// event type on the template's item group.
			if(targetEditPart.getModel() instanceof ItemGroup &&
					((ItemGroup)targetEditPart.getModel()).isCanvas()){
				if(EditorManager.getCurrentCanvas() instanceof Screen
					&& EditorManager.getCurrentCanvas() instanceof Screen
					&& ((Screen)EditorManager.getCurrentCanvas()).getTemplate() != null )
					tmpEvents.add(((Screen)EditorManager.getCurrentCanvas()).getTemplate2()
							.getItemGroup().getEventFirer().getEvent(dropRequest.getEventType()));
			}
		}
				
		GraphicalViewer viewer = EditorManager.
			getEditor(EditorType.USER_INTERFACE).getMainViewer();
		CompoundCommand cmd = new CompoundCommand();
		
		
		// Events without cases are skipped, so they add no command.
		for(Event ev : tmpEvents){
			if(ev.hasCases()){
				Point point = dropRequest.getLocation();
				// For drag-end the location is copied before translateToRelative changes it, which
				// leaves the request's own point as it was. The copy is converted into the
				// coordinates of the first child figure of the viewport in the request target's
				// canvas, falling back to the resolved target.
				if(ev.getType().equals(EventType.ON_DRAG_END)){
					point = point.getCopy();
					EditPart canvasPart = dropRequest.getTargetEditPart() != null ? dropRequest.getTargetEditPart() : targetEditPart;
					FigureCanvas canvas = ((FigureCanvas)canvasPart.getViewer().getControl());				
					((IFigure)canvas.getViewport().getChildren().get(0)).translateToRelative(point);
				}
					
				SimulateEventCommand simulateEventCommand = new SimulateEventCommand(
						ev,viewer,targetEditPart,
						dropRequest.getDeltaX(),dropRequest.getDeltaY(),point,dropRequest.getFigures());
				cmd.add(simulateEventCommand);
			}
		}
		// An empty compound is reported as null, meaning the request produced no command.
		if (cmd.isEmpty())
			return null;
						
		return cmd;
	}

	/**
	 * A TabbedBox hands over its active tab's firer, or its default tab's when no tab is active;
	 * any other target returns its own firer.
	 */
	private IEventFirer resolveEventFirer(GraphicalLook target) {
		IEventFirer eventFirer = target.getEventFirer();
		if(target instanceof TabbedBox){
			if(((TabbedBox)target).getActiveTab() != null)
				eventFirer = ((TabbedBox)target).getActiveTab().getEventFirer();
			else if(((TabbedBox)target).getActiveTab() != null)
				eventFirer = ((TabbedBox)target).getActiveTab().getEventFirer();
			else
				eventFirer = ((TabbedBox)target).getDefaultTab().getEventFirer();
		}
		return eventFirer;
	}

	/**
	 * Every request targets the host, wherever it occurs.
	 */
	public EditPart getTargetEditPart(Request request) {
		return getHost();
	}
	
	@Override
	public void activate(){		
		super.activate();
		if(getHost() != null){
			IFigure feedBackFigure = 
					LayerManager.Helper.find(getHost()).getLayer(LayerConstants.SCALED_FEEDBACK_LAYER);
			// The children are copied first because removing figures while iterating the layer's
			// live child list would disturb that iteration.
			if(!feedBackFigure.getChildren().isEmpty()){
				List<Object> diagramList = new ArrayList<Object>();
				diagramList.addAll(feedBackFigure.getChildren());
				for(Object o : diagramList){
					if(o instanceof IFigure)
					getLayer(LayerConstants.SCALED_FEEDBACK_LAYER).remove((IFigure)o);
				}
			}	
				
		}
	}
}
