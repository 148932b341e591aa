package com.synezo.evc.operations.events;

import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ItemTabGroup;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Operation that makes an IItem navigate to a Screen.
 *
 * If the IItem already has a navigation event, it is replaced by a window
 * navigation to the screen. If it does not exist, a new on-click case with
 * that navigation is added to the IItem.
 */
public class MoveScreenToIItemOperation extends Operation{

	AbstractModel target;
	AbstractModel pendingTarget;
	private EVCProjectModel project;
	private EventCase eventCase;
	private EventAction action;
	private NavigationEvent navigationEvent;
	private Screen screen;

	public MoveScreenToIItemOperation(AbstractModel model) {
		super(model);
		// The model must be a Screen. Any other model fails this cast during construction.
		screen = (Screen) model;
	}

	/** {@inheritDoc} **/
	public int getType() {
		return 7;
	}

	/** {@inheritDoc} **/
	public List<OperationParameter> getParametersToShow() {
		final List params = new ArrayList();
		// This is one unnamed parameter of type GraphicalLook, read at index 0 as the element that
		// will navigate to the screen.
		addParameter(params, "", GraphicalLook.class, "", true, false);

		return params;
	}

	/**
	 * Adds a parameter to a given parameters list.
	 *
	 * @param params
	 * 		The list of parameters.
	 * @param key
	 * 		The i18n key for the parameter name.
	 * @param parameterClass
	 * 		The parameter class.
	 * @param value
	 * 		The initial value of the parameter.
	 * @param managerAccess
	 *		Whether this parameter is marked as API-modifiable.
	 */
	private void addParameter ( List params, String key, Class parameterClass, Object value, boolean managerAccess,
																	boolean sensibleData ) {
		final OperationParameter param = new OperationParameter();
		param.setName(key);
		param.setType(parameterClass);
		param.setValue(value);
		param.setManagerAccess(managerAccess);
		param.setSensibleData(sensibleData);

		params.add(param);
	}

	/** {@inheritDoc} **/
	public int doOperation(List<OperationParameter> params) {

		final OperationParameter screenHolder = params.get(0);
		target = (AbstractModel) screenHolder.getValue();

		// Get target model
		if (target instanceof ItemGroup && ((ItemGroup)target).getItem() instanceof ItemContainer) {
			// Target resolution works as follows. A group inside an ItemTabGroup is replaced by
			// that group's tab. A group inside a Cell is kept. Inside other containers, a group
			// that is not main is replaced by its parent. Any other target stays as given.
			if (((ItemGroup)target).getItem() instanceof ItemTabGroup) {
				target = ((ItemTabGroup)((ItemGroup)target).getItem()).getTab();
			} else if (!(((ItemGroup)target).getItem() instanceof Cell)) {
				if (!((ItemGroup)target).isCanvas()) {
					target = ((ItemGroup)target).getItem();
				}
			}
		}

		// The resolved target must be a GraphicalLook, and undo, redo and the selection all use
		// this same target.
		project = Utils.getProjectFromGraphicalLook((GraphicalLook) target);
		if (target.isEventFirer()) {
			// Only the first navigation event on the target is replaced. Whether one was found
			// also steers undo and redo.
			navigationEvent = findNavigationEvent();
			if (navigationEvent != null) {
				replaceWithScreenNavigation(navigationEvent, screen);
				// The record holds the old navigation and its replacement, in that order.
				addRedoProperty(new PropertyChangeRecord(target, "modifyAction", navigationEvent, action));
			} else {
				final Event event = target.getEventFirer().getEvent(EventType.ON_CLICK);

				action = new ScreenNavigationEvent(screen, NavigationEventType.WINDOW, null);

				eventCase = new EventCase();
				((EventCaseBlock) eventCase.getBlocks().get(0)).addEventElement(action);
				// The case must be added before the relabel so the count includes it. For example,
				// with one existing case, the description ends in 2.
				event.addCase(eventCase);
				// relabel new eventCase with consecutive number
				eventCase.setDescription(eventCase.getDescription() + event.getCases().size());

				// Do the operation
				addRedoProperty(new PropertyChangeRecord(target, "newCase", null, eventCase));
			}
			// This runs after either branch, so accessible screens include the new navigation.
			project.recalculateAccessibleScreens();

		}

		// Added even when the target is not an event firer and nothing else changed.
		addRedoProperty(new PropertyChangeRecord(target, "_name"));

		return 0;
	}

	/**
	 * Returns the first navigation event action, if any, in the GraphicalLookModel.
	 *
	 * @return The navigationEvent, if exists; null if non-existent.
	 */
	private NavigationEvent findNavigationEvent() {
		NavigationEvent nav = null;
		final Iterator it = target.getEventFirer().getEventActions().iterator();

		while (it.hasNext()) {
			final EventAction act = (EventAction) it.next();
			if (act instanceof NavigationEvent) {
				nav = (NavigationEvent) act;
				break;
			}
		}

		return nav;
	}

	/**
	 * Replaces the given NavigationEvent with a newly created ScreenNavigation
	 * event, given a selected Screen.
	 *
	 * @param nav The original navigationEvent whose place has to be taken.
	 * @param screen The screen to actively navigate.
	 */
	private void replaceWithScreenNavigation(NavigationEvent nav, Screen screen) {
		action = new ScreenNavigationEvent(screen, NavigationEventType.WINDOW, null);
		// The replacement joins the old action's case block before the old action is removed.
		nav.getParentCaseBlock().addEventElement(action);
		nav.remove();
	}

	/** {@inheritDoc} **/
	public int undo() {
		Utils.getProjectFromGraphicalLook((GraphicalLook) target).firePropertyChange("focus_event_tab",null,null);

		if (target.isEventFirer()) {
			if (navigationEvent != null) {
				// The new action is removed first, then the original navigation is restored. Redo
				// does the reverse.
				action.remove();
				navigationEvent.restore();
				addUndoProperty(new PropertyChangeRecord(target, "modifyAction", action, navigationEvent));
			} else {
				// The parent event is read for the removeCase record.
				final Event event = eventCase.getParentEvent();
				action.remove();
				addUndoProperty(new PropertyChangeRecord(target, "removeCase", eventCase, event));
			}
			project.recalculateAccessibleScreens();
		}

		addUndoProperty(new PropertyChangeRecord(target, "_name"));

		return 0;
	}

	/** {@inheritDoc} **/
	public int redo() {
		Utils.getProjectFromGraphicalLook((GraphicalLook) target).firePropertyChange("focus_event_tab",null,null);

		if (target.isEventFirer()) {
			if (navigationEvent != null) {
				navigationEvent.remove();
				action.restore();
			} else {
				action.restore();
			}
			project.recalculateAccessibleScreens();
		}

		return 0;
	}

	/** {@inheritDoc} **/
	public boolean canRedo() { return true; }

	/** {@inheritDoc} **/
	public List<AbstractModel> getSelectionModels() {
		// Selection is the resolved target, not the raw parameter value, and undo selects the same
		// model.
		final List<AbstractModel> selection = new ArrayList<AbstractModel>();
		selection.add(target);
		return selection;
	}

	/** {@inheritDoc} **/
	public List<AbstractModel> getSelectionModelsUndo() {
		return getSelectionModels();
	}

	/** {@inheritDoc} **/
	public boolean hasMetrics() {
		return true;
	}
}
