package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.IMutableSelectedValueItem;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessLogic.Mutable;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.functions.FGetSelectedValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantImage;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.DropEventCase;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.InsertIntoElementActionEvent;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.events.interfaces.IEventFirer;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IMasterInstance;
import com.synezo.prototyper.api.ui.component.ISelect;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.prototyper.api.ui.event.IOperand;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import com.synezo.evc.model.businessLogic.ModelVariable;

/**
 * This class is to contain a bunch of util methods needed for Events.
 */
public class EventsUtils {
	private static final Logger LOG = Logger.getLogger("com.synezo.prototyper");

	/**
	 * Gets every events from this project.
	 * 
	 * @param aModel
	 *            Project or GraphicalLook where retrieve the events from. May be null.
	 * @return List of every events from an aModel (order is not guaranteed).
	 */
	public static List<Event> getAllEvents(AbstractModel aModel) {
		List<Event> events = new ArrayList<Event>();

		// A null model, or one that is neither a project nor a GraphicalLook, gives an empty list,
		// never null.
		if (aModel != null) {

			if (aModel instanceof EVCProjectModel) {
				EVCProjectModel project = (EVCProjectModel) aModel;

				for (TemplateAction template : project.getTemplates()) {
					// Templates come first, then screens, then custom components. Each contributes
					// its own events followed by those of its descendants.
					events.addAll(getEvents(template));
					events.addAll(getAllEventsFromDescendants(template));
				}
				for (ScreenAction screen : project.getScreens()) {
					events.addAll(getEvents(screen));
					events.addAll(getAllEventsFromDescendants(screen));
				}
				for (CustomComponent cc : project.getCustomComponents()) {
					events.addAll(getEvents(cc));
					events.addAll(getAllEventsFromDescendants(cc));
				}

				return events;

			} else if (aModel instanceof GraphicalLook) {
				events.addAll(getEvents((GraphicalLook) aModel));
				events.addAll(getAllEventsFromDescendants((ICanvasComponent) aModel));
			}
		}

		return events;
	}

	/**
	 * Get all Events from descendants of a component, EXCLUDING MasterInstances.
	 * 
	 * @param component
	 *            the component whose descendants we are to return their events.
	 * @return a list with all events of component's descendants.
	 */
	private static List<Event> getAllEventsFromDescendants(ICanvasComponent component) {
		List<Event> events = new ArrayList<Event>();

		if (component != null) {
			for (Object child : Utils.getDescendants(component, null,
					Arrays.asList(new Class[] { IMasterInstance.class }), false)) {
				// Every descendant is cast to GraphicalLook, so the walk must yield only
				// GraphicalLook instances.
				events.addAll(getEvents((GraphicalLook) child));
			}

			return events;
		} else {
			return events;
		}
	}

	/**
	 * Gets every events from a model that can raise its own events (including screen and template).
	 * 
	 * @param model
	 *            aModel where retrieve the events from. May be null.
	 * @return List of every events from an aModel (order is not guaranteed)
	 */

	public static List<Event> getEvents(GraphicalLook model) {
		List<Event> events = new ArrayList<Event>();

		if (model != null) {
			// Cells, and the canvas-backed types screen, template, master and root component,
			// merge the events of their item group into their own.
			switch (model.getModelComponentType()) {
			case CELL:
				Cell c = (Cell) model;
				/*
				 * Events of the cell's item group are added with the cell's event firer as their model.
				 */

				IEventFirer ief = c.getItemGroup().getEventFirer();
				// Both lists pass through cloning, so for cells and canvases the returned events
				// are clones from getClone. The default branch returns the firers' own instances.
				// Only events with cases are kept in either case.
				events.addAll(excludeEmptyEventsAndResetModel(c.getCellEventFirer().getEvents(), null));
				events.addAll(excludeEmptyEventsAndResetModel(ief.getEvents(), c.getCellEventFirer()));
				break;

			case SCREEN:
			case TEMPLATE:
			case MASTER:
			case ROOTCOMPONENT:
				AbstractCanvas canvas = model.getCanvasObject();
				IEventFirer ief1 = canvas.getDelegate().getEventFirer();
				events.addAll(excludeEmptyEventsAndResetModel(canvas.getEventFirer().getEvents(), null));
				events.addAll(excludeEmptyEventsAndResetModel(ief1.getEvents(), canvas.getEventFirer()));
				break;
			case CUSTOMCOMPONENTITEM:
				// A custom component item contributes the events of its custom component, not
				// those of a firer of its own.
				return getEvents(((CustomComponentItem) model).getMaster());
			default:
				// The event firer may be null
				if (model.getEventFirer() != null) {
					events.addAll(excludeEmptyEvents(model.getEventFirer().getEvents()));
				}
				break;
			}
		}

		return events;
	}

	/**
	 * Excludes events without cases from the supplied list and returns the result.
	 * 
	 * @param events
	 *            List of events which empty events are to be excluded.
	 * @return List of events without events that contains no <strong>case</strong>.
	 *         (order is not guaranteed)
	 */
	private static List<Event> excludeEmptyEvents(List<Event> events) {
		List<Event> filteredEvents = new ArrayList<Event>();

		for (Event e : events) {
			// The kept events are the list's own instances, not clones.
			if (e.hasCases()) {
				filteredEvents.add(e);
			}
		}

		return filteredEvents;
	}

	/**
	 * Returns clones of the events with cases, giving them the right model and retargeting item group actions to their
	 * cell or canvas.
	 * 
	 * @param events
	 *            the events to filter and clone.
	 * @param trueEventFirer
	 *            the event firer set as model of the clones, or null to keep the original one.
	 * @return the cloned events with cases.
	 */
	private static List<Event> excludeEmptyEventsAndResetModel(List<Event> events, IEventFirer trueEventFirer) {
		List<Event> filteredEvents = new ArrayList<Event>();

		for (Event e : events) {
			if (e.hasCases()) {

				// An IndexOutOfBoundsException while cloning or retargeting drops only this event.
				// The log line needs the firing item, so getModel().getItem() must be reachable.
				try {
					Event clone = e.getClone();
					if (trueEventFirer != null) {
						clone.setModel(trueEventFirer);
					}

					// if the target of a action is an item group
					// and its parent is a cell or a canvas,
					// the target is replaced by that cell or canvas.
					for (EventAction ea : clone.getEventActions()) {
						AbstractModel target = ea.getItem();

						if (target != null && target instanceof ItemGroup) {

							ItemGroup igTarget = (ItemGroup) target;
							LookNFeel targetLnf = igTarget.getLookNFeel();
							ItemContainer igParent = igTarget.getItem();

							// The cell or canvas takes the item group's look and feel before it
							// replaces the group as target. An item group with any other parent
							// stays as the target.
							if (igParent instanceof Cell) {
								igParent.setLookNFeel(targetLnf);
								// we replace the target with the linked cell.
								ea.setItem(igParent);
							} else if (igParent instanceof AbstractCanvas) {
								// we replace the target with the linked canvas.
								AbstractCanvas canvas = ((ItemGroup) target).getCanvas();
								canvas.setLookNFeel(targetLnf);
								ea.setItem(canvas);
							}
						}
					}
					filteredEvents.add(clone);

				} catch (IndexOutOfBoundsException ex) {
					LOG.error("Cloning event triggered by component " + e.getModel().getItem().getUuid()
							+ " ignored due to an IndexOutOfBoundsException.");
				}
			}
		}

		return filteredEvents;
	}

	/**
	 * Ensures the expression passed as parameter is a valid value for the API.
	 * 
	 * @param value
	 *            Expression from which the API Value has been asked.
	 * @return IOperand that is valid for the API and is expected to represent the <strong>value</strong> parameter
	 *         contents.
	 */
	public static IExpression ensureAPIValue(IExpression value) {
		IExpression expression = null;

		// A null value matches none of the wrappers and comes back as null. Expression kinds not
		// listed pass through unchanged.
		if (value instanceof MutableExpressionValue) {
			ExpressionProperty mutable = ((MutableExpressionValue) value).getMutableValue();
			AbstractModel holder = mutable.getHolder();

			// mutable type 1: selected value
			if (holder instanceof CategoryItem && mutable.getMutableType() == 1) {
				expression = new FGetSelectedValue((IOperand) holder);

			} else {
				expression = (IOperand) holder;
			}

		} else if (value instanceof VariableExpressionValue) {
			expression = ((VariableExpressionValue) value).getVariable();

		} else if (value instanceof ObjectAttributeExpressionValue) {
			expression = ((ObjectAttributeExpressionValue) value).getObjectAttribute();

		} else {
			expression = value;
		}

		return expression;
	}

	/**
	 * Get the events made from an IItem, and all of its childrens (if has).
	 * 
	 * @param graphicalLook
	 *            the IItem that we want to return the childrens events.
	 * @return a list with all events of the IItem.
	 */
	public static List<Event> getEventsFromItem(GraphicalLook graphicalLook) {
		return getEventsFromIItems(Utils.getGraphicalLookList(graphicalLook, false));
	}

	/**
	 * Get the events made from a list of IItems, empty events included.
	 * 
	 * @param iitemsList
	 *            the IItems objects from where we want to get the list of events.
	 * @return a list with all events of the IItems.
	 */
	public static List<Event> getEventsFromIItems(List<GraphicalLook> iitemsList) {
		return getEventsFromIItems(iitemsList, true);
	}

	/**
	 * Get the events with at least one action made from a list of IItems. If a particular IItems had events, the list
	 * we got has them, if there's a GraphicalLook with events, these are also added to the list.
	 * 
	 * @param iitemsList
	 *            the IItems objects from where we want to get the list of events.
	 * @return a list with all events of the IItems.
	 */
	public static List<Event> getNotEmptyEventsFromIItems(List<GraphicalLook> iitemsList) {
		return getEventsFromIItems(iitemsList, false);
	}

	/**
	 * Get the events made from a list of IItems. If a particular IItems had events, the list we got has them, if there's
	 * a GraphicalLook with events, these are also added to the list.
	 * 
	 * @param iitemsList
	 *            the IItems objects from where we want to get the list of events.
	 * @param returnEmptyEvents
	 *            explicitly true in order to return all events
	 * @return a list with all events of the IItems.
	 */
	private static List<Event> getEventsFromIItems(List<GraphicalLook> iitemsList, boolean returnEmptyEvents) {
		List<Event> eventList = new ArrayList<Event>();

		// With returnEmptyEvents true, every event of every firer is returned, items inside row
		// instances included. With false, only events with at least one action are kept, and items
		// inside a row instance are skipped altogether. "Empty" here means without actions, while
		// excludeEmptyEvents treats an event as empty when it has no cases.
		for (GraphicalLook item : iitemsList) {
			if (item.isEventFirer()) {
				if (returnEmptyEvents) {
					eventList.addAll(item.getEventFirer().getEvents());
				} else {
					// Items inside a row instance are skipped.
					if (!Utils.isContainedInClass(item, RowInstance.class)) {
						for (Event currentEvent : item.getEventFirer().getEvents()) {
							if (currentEvent.hasActions()) {
								eventList.add(currentEvent);
							}
						}
					}
				}
			}
		}

		return eventList;
	}

	/**
	 * Get the EventActions from a list of events.
	 * 
	 * @param eventsList
	 *            where we can find the EventActions
	 * @return a list with the event actions.
	 */
	public static List<EventAction> getEventActionsFromEvents(List<Event> eventsList) {
		List<EventAction> eventActions = new ArrayList<EventAction>();

		for (Event event : eventsList) {
			eventActions.addAll(event.getEventActions());
		}

		return eventActions;
	}

	/**
	 * Get the resources contained in a list of EventActions.
	 * 
	 * @param eventActionsList
	 *            where we can find the resources.
	 * @param includeGenerated
	 *            flag to indicate if the resources generated by the application must be included in the list.
	 * @return a list of resources.
	 */
	public static List<EVCFileHandler<?>> getResourcesFromEventActions(List<EventAction> eventActionsList,
			boolean includeGenerated) {
		List<EVCFileHandler<?>> resources = new ArrayList<EVCFileHandler<?>>();

		for (EventAction eventAction : eventActionsList) {
			if (eventAction instanceof StyleElementActionEvent) {
				resources.addAll(((StyleElementActionEvent) eventAction).getResources(includeGenerated));
			} else if (eventAction instanceof SetValueElementActionEvent) {
				AbstractExpressionItem exp = ((SetValueElementActionEvent) eventAction).getValue();

				if ((exp instanceof ExpressionConstantImage) && (((ExpressionConstantImage) exp).getEVCImage() != null)) {

					resources.add(((ExpressionConstantImage) exp).getEVCImage());
				}
			}
		}

		return resources;
	}

	/**
	 * Get the resources contained in a list of EventActions
	 * 
	 * @param eventActionsList
	 *            where we can find the resources
	 * @return a list of resources
	 */
	public static List<EVCFileHandler<?>> getResourcesFromEventActions(List<EventAction> eventActionsList) {
		return EventsUtils.getResourcesFromEventActions(eventActionsList, true);
	}

	/**
	 * Get the events from the project.
	 * 
	 * @param project
	 *            from where to get all the events
	 * @return a list with the events.
	 */
	public static List<Event> getEventsFromProject(EVCProjectModel project) {
		return getEventsFromIItems(Utils.getProjectIItems(project));
	}

	/**
	 * Get the events with at least one action from the project.
	 * 
	 * @param project
	 *            from where to get all the events
	 * @return a list with the events.
	 */
	public static List<Event> getNotEmptyEventsFromProject(EVCProjectModel project) {
		return getNotEmptyEventsFromIItems(Utils.getProjectIItems(project));
	}

	/**
	 * Get the GraphicalLooks events included in the canvas.
	 * 
	 * @param canvas
	 *            from which we want to get the events.
	 * @param includeChildren
	 *            if its true, the events from children master inside are added.
	 * @param returnEmptyEvents
	 *            Explicitly true to return all events
	 * @return a list with the events.
	 */
	private static List<Event> getEventsFromCanvas(AbstractCanvas canvas, boolean includeChildren,
			boolean returnEmptyEvents) {
		if (canvas != null) {
			return getEventsFromIItems(Utils.getGraphicalLookList(canvas, includeChildren), returnEmptyEvents);
		} else {
			// A null canvas gives an empty list, not null.
			return new ArrayList<Event>(0);
		}
	}

	/**
	 * Get the GraphicalLooks events included in the canvas.
	 * 
	 * @param p
	 *            from which we want to get the events.
	 * @param includeChildren
	 *            if its true, the events from children master inside are added.
	 * @return a list with the events.
	 */
	public static List<Event> getEventsFromCanvas(AbstractCanvas p, boolean includeChildren) {
		return getEventsFromCanvas(p, includeChildren, true);
	}

	/**
	 * Get the GraphicalLooks events that have some action included in the canvas.
	 * 
	 * @param p
	 *            from which we want to get the events.
	 * @param includeChildren
	 *            if its true, the events from children master inside are added.
	 * @return a list with the events.
	 */
	public static List<Event> getNotEmptyEventsFromCanvas(AbstractCanvas p, boolean includeChildren) {
		return getEventsFromCanvas(p, includeChildren, false);
	}

	public static List<Event> getEventsFromScreenAndTemplate(AbstractCanvas p, EventType type) {
		List<Event> eventsList = new ArrayList<Event>();
		eventsList.addAll(eventsByType(getSimulationEventsFromCanvas(p, false), type));
		List<Event> eventsPageTemplateList = new ArrayList<Event>();
		// Template events are added only for a screen that has a template, and always after the
		// canvas's own events. Masters inside are not included, since includeChildren is false.
		if (p instanceof Screen) {
			if (((Screen) p).getTemplate2() != null) {
				eventsPageTemplateList.addAll(eventsByType(getSimulationEventsFromCanvas(((Screen) p).getTemplate2(),
						false), type));
			}
		}
		eventsList.addAll(eventsPageTemplateList);
		return eventsList;
	}

	/**
	 * In this case, we must retrieve the events from the rows inside the screen too.
	 * 
	 * @param p
	 *            the screen or canvas to read the events from.
	 * @param type
	 *            the event type to keep.
	 * @return the events of the given type from the rows of the canvas and its template.
	 */
	public static List<Event> getEventsFromScreenAndTemplateInRows(AbstractCanvas p, EventType type) {
		List<Event> eventsList = new ArrayList<Event>();
		eventsList.addAll(eventsByType(getSimulationEventsFromRows(p, false), type));
		List<Event> eventsPageTemplateList = new ArrayList<Event>();
		// Same order as getEventsFromScreenAndTemplate: the rows of the canvas first, then the
		// rows of the screen's template.
		if (p instanceof Screen) {
			if (((Screen) p).getTemplate2() != null) {
				eventsPageTemplateList.addAll(eventsByType(getSimulationEventsFromRows(((Screen) p).getTemplate2(),
						false), type));
			}
		}
		eventsList.addAll(eventsPageTemplateList);
		return eventsList;
	}

	/**
	 * Get the simulation events with at least one action from the canvas.
	 * 
	 * @param p
	 *            from where we want to get the events.
	 * @param includeChildren
	 *            if its true, the events from children master inside are added.
	 * @return a list with the events.
	 */
	public static List<Event> getSimulationEventsFromCanvas(AbstractCanvas p, boolean includeChildren) {
		if (p != null) {
			// False keeps only events with actions and skips items inside row instances, which
			// getSimulationEventsFromRows covers instead.
			return getEventsFromIItems(Utils.getSimulationGraphicalLookList(p, includeChildren), false);
		} else {
			return new ArrayList<Event>(0);
		}
	}

	/**
	 * Gets the simulation events from the rows in the screen.
	 * 
	 * @param p
	 *            the canvas to read the events from.
	 * @param includeChildren
	 *            if its true, the events from children master inside are added.
	 * @return the events of the items inside row instances.
	 */
	public static List<Event> getSimulationEventsFromRows(AbstractCanvas p, boolean includeChildren) {
		if (p != null) {
			List<GraphicalLook> gLookList = Utils.getSimulationGraphicalLookList(p, includeChildren);
			List<GraphicalLook> eventList = new ArrayList<GraphicalLook>();

			/* We are going to take only the graphical look which has row instance as a parent. */
			for (GraphicalLook gLook : gLookList) {
				if (Utils.returnItem(gLook, RowInstance.class) != null) {
					eventList.add(gLook);
				}
			}

			// Passes true on purpose. getSimulationEventsFromCanvas passes false, which skips
			// every item inside a row instance, so row items are only reached here, and here their
			// events are kept even when they have no actions.
			return getEventsFromIItems(eventList, true);
		} else {
			return new ArrayList<Event>();
		}
	}

	/**
	 * Get the EventActions from the canvas.
	 * 
	 * @param canvas
	 *            from where we want to get the events.
	 * @param includeChildren
	 *            if its true, the EventActions from children master inside are added
	 * @return a list with the event actions.
	 */
	public static List<EventAction> getEventActionsFromCanvas(AbstractCanvas canvas, boolean includeChildren) {
		return getEventActionsFromEvents(getEventsFromCanvas(canvas, includeChildren));
	}

	/**
	 * Get the events with cases from the canvas.
	 * 
	 * @param canvas
	 *            from where we want to get the events.
	 * @param includeChildren
	 *            if its true, the events from master and instances inside are added
	 * @return a list with the events that have cases.
	 */
	public static List<Event> getEventsWithCases(AbstractCanvas canvas, boolean includeChildren) {
		List<Event> allEventList = getEventsFromCanvas(canvas, includeChildren);
		List<Event> eventList = new ArrayList<Event>();

		for (Event e : allEventList) {
			if (e.hasCases()) {
				eventList.add(e);
			}
		}

		return eventList;
	}

	/**
	 * Get the variables added in the events.
	 * 
	 * @param eventsList
	 *            events from where te obtain the variables.
	 * @return a list with all variables that could be in the events.
	 */
	public static List<ModelVariable> getVariablesFromEvents(List<Event> eventsList) {
		List<ModelVariable> variables = new ArrayList<ModelVariable>();

		for (Event event : eventsList) {
			// Checks every variable asociated directly with the event definition
			for (EventAction eventAction : event.getEventActions()) {
				// Variables are kept once each, using equals through contains, in the order first
				// met. For each event, action targets come before the variables in its
				// expressions.
				if ((eventAction.getItem() instanceof ModelVariable) && !variables.contains(eventAction.getItem())) {
					variables.add((ModelVariable) eventAction.getItem());
				}
			}

			// Checks every expressions in the event
			for (AbstractExpressionItem expression : event.getExpressions()) {
				// Checks every variable that is in a specific expression
				for (VariableExpressionValue vev : expression.collectVariables()) {
					if (!variables.contains(vev.getVariable())) {
						variables.add(vev.getVariable());
					}
				}
			}
		}
		return variables;
	}

	/**
	 * Returns true if the canvas contains any event action.
	 * 
	 * @param canvas
	 *            the canvas to check.
	 * @return true if there is at least one event action.
	 */
	public static boolean hasEventActions(AbstractCanvas canvas) {
		// Children and events without actions are included, but the latter add no actions, so only
		// an actual action makes this true.
		if (EventsUtils.getEventActionsFromCanvas(canvas, true).size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * This method retrieve a sublist of Events taking from a list passed like argument the events whose type matches
	 * with the type introduced in the arguments.
	 * 
	 * @param eventList
	 *            (List) List of events in which we need to find some event with type*
	 * @param type
	 *            (EventType) event type that we want to take
	 * @return (List) This method returns a list with the events that match the type*
	 */
	public static List<Event> eventsByType(List<Event> eventList, EventType type) {
		List<Event> eventL = new ArrayList<Event>();
		for (Event event : eventList) {
			// Every event must have a non-null type. A null type argument matches nothing.
			if (event.getType().equals(type)) {
				eventL.add(event);
			}
		}
		return eventL;
	}

	/**
	 * Transform items in the event targets in cloned items. item1 the initial source and item2 the clone the target
	 * must be equal in the origin and cloned (example two instances of the same master).
	 * 
	 * @param item1
	 *            the CanvasObject from which the events are taken
	 * @param item2
	 *            the CanvasObject to which the events will be cloned
	 */
	public static void cloneEvents(GraphicalLook item1, GraphicalLook item2) {
		List<GraphicalLook> listGls = Utils.getGraphicalLookList(item1, false);
		List<GraphicalLook> listClonedGls = Utils.getGraphicalLookList(item2, false);
		cloneEvents(listGls, listClonedGls);
	}

	/**
	 * Transform items in the event targets in cloned items. Both lists must hold the original item and its clone at
	 * the same index.
	 * 
	 * @param listGls
	 *            the original items.
	 * @param listClonedGls
	 *            the cloned items.
	 */
	public static void cloneEvents(List<GraphicalLook> listGls, List<GraphicalLook> listClonedGls) {
		HashMap<GraphicalLook, GraphicalLook> mapClonedItems = new HashMap<GraphicalLook, GraphicalLook>();

		// The lists are paired by index, so listClonedGls.get(i) must be the clone of
		// listGls.get(i) and the clone list must be at least as long. Extra cloned items are
		// ignored, and an original listed twice keeps only its last clone in the map.
		for (int i = 0; i < listGls.size(); i++) {
			// current GraphicalLook and its current cloned peer.
			GraphicalLook currentGL = listGls.get(i);
			GraphicalLook clonedGL = listClonedGls.get(i);

			// cloneEvent Cases if ist EventFirer
			cloneEventCases(currentGL, clonedGL);

			// saving clone data to do the changeEvents Targets.
			mapClonedItems.put(currentGL, clonedGL);
		}

		// Runs only after every pair is cloned and mapped, because a clone's actions may point at
		// items that come later in the list.
		changeEventsTarget(mapClonedItems);
	}

	/**
	 * Copies the events of the first item to the second one when both are event firers.
	 */
	private static void cloneEventCases(GraphicalLook item1, GraphicalLook item2) {
		// Events are copied only when both items are event firers. Either way the pair is still
		// mapped for retargeting.
		if (item1.isEventFirer() && item2.isEventFirer()) {
			item1.getEventFirer().cloneEvents(item2.getEventFirer());
		}
	}

	/**
	 * Redirects the drop targets, action targets and expression items of the cloned event firers to the cloned items
	 * found in the map.
	 * 
	 * @param mapClonedItems
	 *            the target must be equal in the origin and cloned (example two instances of the same master)
	 */
	public static void changeEventsTarget(HashMap<GraphicalLook, GraphicalLook> mapClonedItems) {
		// Only the clones are visited, so the original items and their events are never changed
		// here.
		for (GraphicalLook currentClonedGl : mapClonedItems.values()) {
			if (currentClonedGl.isEventFirer()) {

				// Every cloned event firer must return an ON_DRAG_END event here, even one without
				// cases. A null event would fail on getCases.
				changeEventsDropTargetItem(currentClonedGl.getEventFirer().getEvent(EventType.ON_DRAG_END).getCases(),
						mapClonedItems);

				changeEventsTargetItem(currentClonedGl.getEventFirer().getEventActions(), mapClonedItems);
				changeEventsExpressionsItems(currentClonedGl.getEventFirer().getExpressions(), mapClonedItems);
			}
		}
	}

	/**
	 * Assigns all drop event case the cloned gl drop target
	 * 
	 * @param cases
	 *            the list of cases we must set a proper gl
	 * @param mapClonedItems
	 *            Map which key is the original item and its value the gl for the item
	 */
	private static void changeEventsDropTargetItem(List<EventCase> cases,
			HashMap<GraphicalLook, GraphicalLook> mapClonedItems) {
		List<EventCase> removeCases = new ArrayList<EventCase>();
		for (EventCase currentCase : cases) {
			if (currentCase instanceof DropEventCase) {
				GraphicalLook currentTarget = ((DropEventCase) currentCase).getDropTarget();
				// A drop case whose target is outside the cloned set is deleted, so the clone
				// never keeps a drop target taken from the originals. Cases of other kinds are
				// left alone.
				if (mapClonedItems.containsKey(currentTarget)) {
					((DropEventCase) currentCase).setDropTarget(mapClonedItems.get(currentTarget));
				} else {
					// The drop target has no clone, so the case is removed.
					removeCases.add(currentCase);
				}
			}
		}
		// Removal waits until the loop ends so the list is not changed while it is iterated. Each
		// case is taken out of the list and then asked to remove itself.
		for (EventCase remove : removeCases) {
			cases.remove(remove);
			remove.remove();
		}
	}

	/**
	 * it search all the event actions of the item target and redirect to its clones. If its tab, it search its tabbedbox
	 * and adds to the list
	 * 
	 * @param eventActions
	 *            the event actions that need some target fix
	 * @param mapClonedItems
	 *            Map which key is the original item and its value the gl for the item
	 */
	private static void changeEventsTargetItem(List<EventAction> eventActions,
			HashMap<GraphicalLook, GraphicalLook> mapClonedItems) {
		List<EventAction> removeActions = new ArrayList<EventAction>();// removed after the loop over the actions
		for (EventAction currentEventAction : eventActions) {
			if (currentEventAction.getItem() instanceof GraphicalLook) {
				GraphicalLook targetItem = (GraphicalLook) currentEventAction.getItem();
				// A mapped target with a compatible clone is retargeted to it. A mapped target
				// whose clone has an incompatible type has its action deleted. An unmapped target
				// that is not a tabbed box keeps pointing at the original item.
				if (mapClonedItems.containsKey(targetItem)
						&& currentEventAction.compatibleType(mapClonedItems.get(targetItem))) {
					currentEventAction.setItem(mapClonedItems.get(targetItem));
				} else if (mapClonedItems.containsKey(targetItem)
						&& !currentEventAction.compatibleType(mapClonedItems.get(targetItem))) { // delete case
					removeActions.add(currentEventAction);
				} else if (targetItem instanceof TabbedBox) {
					// if is a tab we need to put it in its tabbedbox case
					for (TabPanel currentTab : ((TabbedBox) targetItem).getTabs()) {
						// An unmapped tabbed box is resolved through its tabs. The clone of a
						// mapped tab is replaced by that clone's tabbed box when it has one, and
						// the action is retargeted to it, or deleted if the type is incompatible.
						if (mapClonedItems.containsKey(currentTab)) {
							GraphicalLook clone = mapClonedItems.get(currentTab);
							if (clone instanceof Tab && ((Tab) clone).getTabbedBox() != null) {
								clone = ((Tab) clone).getTabbedBox();
							}
							if (currentEventAction.compatibleType(clone)) {
								currentEventAction.setItem(clone);
							} else {
								removeActions.add(currentEventAction);
							}
						}
					}
				}
			}
			/* Sets the cloned target container of insert actions. */
			if (currentEventAction instanceof InsertIntoElementActionEvent
					&& ((InsertIntoElementActionEvent) currentEventAction).getTargetContainer() instanceof ItemGroup) {
				ItemGroup targetContainer = (ItemGroup) ((InsertIntoElementActionEvent) currentEventAction)
						.getTargetContainer();
				GraphicalLook cloned = mapClonedItems.get(targetContainer);
				// For an item group inside a tab group, the clone is looked up for the owning tab
				// group instead.
				if ((ItemContainer) targetContainer.getItem() instanceof ItemTabGroup) { // Case we are adding a component into a
																			// ItemTabGroup
					cloned = mapClonedItems.get(targetContainer.getItem());
				}
				// A cloned container supplies its own item group, and a cloned item group is used
				// as is. When nothing is mapped, the original container stays. This runs even for
				// actions already queued for deletion above.
				if (cloned instanceof ItemContainer) {
					/**
					 * Case we are also copying the ItemContainer.
					 */
					((InsertIntoElementActionEvent) currentEventAction)
							.setTargetContainer((ItemContainer) cloned);
				}
				if (cloned instanceof ItemGroup) {
					/**
					 * Case we are not copying the ItemContainer.
					 */
					((InsertIntoElementActionEvent) currentEventAction).setTargetContainer(((ItemGroup) cloned).getItem());
				}
			}
		}
		// Deferred removal, as for drop cases, so the action list is not modified during the loop.
		for (EventAction remove : removeActions) {
			eventActions.remove(remove);
			remove.remove();
		}
	}

	/**
	 * For every mutable in every expression we take each item and change it if its in our map
	 */
	private static void changeEventsExpressionsItems(List<AbstractExpressionItem> expressions,
			HashMap<GraphicalLook, GraphicalLook> mapClonedItems) {
		for (AbstractExpressionItem currentExpression : expressions) {
			List<MutableExpressionValue> mutList = currentExpression.collectMutableValues();
			for (MutableExpressionValue mutValue : mutList) {
				if (mutValue.getMutableValue().getHolder() instanceof GraphicalLook) {
					GraphicalLook targetItem = (GraphicalLook) mutValue.getMutableValue().getHolder();
					// An unmapped holder leaves the mutable on its original holder. So does a
					// clone that does not offer the matching value kind.
					if (mapClonedItems.containsKey(targetItem)) {
						// mutable type 1: selected value, 0: value
						if (mutValue.getMutableValue().getMutableType() == 1
								&& mapClonedItems.get(targetItem) instanceof IMutableSelectedValueItem) {
							// removing old expression reference and adding the new referenced mutableItem expression
							mutValue.removeExpressionReferences();
							mutValue.setMutableValue(((IMutableSelectedValueItem) mapClonedItems.get(targetItem))
									.getMutableSelectedValue());
							mutValue.addExpressionReferences();

						} else if (mutValue.getMutableValue().getMutableType() == 0
								&& mapClonedItems.get(targetItem) instanceof IMutableValueItem) {
							// removing old expression reference and adding the new referenced mutableItem expression
							mutValue.removeExpressionReferences();
							mutValue.setMutableValue(((IMutableValueItem) mapClonedItems.get(targetItem))
									.getMutableValue());
							mutValue.addExpressionReferences();
						}
					}
				}
			}
		}
	}

	/**
	 * Removes the references of the event firers of the item and its inner elements.
	 * 
	 * @param graphicalLook
	 *            of which we will get the elements whose event firer references are removed
	 */
	public static void removeEventsReferences(GraphicalLook graphicalLook) {
		List<GraphicalLook> listGls = Utils.getGraphicalLookList(graphicalLook, false);

		for (GraphicalLook currentGL : listGls) {
			if (!currentGL.isEventFirer()) {
				continue;
			}
			currentGL.getEventFirer().removeReferences();
		}
	}

	/**
	 * Restores the references of the event firers after a removeEventsReferences
	 * 
	 * @param graphicalLook
	 *            of which we will get the elements whose event firer references are restored
	 * @see #removeEventsReferences(GraphicalLook)
	 */
	public static void restoreEventsReferences(GraphicalLook graphicalLook) {
		List<GraphicalLook> listGls = Utils.getGraphicalLookList(graphicalLook, false);

		for (GraphicalLook currentGL : listGls) {
			if (!currentGL.isEventFirer()) {
				continue;
			}
			currentGL.getEventFirer().restoreReferences();
		}
	}

	/**
	 * Given a source catalog item and a target catalog item, the method retargets all the actions with target the
	 * source catalog item to the target catalog item.
	 * 
	 * @param source
	 *            Source IItem, which we get the actions from.
	 * @param target
	 *            Catalog Item which will be target of the actions.
	 */
	public static void reTargetActions(GraphicalLook source, GraphicalLook target) {
		if (!source.getTargetEventActions().isEmpty()) {
			List<EventAction> eventActionsList = source.getTargetEventActions();
			// Walks backwards so that, if setItem takes the action out of the source's target
			// list, the indices not yet visited stay valid. Actions with a null item are left
			// alone.
			for (int i = eventActionsList.size() - 1; i >= 0; i--) {
				EventAction eventAction = eventActionsList.get(i);

				/*
				 * Actions whose event is fired by the source itself are left unchanged.
				 */
				if (eventAction.getItem() != null && !eventAction.getEvent().getModel().getItem().equals(source)) {
					eventAction.setItem(target);
				}
			}
		}
	}

	/**
	 * Replaces the given mutable by a new one whose holder is the target catalog item.
	 * 
	 * @param mEV
	 *            Source mutable which we will change.
	 * @param target
	 *            Catalog Item which will be holder of the new mutable.
	 * @return the new mutable.
	 */
	public static MutableExpressionValue reTargetMutable(MutableExpressionValue mEV, GraphicalLook target) {
		// The target must implement IMutableValueItem. Otherwise the cast fails after mEV's
		// references are already removed.
		mEV.removeExpressionReferences();
		MutableExpressionValue newMev = new MutableExpressionValue(mEV.getParent(),
				((IMutableValueItem) target).getMutableValue());
		newMev.addExpressionReferences();
		// newMev shares mEV's parent, so this tests whether mEV sits inside a larger expression.
		// If it does not, it is either a case condition (origin type "_condition") or the value of
		// an action.
		if (newMev.getParent() != null) {
			mEV.getParent().replaceParameters(mEV, newMev);
		} else {
			if (mEV.getEventName().equals("_condition")) {
				mEV.getSource().setCondition(newMev);
			} else {
				mEV.getBinding().setExpression(newMev);
			}
		}
		return newMev;
	}

	/**
	 * Replaces the given mutable by a new selected value mutable whose holder is the target catalog item.
	 * 
	 * @param mEV
	 *            Source mutable which we will change.
	 * @param target
	 *            Catalog Item which will be holder of the new mutable.
	 * @return the new mutable, or null if the target has no selected value.
	 */
	private static MutableExpressionValue reTargetMutableSelected(MutableExpressionValue mEV, GraphicalLook target) {
		// References are removed before the type check. When the target has no selected value, mEV
		// ends up detached and null is returned.
		mEV.removeExpressionReferences();
		MutableExpressionValue newMev = null;
		if (target instanceof IMutableSelectedValueItem) {
			newMev = new MutableExpressionValue(mEV.getParent(),
					((IMutableSelectedValueItem) target).getMutableSelectedValue());
			newMev.addExpressionReferences();
			if (newMev.getParent() != null) {
				mEV.getParent().replaceParameters(mEV, newMev);
			} else {
				if (mEV.getEventName().equals("_condition")) {
					mEV.getSource().setCondition(newMev);
				} else {
					mEV.getBinding().setExpression(newMev);
				}
			}
		}
		return newMev;
	}

	/**
	 * Given a MutableItem,as source, the method retargets all the mutables with target the source catalog item and
	 * replaces them with the same mutables but with target the target catalog item.
	 * 
	 * @param source
	 *            Source mutable which we will change.
	 * @param target
	 *            Catalog Item which will be target of the replaced mutables.
	 * @return the new mutables.
	 */
	public static List<MutableExpressionValue> reTargetMutables(GraphicalLook source, GraphicalLook target) {
		List<MutableExpressionValue> returnList = new ArrayList<MutableExpressionValue>();
		if (source instanceof IMutableValueItem) {
			List<MutableExpressionValue> auxList = new ArrayList<MutableExpressionValue>();
			// Works on a copy, so changes the retargeting makes to the holder's expression list
			// cannot disturb the loop.
			auxList.addAll(((IMutableValueItem) source).getMutableValue().getListExpressionItems());

			for (MutableExpressionValue mEV : auxList) {
				returnList.add(reTargetMutable(mEV, target));
			}
		}
		// An item implementing both interfaces has both lists retargeted. The result may hold
		// nulls from reTargetMutableSelected.
		if (source instanceof IMutableSelectedValueItem) {
			List<MutableExpressionValue> auxList = new ArrayList<MutableExpressionValue>();
			auxList.addAll(((IMutableSelectedValueItem) source).getMutableSelectedValue().getListExpressionItems());

			for (MutableExpressionValue mEV : auxList) {
				returnList.add(reTargetMutableSelected(mEV, target));
			}
		} else {
			return returnList;
		}
		return returnList;
	}

	/**
	 * Given a source catalog item and a target catalog item, the method retargets all the actions AND mutables with
	 * target the source catalog item and replaces them with the same mutables/action but with target the target catalog
	 * item.
	 * 
	 * @param oldCatItem
	 *            Source IItem, which we get the actions from.
	 * @param newCatItem
	 *            Catalog Item which will be target of the actions and mutables.
	 */
	public static void reTargetEvents(GraphicalLook oldCatItem, GraphicalLook newCatItem) {
		// Actions are retargeted before mutables. The list of new mutables is discarded.
		EventsUtils.reTargetActions(oldCatItem, newCatItem);
		EventsUtils.reTargetMutables(oldCatItem, newCatItem);
	}

	/**
	 * Removes the references of the mutable.
	 * 
	 * @param mut
	 *            The mutable which we need to remove the references.
	 */
	public static void removeExpressionReferences(ExpressionProperty mut) {
		List<MutableExpressionValue> auxList = new ArrayList<MutableExpressionValue>();
		// Copied first, since removing each value may change the mutable's list.
		auxList.addAll(mut.getListExpressionItems());

		for (MutableExpressionValue mEV : auxList) {
			mEV.remove();
		}
	}

	/**
	 * Given a source gl, the method returns all the actions with target the source gl whose event is not fired by the
	 * gl itself.
	 * 
	 * @param gl
	 *            the gl in question.
	 * @return the referencing actions.
	 */
	public static List<EventAction> getReferencingActions(GraphicalLook gl) {
		List<EventAction> returnList = new ArrayList<EventAction>();
		if (!gl.getTargetEventActions().isEmpty()) {
			List<EventAction> eventActionsList = gl.getTargetEventActions();
			// Walking backwards returns the actions in reverse order: a target list [a, b, c]
			// gives [c, b, a].
			for (int i = eventActionsList.size() - 1; i >= 0; i--) {
				EventAction eventAction = eventActionsList.get(i);

				/*
				 * Actions whose event is fired by the gl itself are skipped.
				 */
				if (eventAction.getItem() != null && !eventAction.getEvent().getModel().getItem().equals(gl)) {
					returnList.add(eventAction);
				}
			}
		} else {
			return returnList;
		}
		return returnList;
	}

	/**
	 * Given a GraphicalLook, the method returns a list with mutables whose holder is the gl.
	 * 
	 * @param gl
	 *            Source IItem, which we get the mutables from.
	 * @return the referencing mutables.
	 */
	public static List<MutableExpressionValue> getReferencingMutables(GraphicalLook gl) {
		List<MutableExpressionValue> returnList = new ArrayList<MutableExpressionValue>();
		// Plain value expressions come before selected value expressions. An item implementing
		// both interfaces contributes both lists.
		if (gl instanceof IMutableValueItem) {
			List<MutableExpressionValue> auxList = new ArrayList<MutableExpressionValue>();
			auxList.addAll(((IMutableValueItem) gl).getMutableValue().getListExpressionItems());

			for (MutableExpressionValue mEV : auxList) {
				returnList.add(mEV);
			}
		}
		if (gl instanceof IMutableSelectedValueItem) {
			List<MutableExpressionValue> auxList = new ArrayList<MutableExpressionValue>();
			auxList.addAll(((IMutableSelectedValueItem) gl).getMutableSelectedValue().getListExpressionItems());

			for (MutableExpressionValue mEV : auxList) {
				returnList.add(mEV);
			}
		} else {
			return returnList;
		}
		return returnList;
	}

}
