/*
 * Turns a navigation request of type "REQ-SIMULATE" into a CompoundCommand that holds one
 * SimulateEventCommand for each collected event that has cases. getCommand picks a target edit
 * part and then gathers events by category. Keyboard events come from the request's model, or from
 * the current canvas and the screen's template. Drag-end events come from the host part. Other
 * events come from the target, its RowInstance and the template's item group. resolveEventFirer
 * sends tabbed boxes to a tab's firer, and activate clears figures left on the scaled feedback
 * layer.
 */
package com.synezo.evc.igu.gef.site.EditPolicy;

import com.synezo.evc.igu.Commands.events.SimulateEventCommand;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationChangeRequest;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.interfaces.IEventFirer;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.Iterator;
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
 * Implements the Event Simulation Edit Policy.
 *
 */
public class EventSimulationPolicy extends NavigationEditPolicy {

	/**
	 * Role
	 */
	public static final String DIRECT_EVENT_ROLE = "Direct Event Role";

	/**
	 * 
	 * @see org.eclipse.gef.EditPolicy#getCommand(org.eclipse.gef.Request)
	 * @param request
	 *                the request to build the command
	 * @return the command
	 */
	@Override
	public Command getCommand(final Request request) {

		// find the matching event in the simulation case and return command
		if (request instanceof NavigationChangeRequest
				&& request.getType().equals("REQ-SIMULATE")) {

			// The cast holds because the instanceof test above passed.
			final NavigationChangeRequest newtequest = (NavigationChangeRequest) request;

			EditPart target;
			// The three drag types take the request's host part. Every other type takes the
			// request's edit part.
			if (newtequest.getEventType() == EventType.ON_DRAG
					|| newtequest.getEventType() == EventType.ON_DRAG_START
					|| newtequest.getEventType() == EventType.ON_DRAG_END) {
				target = newtequest.getHostPart();
			} else {
				target = newtequest.getEditPart();
			}

			Event rootEvent = null;
			Event keybEvents = null;

			List<Event> itemEventList = new ArrayList<Event> ();
			List<Event> templateEventList = new ArrayList<Event> ();
			// A missing target or a missing event type gives no command, so nothing later has to
			// test them.
			if (target == null) {
				return null;
			}
			if (newtequest.getEventType() == null) {
				return null;
			}
			// Only one level is climbed: when the parent's model is an AttributeForm, events are
			// looked up on that parent part instead of its child.
			if (target != null && target.getParent() != null
					&& target.getParent().getModel() instanceof AttributeForm) {
				target = target.getParent();
			}
			final EventTypeCategory eventCategory = EventTypeCategory
					.getEventTypeCategory(newtequest.getEventType(), false);

			// keyboard event
			if (eventCategory == EventTypeCategory.KEYBOARD) {

				// With a model on the request, only that model's own event for this type is
				// considered, and then it is filtered by the request's style and level.
				if (newtequest.getModel() != null) {
					if (newtequest.getModel().isEventFirer()) {
						GraphicalLook model = (GraphicalLook) newtequest.getModel();
						if (model.getEventFirer()!=null ) {
							keybEvents = model.getEventFirer().getEvent(newtequest.getEventType());
							itemEventList.add(keybEvents);
							//keep only the events matching the pressed keys
							itemEventList = GefHelpers.findKeyboardEvents(itemEventList, newtequest.getStyle(), newtequest.getLevel());
						}
					}
				}
				else {

					//only when the current canvas is a screen, a template or a custom component
					if( (EditorManager.getCurrentCanvas() instanceof Screen) || (EditorManager.getCurrentCanvas() instanceof Template) || (EditorManager.getCurrentCanvas() instanceof CustomComponent) ){
						//event of canvas and container(template)
						final List<Event> itemEvent = EventsUtils.getEventsFromCanvas(
								EditorManager.getCurrentCanvas(), true);
						for (Iterator<Event> iterator = GefHelpers.findKeyboardEvents(itemEvent, newtequest.getStyle(), newtequest.getLevel()).iterator(); iterator.hasNext();) {
							Event itemEvent2 = iterator.next();
							// Events whose item is an AttributeForm with type id 3 are left out.
							// The empty branch does the skipping.
							if( (itemEvent2.getModel().getItem() instanceof AttributeForm) && (((AttributeForm)itemEvent2.getModel().getItem()).getAttType().getTypeId() == 3)){
							}else{
								itemEventList.add(itemEvent2);
							}
						}
					}

					//find for simulation of keyb on template when the screen is simulated
					if((EditorManager.getCurrentCanvas() instanceof Screen)){
						// Template events are kept in their own list and appended after the canvas
						// events, so the canvas's commands come first in the compound.
						if(((Screen)EditorManager.getCurrentCanvas()).getTemplate()!=null){
							final List<Event> templateEvent = EventsUtils.getEventsFromCanvas(((Screen)EditorManager.getCurrentCanvas()).getTemplate2(), true);
							for (Iterator<Event> iterator = GefHelpers.findKeyboardEvents(templateEvent, newtequest.getStyle(), newtequest.getLevel()).iterator(); iterator.hasNext();) {
								Event itemEvent2 = iterator.next();
								if( (itemEvent2.getModel().getItem() instanceof AttributeForm) && (((AttributeForm)itemEvent2.getModel().getItem()).getAttType().getTypeId() == 3)){
								}else{
									templateEventList.add(itemEvent2);
								}
							}
						}
					}

					//Here we add both lists in this order.
					itemEventList.addAll(templateEventList);
				}
			} else {

				// For a drag end, only the host part's firer is asked. The target, row instance
				// and item group lookups below are not used.
				if (newtequest.getEventType() == EventType.ON_DRAG_END) {

					if (newtequest.getHostPart() != null
							&& ((AbstractModel) newtequest.getHostPart().getModel())
							.isEventFirer()) {
						
						final GraphicalLook gLook = (GraphicalLook) newtequest.getHostPart()
								.getModel();
						final IEventFirer eventFirer = resolveEventFirer(gLook);


						if (eventFirer != null){
							rootEvent = eventFirer.getEvent(newtequest.getEventType());
							//it will contain only the item event
							itemEventList.add(rootEvent);
						}
					}

				} else {
					// A drag with a zero move delta, for example (0,0), yields no command at all.
					if (newtequest.getEventType() == EventType.ON_DRAG
							&& (newtequest.getMoveDelta().x == 0 && newtequest
									.getMoveDelta().y == 0)) {
						return null;
					}

					// find the component's event
					final AbstractModel model = (AbstractModel) target.getModel();
					// Models that are not event firers add nothing here, but the row-instance and
					// item-group checks below still run.
					if (model.isEventFirer()) {
						final GraphicalLook gfxLook = (GraphicalLook) target.getModel();
						IEventFirer eventFirer= resolveEventFirer(gfxLook);

						if (eventFirer != null){
							rootEvent = eventFirer.getEvent(newtequest.getEventType());
							itemEventList.add(rootEvent);
						} 
					}

					// check if it's inside a row instance, unless we are doing
					// over, enter or leave
					if (newtequest.getEventType() != EventType.ON_MOUSE_OVER
							&& newtequest.getEventType() != EventType.ON_MOUSE_ENTER
							&& newtequest.getEventType() != EventType.ON_MOUSE_LEAVE ) {

						// The RowInstance that Utils.returnItemByClass returns for the target's
						// model, if any, adds its own event. A click inside a row can therefore
						// simulate both the item's event and the row's event.
						final GraphicalLook someItem = (RowInstance) Utils.returnItemByClass(
								(AbstractModel) target.getModel(), RowInstance.class);

						if (someItem != null && someItem.getEventFirer() != null) {
							rootEvent = someItem.getEventFirer().getEvent(
									newtequest.getEventType());
							itemEventList.add(rootEvent);
						}
					}
					// check also if the editPart is an item group root
					
					if (target.getModel() instanceof ItemGroup && ((ItemGroup)target.getModel()).isCanvas()) {	
						// A canvas item group on a Screen that has a template also fires the
						// template item group's event of the same type.
						if (EditorManager.getCurrentCanvas() instanceof Screen
								&& EditorManager.getCurrentCanvas() instanceof Screen
								&& ((Screen) EditorManager.getCurrentCanvas()).getTemplate() != null) {
							rootEvent = ((Screen) 
									EditorManager.getCurrentCanvas()).getTemplate2().getItemGroup().getEventFirer()
									.getEvent(newtequest.getEventType());
							itemEventList.add(rootEvent);
						}			
					}
				}
			}
			// The same main viewer of the user interface editor is passed to every command built
			// below.
			final GraphicalViewer viewer = EditorManager
					.getEditor(EditorType.USER_INTERFACE).getMainViewer();
			final CompoundCommand command = new CompoundCommand();

			//for every event add a command
			for (final Event event : itemEventList) {
				// Events without cases produce no command. If none has cases, the result is null.
				if (event.hasCases()) {
					// The request's location is shared unless a copy is taken. Drag ends copy it
					// before translating, so the request's own point is not changed.
					Point eventLocation = newtequest.getLocation();
					if( event.getType().equals(EventType.ON_DRAG_END) ){
						eventLocation = eventLocation.getCopy();
						// The point is made relative to the first child of the canvas viewport.
						// Without an edit part or viewer the whole request returns null, and
						// commands already added are dropped.
						if(newtequest.getEditPart() != null && newtequest.getEditPart().getViewer() != null)
							((IFigure)((FigureCanvas)newtequest.getEditPart().getViewer().getControl()).getViewport().getChildren().get(0)).translateToRelative(eventLocation);
						else
							return null;
					}
					command.add(new SimulateEventCommand(event, viewer, target,
							newtequest.getStyle(), newtequest.getLevel(), eventLocation,
							newtequest.getFigures()));
				}
			}
			// An empty compound is reported as null, so the request counts as producing no
			// command.
			if (command.isEmpty()) {
				return null;
			}
			return command;
		}
		return null;
	}

	/**
	 * Find the correct eventFirer on a gflook; for a tabbed box it is the one
	 * of the selected tab, or of the default tab if none is selected.
	 *
	 * @param gLook
	 *                the graphical look
	 * @return the event firer to use
	 */
	private IEventFirer resolveEventFirer(final GraphicalLook gLook) {
		// The gLook's own firer is the default. A TabbedBox uses its active tab's firer, and when
		// no tab is active it uses the default tab's firer instead.
		IEventFirer eventFirer=gLook.getEventFirer() ;
		if( gLook instanceof TabbedBox ){
			if( ((TabbedBox)gLook).getActiveTab() != null){
				eventFirer=((TabbedBox)gLook).getActiveTab().getEventFirer();
			}  
			else{
				eventFirer=((TabbedBox)gLook).getDefaultTab().getEventFirer();
			}
		}
		return eventFirer;
	}

	/**
	 *
	 * @see org.eclipse.gef.EditPolicy#getTargetEditPart(org.eclipse.gef.Request)
	 * @param request
	 *                the request for handling
	 * @return the target edit part
	 */
	@Override
	public EditPart getTargetEditPart(final Request request) {
		// Every request targets the host itself, whatever the request's type or location.
		return getHost();
	}

	/**
	 *
	 * @see com.synezo.evc.igu.gef.generalUtilities.navigationTool.
	 *      NavigationEditPolicy#activate()
	 */
	@Override
	public void activate() {
		// The superclass activation runs first. A null host then stops the cleanup, because the
		// layer lookup needs the host.
		super.activate();
		// remove any leftover figures from the scaled feedback layer:
		if (getHost() == null) {
			return;
		}
		// The layer is looked up through the host's LayerManager for the scaled feedback key.
		IFigure feedbackLayer = LayerManager.Helper.find(getHost()).getLayer(
				LayerConstants.SCALED_FEEDBACK_LAYER);
		// With no children there is nothing to clear, and no copy is made.
		if (feedbackLayer.getChildren().isEmpty()) {
			return;
		}
		// The children are copied first, because removing figures while walking the layer's live
		// child list would change the list being iterated.
		List<Object> list = new ArrayList<Object>();
		list.addAll(feedbackLayer.getChildren());
		for (Object object : list) {
			if (object instanceof IFigure) {
				// Each figure is removed through getLayer for the same SCALED_FEEDBACK_LAYER key.
				// Entries that are not IFigures are left alone.
				getLayer(LayerConstants.SCALED_FEEDBACK_LAYER).remove(
						(IFigure) object);
			}
		}
	}

}
