package com.synezo.evc.operations.events;

import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.TabbedBox;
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
 *	Operation that makes an event-firer element navigate to a Screen. If the
 *	GraphicalLookModel has a navigation event, it is replaced by a window
 *	navigation to the Screen in the same case block. If not, a new on-click
 *	case with such a navigation is added.
 */

public class MoveIItemToScreenOperation extends Operation{

	private EVCProjectModel project;
	private EventAction action;
	private EventCase eventCase;
	private NavigationEvent navigationEvent;
	private Screen screen;

	/**
	 * Constructs a new operation to move IItem.
	 *
	 * @param model The AbstractModel of the IItem
	 */
	public MoveIItemToScreenOperation(AbstractModel model) {
		super(model);

		// For a TabbedBox, the tab selected at construction becomes the model for all later steps.
		// The superclass still received the box itself.
		if (model instanceof TabbedBox) {
			model = ((TabbedBox) model).getActiveTab();
		}

		this.model = model;
	}

	/** {@inheritDoc} **/
	public int getType() {
		return 23;
	}

	/** {@inheritDoc} **/
	public List<OperationParameter> getParametersToShow() {
		List parameters = new ArrayList();
		// This is one unnamed parameter of type Screen. doOperation reads it at index 0 and casts
		// its value to Screen, so the initial "" must be replaced first.
		addParameter(parameters, "", Screen.class, "", true, false);

		return parameters;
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
	private void addParameter ( List<OperationParameter> params, String key, Class parameterClass, Object value,
																	boolean managerAccess, boolean sensibleData ) {
		OperationParameter param = new OperationParameter();
		param.setName(key);
		param.setType(parameterClass);
		param.setValue(value);
		param.setManagerAccess(managerAccess);
		param.setSensibleData(sensibleData);

		params.add(param);
	}

	/** {@inheritDoc} **/
	public int doOperation(List<OperationParameter> params) {

		// Returns -2 before any change when getTargetModel() is not a GraphicalLook.
		if (!(getTargetModel() instanceof GraphicalLook)) {
			return -2;
		}
		EVCProjectModel projectToUpdate = Utils.getProjectFromGraphicalLook((GraphicalLook) getTargetModel());
		projectToUpdate.firePropertyChange("focus_event_tab",null,null);

		final OperationParameter screenHolder = params.get(0);
		screen = (Screen) screenHolder.getValue();

		project = Utils.getProjectFromGraphicalLook((GraphicalLook) model);
		// A model that is not an event firer is left unchanged. Only the _name record is added.
		if (model.isEventFirer()) {
			// Only the first navigation event found is replaced. Any later ones stay.
			navigationEvent = findNavigationEvent();
			if (navigationEvent != null) {
				// The value of navigationEvent also decides which branch undo and redo take.
				replaceWithScreenNavigation(navigationEvent, screen);
				addRedoProperty(new PropertyChangeRecord(model, "modifyAction", navigationEvent, action));
			} else {
				// This is the no-navigation case: a new case is added to the on-click event,
				// holding the action in its first block.
				final Event event = model.getEventFirer().getEvent(EventType.ON_CLICK);

				action = new ScreenNavigationEvent(screen, NavigationEventType.WINDOW, null);

				eventCase = new EventCase();
				((EventCaseBlock) eventCase.getBlocks().get(0)).addEventElement(action);
				// The case must be added before the relabel below so the count includes it. For
				// example, with two existing cases, the new description ends in 3.
				event.addCase(eventCase);
				// relabel new eventCase with consecutive number
				eventCase.setDescription(eventCase.getDescription() + event.getCases().size());

				// Do the operation
				addRedoProperty(new PropertyChangeRecord(model, "newCase", null, eventCase));
			}
			// This runs after either branch, so accessible screens reflect the new navigation.
			project.recalculateAccessibleScreens();

		}

		addRedoProperty(new PropertyChangeRecord(model, "_name"));

		return 0;
	}

	/**
	 * Returns the first navigation event action, if any, in the GraphicalLookModel.
	 *
	 * @return The navigationEvent, if exists; null if non-existent.
	 */
	private NavigationEvent findNavigationEvent() {
		NavigationEvent nav = null;
		final Iterator it = model.getEventFirer().getEventActions().iterator();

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
		// Stored in the field so undo and redo can remove and restore the same action.
		action = new ScreenNavigationEvent(screen, NavigationEventType.WINDOW, null);
		// The new action joins the old one's case block before the old one is removed, so the
		// block is never left without a navigation.
		nav.getParentCaseBlock().addEventElement(action);
		nav.remove();
	}

	/** {@inheritDoc} **/
	public int undo() {
		EVCProjectModel projectToUpdate = Utils.getProjectFromGraphicalLook((GraphicalLook) model);
		projectToUpdate.firePropertyChange("focus_event_tab",null,null);

		if (model.isEventFirer()) {
			// Undo leaves navigationEvent set, so a later redo takes the same branch.
			if (navigationEvent != null) {
				action.remove();
				navigationEvent.restore();
				addUndoProperty(new PropertyChangeRecord(model, "modifyAction", action, navigationEvent));
			} else {
				final Event event = eventCase.getParentEvent();
				action.remove();
				addUndoProperty(new PropertyChangeRecord(model, "removeCase", eventCase, event));
			}
			project.recalculateAccessibleScreens();
		}

		addUndoProperty(new PropertyChangeRecord(model, "_name"));

		return 0;
	}

	/** {@inheritDoc} **/
	public int redo() {
		EVCProjectModel projectToUpdate = Utils.getProjectFromGraphicalLook((GraphicalLook) model);
		projectToUpdate.firePropertyChange("focus_event_tab",null,null);

		if (model.isEventFirer()) {
			if (navigationEvent != null) {
				// The steps run in the reverse of undo's order: the old navigation is removed,
				// then the new action is restored.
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
	public boolean hasMetrics() {
		return true;
	}
}
