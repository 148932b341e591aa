/*
 * Builds and applies an undoable edit to the event structure of one model element: a new case in
 * an event, a new block in a case, a new action in a block, or a replacement of an existing
 * action, possibly moving it to an event of another type. Callers give the context through the
 * public setters, and getParametersToShow reports which of those four kinds applies. doOperation
 * reads named parameters, builds the action through buildAction, createAction and the build
 * helpers, then inserts it. undo and redo replay the same branch order using the context fields
 * plus the newAction, newCase, newCaseBlock and navigationEvent results that doOperation stored.
 * notifyChange records the change for both directions and refreshes dependent views.
 */
package com.synezo.evc.operations.events;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.main.tips.TipType;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemContainer;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.events.DefaultActionValueType;
import com.synezo.evc.model.events.DelayActionEvent;
import com.synezo.evc.model.events.DropEventCase;
import com.synezo.evc.model.events.EnableElementActionEvent;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.HideElementActionEvent;
import com.synezo.evc.model.events.InsertIntoElementActionEvent;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.evc.model.events.MoveActionValueType;
import com.synezo.evc.model.events.MoveElementAction;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.PreviousScreenNavigationEvent;
import com.synezo.evc.model.events.ResizeActionValueType;
import com.synezo.evc.model.events.ResizeElementAction;
import com.synezo.evc.model.events.RotateActionValueType;
import com.synezo.evc.model.events.RotateElementAction;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.events.ScrollToAction;
import com.synezo.evc.model.events.SelectValueElementActionEvent;
import com.synezo.evc.model.events.SetActivePanelActionEvent;
import com.synezo.evc.model.events.SetFocusElementActionEvent;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.events.URLNavigationEvent;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.events.popup.PopupParameter;
import com.synezo.evc.model.events.transition.Transition;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.prototyper.api.ui.event.action.IScrollTo;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.BeanComparer;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.ui.PartInitException;

public class ModifyEventOperation extends Operation {
	/**
	 * Context targets set by the setters; the most specific non-null one among action, caseBlock,
	 * eventCase and event decides which branch doOperation, undo and redo take.
	 */
	private Event event;
	private EventCase eventCase;
	private EventCaseBlock caseBlock;
	private EventAction action;
	/**
	 * When adding to a block, a new non-navigation action is inserted right after this action,
	 * provided the block has no trailing navigation.
	 */
	private EventAction referenceAction;
	/**
	 * Trailing navigation removed because a new navigation replaced it; kept so undo can restore
	 * it and redo can remove it again.
	 */
	private NavigationEvent navigationEvent;
	protected ResourceBundle parametersBundle;
	protected ResourceBundle operationsBundle;
	protected ResourceBundle exceptionsBundle;
	/**
	 * Element whose events are edited; when the operation is built on a TabbedBox this holds its
	 * active Tab instead.
	 */
	private AbstractModel model21;
	private EVCProjectModel project;
	/**
	 * First value is a key code converted with GefHelpers.toLegacyKeyCode; second is the list of
	 * booleans passed to KeyPressedEventCase.
	 */
	private Pair<Integer, List<Boolean>> keyPressed;
	private GraphicalLook dropTarget;
	private ModelVariable variable;
	private EventActionType actionType;
	private EventType eventType;
	/**
	 * Set only by isEventTypeChanged and only ever to true in this class; undo, redo and
	 * notifyChange test it before any other branch.
	 */
	private boolean typeChanged;
	/**
	 * Results of doOperation; undo removes and redo restores exactly these objects, so they must
	 * not be replaced between those calls.
	 */
	private EventCaseBlock newCaseBlock;
	private EventCase newCase;
	private EventAction newAction;
	private Effect effect;
	private Transition transition;
	/**
	 * Reported to the parameter dialog only when set; otherwise no selectedType parameter is
	 * added.
	 */
	private EventType selectedType;
	/**
	 * Type of the event before a type change, captured before addCaseToNewEvent overwrites the
	 * event field; used in the swapAction records.
	 */
	private EventType previousEventType;


	/**
	 * Reported as the operationType parameter; getParametersToShow derives it from which context
	 * fields are null.
	 */
	public enum EventOperationType {
		NEW_ACTION,
		MODIFY_ACTION,
		NEW_CASE,
		NEW_BLOCK;
	}


	/**
	 * The superclass receives the original parent, but model21 gets the active tab, so events
	 * attach to the tab rather than to the tabbed box.
	 */
	public ModifyEventOperation(AbstractModel parent) {
		super(parent);
		if (parent instanceof TabbedBox) {
			parent = ((TabbedBox) parent).getActiveTab();
		}

		model21 = parent;

		// Message bundles are resolved once for the locale current at construction time.
		parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		exceptionsBundle = ResourceBundle.getBundle("locale.Exceptions", SXDLocale.getCurrent());
	}

	@Override
	public String getName() {
		return "events";
	}

	@Override
	public int getType() {
		return 42;
	}

	@Override
	public String getDescription() {
		return operationsBundle.getString("modifyEventDescription");
	}

	@Override
	public List<AbstractModel> getSelectionModels() {
		// For a tab the owning tabbed box is returned as the selection, so the box is selected
		// rather than the single tab.
		if (model21 instanceof Tab) {
			List list = new ArrayList();
			list.add(((Tab) model21).getTabbedBox());
			return list;
		}
		return super.getSelectionModels();
	}

	@Override
	public List<AbstractModel> getSelectionModelsUndo() {
		return getSelectionModels();
	}

	/**
	 * Describes the current context for the event dialog; each parameter is added visible and with
	 * onlyLast false.
	 */
	@Override
	public List<OperationParameter> getParametersToShow() {
		ArrayList parameters = new ArrayList();

		// Must be assigned before the screenList and actionList parameters are added, because
		// addParameter reads project for both.
		project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		addParameter(parameters, "model", GraphicalLook.class, model21, true, false);
		addParameter(parameters, "event", Event.class, event, true, false);

		// eventCase is tested first, so a context with a caseBlock or action but no eventCase
		// still reports NEW_CASE.
		Object op;
		if (eventCase == null) {
			op = EventOperationType.NEW_CASE;
		} else if (caseBlock == null) {
			op = EventOperationType.NEW_BLOCK;
		} else if (action == null) {
			op = EventOperationType.NEW_ACTION;
		} else {
			op = EventOperationType.MODIFY_ACTION;
		}
		addParameter(parameters, "operationType", ModifyEventOperation.EventOperationType.class, op, true, false);
		//Id of the action to modify
		addParameter(parameters, "currentAction", EventAction.class, action, true, false);
		addParameter(parameters, "screenList", List.class, null, true, false);
		addParameter(parameters, "actionList", List.class, null, true, false);
		if (selectedType != null) {
			addParameter(parameters, "selectedType", List.class, selectedType, true, false);
		}
		addParameter(parameters, "currentCase", EventCase.class, eventCase, true, false);
		return parameters;
	}

	/**
	 * Besides copying the arguments, fills the possible values for screenList and actionList and
	 * presets their value from the edited action.
	 */
	private void addParameter(List<OperationParameter> parameters, String name, Class type, Object value, boolean show, boolean onlyLast) {
		OperationParameter op = new OperationParameter();
		op.setName(name);
		op.setType(type);
		op.setValue(value);
		op.setVisible(show);
		op.setOnlyLast(onlyLast);
		if (name.equals("screenList")) {
			// When the edited action is a screen navigation, its screen becomes the preselected
			// value.
			op.setPossibleValues(project.getScreens());

			if (action != null && action instanceof ScreenNavigationEvent) {
				op.setValue(((ScreenNavigationEvent) action).getScreen());
			}
		} else if (name.equals("actionList")) {
			// Business objects are copied into a new list and sorted by their name field, so the
			// project's own list is not reordered.
			List list = new ArrayList();
			list.addAll(project.getBusiness_objects_manager().getBusinessObjectsList());
			BeanComparer c = new BeanComparer();
			c.setBeanName(BusinessObject.class.getName());
			c.setFieldName("name");

			Collections.sort(list, c);
			op.setPossibleValues(list);

			// When the edited action is an ExecEvent, its expression is preselected.
			if (action != null && action instanceof ExecEvent) {
				op.setValue(((ExecEvent) action).getValue());
			}
		}
		parameters.add(op);
	}

	/**
	 * Returns -2 and sets the label when no parameters are given; otherwise applies the edit and
	 * returns 0.
	 */
	@Override
	public int doOperation(List<OperationParameter> param) {

		if (param == null || param.isEmpty()) {
			label = exceptionsBundle.getString("wrongOpList");
			return -2;            //The parameters where wrong, we can't proceed
		}

		//we build the event depending on the parameters
		newAction = buildAction(param);

		if (model21.getName() == null) {
			String label = "";
		}

		//in case we are modifying the event type we just remove the event action having the old event type
		if (isEventTypeChanged()) {

			if (event != null) {
				previousEventType = event.getType();
			}

			removeActionOfOtherType();
			//the new action goes into a new case of the event with the new type
			addCaseToNewEvent();
		} else {

			if (action != null) { //We are modifying the action so here we will remove it and add the action in its position

				// The position is read and the trailing navigation is found before anything
				// changes the block.
				int pos = action.getParentCaseBlock().getActionPosition(action);
				NavigationEvent nEvent = findTrailingNavigation(caseBlock);

				// A navigation is always appended at the end of the block, whatever position the
				// replaced action had.
				if (newAction instanceof NavigationEvent) {                                    //in case this is a navigation it must be added at last position
					action.getParentCaseBlock().addEventElement(newAction);
				} else {
					action.getParentCaseBlock().addEventElement(newAction, pos);
				}
				// Removal comes after insertion so that pos still points at the old action.
				// Example: block [A, B, Nav], replacing B with C inserts at 1 giving [A, C, B,
				// Nav], then removing B leaves [A, C, Nav].
				action.remove();                        //we must remove the old action because we have replaces it

				//previous last action was a navigation (we must make sure it's not the same we are erasing in case it was modified)
				if (nEvent != null && !action.equals(nEvent) && newAction instanceof NavigationEvent) {
					navigationEvent = nEvent;
					navigationEvent.remove();                //we remove the previous navigationEvent
				}
			} else if (caseBlock != null) {

				NavigationEvent nEvent = findTrailingNavigation(caseBlock);

				// Default position is the end of the block; e.g. a block of 3 actions gives pos 3.
				int pos = caseBlock.getEventActions().size(); //By default we add the new action at the end

				// The reference position applies only to non-navigation actions.
				if (referenceAction != null && !(newAction instanceof NavigationEvent)) {        //we insert the new action nex to the reference action given
					pos = caseBlock.getActionPosition(referenceAction) + 1;
				}

				// pos is used only when the block has no trailing navigation; a reference action
				// is ignored otherwise.
				if (nEvent == null) { //If no navigation event at the end
					//if we specify position for new action we add at specific position
					caseBlock.addEventElement(newAction, pos);

				} else {                                    //if it has navigation event at the end we must add the action next to the last event (in case it's a navigation event)
					// Inserting at size - 1 places the new action just before the trailing
					// navigation. Example: [A, Nav] has size 2, so insertion at 1 gives [A, new,
					// Nav].
					caseBlock.addEventElement(newAction, (caseBlock.getEventActions().size() - 1));
				}

				// A new navigation inserted before the old one would leave two navigations, so the
				// old one is removed. Example: [A, NewNav, Nav] becomes [A, NewNav].
				if (nEvent != null && newAction instanceof NavigationEvent) {        //we must make sure to delete the previous on if exists
					navigationEvent = nEvent;
					navigationEvent.remove();                //we remove the actual navigationEvent if exists
				}
			} else if (eventCase != null) {
				// In case we are creating a new block inside an EventCase
				newCaseBlock = new EventCaseBlock();
				newCaseBlock.addEventElement(newAction);
				eventCase.addBlock(newCaseBlock);
			} else {
				// In case we are creating a new case
				if (EventTypeCategory.getEventTypeCategory(eventType, false) == EventTypeCategory.KEYBOARD) {
					newCase = new KeyPressedEventCase(GefHelpers.toLegacyKeyCode(keyPressed.first), keyPressed.second, true);
				} else if (eventType.equals(EventType.ON_DRAG_END)) {
					newCase = new DropEventCase(dropTarget, true);
				} else if (eventType.equals(EventType.ON_VARIABLE_CHANGE)) {
					newCase = new VariableCase(variable, true);
				} else {
					newCase = new EventCase(true);
				}
				// Relies on a case constructed with true already holding a first block, into which
				// the new action goes.
				newCase.getBlocks().get(0).addAction(newAction);

				if (event != null) { // In case we are creating a new Case in an existing event
					event.addCase(newCase);
				} else {                //if no event associated with element we get it from the element's event firer
					// Without a given event, the event of this type is taken from the element's
					// event firer, and the field keeps it for undo and the change records.
					event = model21.getEventFirer().getEvent(eventType);
					event.addCase(newCase);
				}
				// case description
				newCase.setDescription(newCase.getDescription() + event.getCases().size());
			}
		}

		// we use this to notify about changes
		notifyChange(false);

		return 0;
	}

	/**
	 * Compares the requested eventType with the type of the event that owns the edited action,
	 * else the given block, else the given event; the first mismatch sets typeChanged. With no
	 * context at all it returns the field unchanged.
	 */
	private boolean isEventTypeChanged() {
		if (action != null && action.getParentCaseBlock().getParentCase().getParentEvent().getType() != eventType) {
			typeChanged = true;
		} else if (caseBlock != null && caseBlock.getParentCase().getParentEvent().getType() != eventType) {
			typeChanged = true;
		} else if (event != null && event.getType() != eventType) {
			typeChanged = true;
		}

		return typeChanged;
	}

	private void removeActionOfOtherType() {
		// The action is removed only when its own event has another type; undo restores it when
		// typeChanged is set.
		if (action != null && action.getParentCaseBlock().getParentCase().getParentEvent().getType() != eventType) {
			action.remove();
		}
	}

	/**
	 * Same case selection as the new-case branch of doOperation, but the event always comes from
	 * the event firer for the new type, replacing the event field.
	 */
	private void addCaseToNewEvent() {

		// In case we are creating a new Case
		if (EventTypeCategory.getEventTypeCategory(eventType, false) == EventTypeCategory.KEYBOARD) {
			newCase = new KeyPressedEventCase(GefHelpers.toLegacyKeyCode(keyPressed.first), keyPressed.second, true);
		} else if (eventType.equals(EventType.ON_DRAG_END)) {
			newCase = new DropEventCase(dropTarget, true);
		} else if (eventType.equals(EventType.ON_VARIABLE_CHANGE)) {
			newCase = new VariableCase(variable, true);
		} else {
			newCase = new EventCase(true);
		}
		newCase.getBlocks().get(0).addAction(newAction);

		event = model21.getEventFirer().getEvent(eventType);
		event.addCase(newCase);
	}

	/* Searchs for a NavigationEvent at the end of the block */
	private NavigationEvent findTrailingNavigation(EventCaseBlock block) {
		int n = block.getEventActions().size();
		if ((n > 0) && (block.getEventActions().get(n - 1) instanceof NavigationEvent)) {
			return (NavigationEvent) block.getEventActions().get(n - 1);
		} else {
			return null;
		}

	}

	/**
	 * Reads the nested parameter list; a missing or null position stays an EmptyValue and both
	 * axes default to FIXED. Unknown names are ignored, and a repeated name keeps its last value.
	 */
	private EventAction buildMoveAction(OperationParameter actionParams,
										AbstractModel actionItem) {
		EventAction action = null;

		MoveActionValueType moveTopType = MoveActionValueType.FIXED;
		MoveActionValueType moveLeftType = MoveActionValueType.FIXED;
		AbstractExpressionItem positionTop = new EmptyValue(null);
		AbstractExpressionItem positionLeft = new EmptyValue(null);
		boolean constraints = false;
		for (OperationParameter param :
				(List<OperationParameter>) actionParams.getValue()) {
			if (param.getName().equals("moveTopType")) {
				moveTopType = (MoveActionValueType)
						param.getValue();
			} else if (param.getName().equals("moveLeftType")) {
				moveLeftType = (MoveActionValueType)
						param.getValue();
			} else if (param.getName().equals("positionTop")) {
				if (param.getValue() != null) {
					positionTop = (AbstractExpressionItem)
							param.getValue();
				}
			} else if (param.getName().equals("positionLeft")) {
				if (param.getValue() != null) {
					positionLeft = (AbstractExpressionItem)
							param.getValue();
				}
			} else if (param.getName().equals("constraint")) {
				constraints = (Boolean) param.getValue();
			}
		}

		// The target goes into a one-element mutable list; the effect is copied into a new
		// EffectModel from its type, duration and easing.
		action = new MoveElementAction(new ArrayList<ModelElement>(Collections.singletonList((ModelElement) actionItem)), positionTop,
				moveTopType, positionLeft, moveLeftType, false, constraints);

		if (effect != null) {
			((MoveElementAction) action).setEffect(new EffectModel(effect.getType(), effect.getDuration(), effect.getEasing()));
		}
		return action;
	}

	/**
	 * Same scheme as buildMoveAction for width and height, with FIXED value types and EmptyValue
	 * sizes as defaults.
	 */
	private EventAction buildResizeAction(OperationParameter actionParams,
										  AbstractModel actionItem) {
		EventAction action = null;

		ResizeActionValueType widthValueType = ResizeActionValueType.FIXED;
		ResizeActionValueType heightValueType = ResizeActionValueType.FIXED;
		AbstractExpressionItem width = new EmptyValue(null);
		AbstractExpressionItem height = new EmptyValue(null);
		for (OperationParameter param :
				(List<OperationParameter>) actionParams.getValue()) {
			if (param.getName().equals("widthValueType")) {
				widthValueType = (ResizeActionValueType)
						param.getValue();
			} else if (param.getName().equals("heightValueType")) {
				heightValueType = (ResizeActionValueType)
						param.getValue();
			} else if (param.getName().equals("widthValue")) {
				if (param.getValue() != null) {
					width = (AbstractExpressionItem)
							param.getValue();
				}
			} else if (param.getName().equals("heightValue")) {
				if (param.getValue() != null) {
					height = (AbstractExpressionItem)
							param.getValue();
				}
			}
		}

		action = new ResizeElementAction(new ArrayList<ModelElement>(Collections.singletonList((ModelElement) actionItem)), width,
				widthValueType, height, heightValueType);

		if (effect != null) {
			((ResizeElementAction) action).setEffect(new EffectModel(effect.getType(), effect.getDuration(), effect.getEasing()));
		}
		return action;
	}

	/**
	 * Angle defaults to an EmptyValue and the value type to TO when the nested list lacks them.
	 */
	private EventAction buildRotateAction(OperationParameter actionParams,
										  AbstractModel actionItem) {
		EventAction action = null;

		RotateActionValueType angleValueType = RotateActionValueType.TO;
		AbstractExpressionItem angle = new EmptyValue(null);
		for (OperationParameter param :
				(List<OperationParameter>) actionParams.getValue()) {
			if (param.getName().equals("angleValueType")) {
				angleValueType = (RotateActionValueType)
						param.getValue();
			} else if (param.getName().equals("angleValue")) {
				if (param.getValue() != null) {
					angle = (AbstractExpressionItem)
							param.getValue();
				}
			}
		}

		action = new RotateElementAction(new ArrayList<ModelElement>(Collections.singletonList((ModelElement) actionItem)), angle,
					angleValueType);

		if (effect != null) {
			((RotateElementAction) action).setEffect(new EffectModel(effect.getType(), effect.getDuration(), effect.getEasing()));
		}
		return action;
	}


	/**
	 * Here the parameter value itself is the target container rather than a nested list.
	 */
	private EventAction buildInsertIntoAction(OperationParameter actionParams,
											  AbstractModel actionItem) {
		EventAction action = null;
		IItem parent = null;
		IItemContainer parentContainer = null;
		parentContainer = (IItemContainer)
				actionParams.getValue();
		action = new InsertIntoElementActionEvent((IItem)actionItem,
				parentContainer);
		return action;
	}

	/**
	 * The parameter value must be a Long delay.
	 */
	private EventAction buildDelayAction(OperationParameter op) {
		EventAction action = null;
		action = new DelayActionEvent((Long)
				op.getValue());
		return action;
	}

	/**
	 * valueType and valueElement come from the nested list; the type is stored on the action as
	 * its string form.
	 */
	private EventAction buildSetValueAction(OperationParameter params,
											AbstractModel aModel) {
		EventAction action = null;

		DefaultActionValueType valueType = null;
		AbstractExpressionItem valueElement = null;

		for (OperationParameter op :
				(List<OperationParameter>) params.getValue()) {
			if (op.getName().equals("valueType")) {
				valueType = (DefaultActionValueType)
						op.getValue();
			} else if (op.getName().equals("valueElement")) {
				valueElement = (AbstractExpressionItem)
						op.getValue();
			}
		}

		action = new SetValueElementActionEvent(aModel, valueElement);
		((SetValueElementActionEvent) action).setValueType(valueType.toString());
		return action;
	}

	/**
	 * Same parameter reading as buildSetValueAction, producing a select-value action instead.
	 */
	private EventAction buildSelectValueAction(OperationParameter params,
											   AbstractModel aModel) {
		EventAction action = null;

		DefaultActionValueType valueType = null;
		AbstractExpressionItem valueElement = null;

		for (OperationParameter op :
				(List<OperationParameter>) params.getValue()) {
			if (op.getName().equals("valueType")) {
				valueType = (DefaultActionValueType)
						op.getValue();
			} else if (op.getName().equals("valueElement")) {
				valueElement = (AbstractExpressionItem)
						op.getValue();
			}
		}

		action = new SelectValueElementActionEvent(aModel, valueElement);
		((SelectValueElementActionEvent) action).setValueType(valueType.toString());
		return action;
	}

	private EventAction buildFocusAction(AbstractModel aModel) {
		EventAction action = null;
		action = new SetFocusElementActionEvent(
				(IItem) aModel);
		return action;
	}

	/**
	 * The parameter value is the scroll type itself, so the SCROLL_XY default is always
	 * overwritten; the effect is copied as in buildMoveAction.
	 */
	private EventAction buildScrollToAction(OperationParameter params,
											AbstractModel aModel) {
		EventAction action = null;
		IScrollTo.ApiScrollType scrollType =
				IScrollTo.ApiScrollType.SCROLL_XY;
		scrollType = (IScrollTo.ApiScrollType)
				params.getValue();
		action = new ScrollToAction(new ArrayList<ModelElement>(Collections.singletonList((ModelElement) aModel)), scrollType);

		if (effect != null) {
			((ScrollToAction) action).setEffect(new EffectModel(effect.getType(), effect.getDuration(), effect.getEasing()));
		}

		return action;
	}

	/**
	 * The parameter value is the Boolean enable flag; the item must be a GraphicalLook.
	 */
	private EventAction buildEnableAction(OperationParameter params,
										  AbstractModel aModel) {
		EventAction action = null;
		boolean enable = false;
		enable = (Boolean)
				params.getValue();
		action = new EnableElementActionEvent((GraphicalLook)
				aModel, enable);
		return action;
	}

	/**
	 * The style list from the parameter is passed to the action as given.
	 */
	private EventAction buildStyleAction(OperationParameter params,
										 AbstractModel aModel) {
		EventAction action = null;

		List styleList = (List)
				params.getValue();

		action = new StyleElementActionEvent((GraphicalLook) aModel, styleList);

		return action;
	}

	/**
	 * Show and hide share HideElementActionEvent, with false meaning show; the effect object is
	 * set directly, not copied into an EffectModel.
	 */
	private EventAction buildShowAction(AbstractModel actionItem) {
		EventAction action = null;

		action = new HideElementActionEvent((IItem) actionItem, false);

		if (effect != null) {
			((HideElementActionEvent) action).setEffect(effect);
		}
		return action;
	}

	/**
	 * Same as buildShowAction with the hidden flag true.
	 */
	private EventAction buildHideAction(AbstractModel actionItem) {
		EventAction action = null;

		action = new HideElementActionEvent((IItem) actionItem, true);

		if (effect != null) {
			((HideElementActionEvent) action).setEffect(effect);
		}
		return action;
	}

	/**
	 * The item must be a Tab; the transition is applied only when one was given.
	 */
	private EventAction buildSetActivePanelAction(AbstractModel actionItem) {
		EventAction action = null;
		Tab tabToSet = null;
		tabToSet = (Tab)
				actionItem;
		action = new SetActivePanelActionEvent(tabToSet, null);

		if (transition != null) {
			((SetActivePanelActionEvent) action).setTransition(transition);
		}

		return action;
	}

	/**
	 * For an FBOData expression, every attribute of its business object registers that expression
	 * as a target.
	 */
	private EventAction buildExecAction(OperationParameter op) {
		EventAction ret = null;

		AbstractExpressionItem expressionToExecute = (AbstractExpressionItem) op.getValue();

		ExecEvent execAction = new ExecEvent(expressionToExecute);

		if (expressionToExecute instanceof FBOData) {
			// We relate the Object Attribute of the Business Object with the Action event
			for (ObjectAttribute oa : (ArrayList<ObjectAttribute>) (ArrayList) ((FBOData) expressionToExecute)
					.getBusinessObject().getlistObjectAttribute()) {
				oa.addExpressionTarget((FBOData) expressionToExecute);
			}
		}

		ret = execAction;
		return ret;
	}

	/**
	 * The target parameter holds the screen name or URL and navigation holds the window type,
	 * defaulting to WINDOW. NAVIGATE_LINK looks the screen up in the project by that string, the
	 * previous-screen case ignores the string, and any other type builds a URL navigation.
	 */
	private EventAction buildNavigationAction(EventActionType type,
											  OperationParameter params,
											  List<OperationParameter> parameters) {
		EventAction ret = null;

		String url = "";
		NavigationEventType target = NavigationEventType.WINDOW;

		for (OperationParameter op :
				(List<OperationParameter>) params.getValue()) {
			if (op.getName().equals("target")) {
				url = (String) op.getValue();
			} else if (op.getName().equals("navigation")) {
				target = (NavigationEventType)
						op.getValue();
			}
		}

		Transition t = null;

		if (type.equals(EventActionType.NAVIGATE_LINK)) {
			ret = new ScreenNavigationEvent(project.getScreen(url),
					target, transition);

		} else if (type.equals(EventActionType.NAVIGATE_PREVIOUS_SCREEN)) {
			ret = new PreviousScreenNavigationEvent(
					new PopupParameter(), transition);
			((NavigationEvent) ret).setNavigationType(target);

		} else {
			ret = new URLNavigationEvent(url, new PopupParameter());
			((NavigationEvent) ret).setNavigationType(target);
		}
		return ret;

	}

	/**
	 * Same scan as buildAction without the action-specific parameters; it fills eventType and
	 * actionType for getMetricParams without building an action.
	 */
	private void readParameters(List<OperationParameter> param) {
		for (OperationParameter op : param) {

			if (op.getName().equals("eventType")) {
				eventType = (EventType) op.getValue();
			} else if (op.getName().equals("actionType")) {
				actionType = (EventActionType) op.getValue();
			} else if (op.getName().equals("keyPressed")) {
				keyPressed = (Pair<Integer, List<Boolean>>) op.getValue();
			} else if (op.getName().equals("dropTarget")) {
				dropTarget = (GraphicalLook) op.getValue();
			} else if (op.getName().equals("variableTarget")) {
				variable = (ModelVariable) op.getValue();
			} else if (op.getName().equals("effects")) {
				effect = (Effect) op.getValue();
			} else if (op.getName().equals("transition")) {
				transition = (Transition) op.getValue();
			}
		}
	}

	/**
	 * Stores the context values in fields, then delegates to createAction. When a parameter name
	 * appears twice, the later one wins.
	 */
	private EventAction buildAction(List<OperationParameter> param) {

		OperationParameter actionParams = null;
		List<OperationParameter> params = null;
		AbstractModel actionItem = null;
		EventAction action = null;

		// Reads the received parameters and set some variables
		for (OperationParameter op : param) {
			if (op.getName().equals("eventType")) {
				eventType = (EventType) op.getValue();
			} else if (op.getName().equals("actionType")) {
				actionType = (EventActionType) op.getValue();
			} else if (op.getName().equals("actionParam")) {
				actionParams = op;
			} else if (op.getName().equals("popupParams")) {
				params = (List<OperationParameter>) op.getValue();
			} else if (op.getName().equals("item")) {
				actionItem = (AbstractModel) op.getValue();
			} else if (op.getName().equals("keyPressed")) {
				keyPressed = (Pair<Integer, List<Boolean>>) op.getValue();
			} else if (op.getName().equals("dropTarget")) {
				dropTarget = (GraphicalLook) op.getValue();
			} else if (op.getName().equals("variableTarget")) {
				variable = (ModelVariable) op.getValue();
			} else if (op.getName().equals("effects")) {
				effect = (Effect) op.getValue();
			} else if (op.getName().equals("transition")) {
				transition = (Transition) op.getValue();
			}

		}
		action = createAction(actionType, actionParams, params, actionItem);

		// The new action keeps the delay and execution type of the action it replaces

		if (this.action != null) {
			action.setDelay(this.action.getDelay());
			action.setExecutionType(this.action.getExecutionType());
		}
		return action;
	}

	/**
	 * Dispatches on the action type to one build helper; a type not listed here yields null.
	 */
	private EventAction createAction(EventActionType type, OperationParameter actionParams, List<OperationParameter> params, AbstractModel actionItem) {
		EventAction action = null;
		// depending on the action type we do one or another action
		if (type.equals(EventActionType.NAVIGATE_LINK) ||
				type.equals(EventActionType.NAVIGATE_PREVIOUS_SCREEN) ||
				type.equals(EventActionType.NAVIGATE_URL)) {
			action = buildNavigationAction(type, actionParams, params);
		} else if (type.equals(EventActionType.EXEC_ACTION)) {
			action = buildExecAction(actionParams);
		} else if (type.equals(EventActionType.SHOW_ELEMENT)) {
			action = buildShowAction(actionItem);
		} else if (type.equals(EventActionType.HIDE_ELEMENT)) {
			action = buildHideAction(actionItem);
		} else if (type.equals(EventActionType.SET_ACTIVE_PANEL)) {
			action = buildSetActivePanelAction(actionItem);
		} else if (type.equals(EventActionType.STYLE_ELEMENT)) {
			action = buildStyleAction(actionParams, actionItem);
		} else if (type.equals(EventActionType.ENABLE_ELEMENT)) {
			action = buildEnableAction(actionParams, actionItem);
		} else if (type.equals(EventActionType.FOCUS_ELEMENT)) {
			action = buildFocusAction(actionItem);
		} else if (type.equals(EventActionType.SCROLL_TO_ELEMENT)) {
			action = buildScrollToAction(actionParams, actionItem);
		} else if (type.equals(EventActionType.VALUE_ELEMENT)) {
			action = buildSetValueAction(actionParams, actionItem);
		} else if (type.equals(EventActionType.SELECT_ELEMENT)) {
			action = buildSelectValueAction(actionParams, actionItem);
		} else if (type.equals(EventActionType.DELAY_TIME)) {
			action = buildDelayAction(actionParams);
		} else if (type.equals(EventActionType.MOVE_ELEMENT)) {
			action = buildMoveAction(actionParams, actionItem);
		} else if (type.equals(EventActionType.RESIZE_ELEMENT)) {
			action = buildResizeAction(actionParams, actionItem);
		} else if (type.equals(EventActionType.INSERT_INTO_ELEMENT)) {
			action = buildInsertIntoAction(actionParams, actionItem);
		} else if (type.equals(EventActionType.ROTATE_ELEMENT)) {
			action = buildRotateAction(actionParams, actionItem);
		}
		return action;
	}

	@Override
	public int undo() {

		// Type change: the removed original action is restored and the whole case that was created
		// for the new action is removed.
		if (typeChanged) {
			//we must add the previous action we removed due tu the changes, unless it was a new action
			if (action != null) {
				action.restore();
			}
			//remove the newly added case in case we have create a new case
			newAction.getParentCaseBlock().getParentCase().remove();
		} else if (action != null) {
			// We remove the event action and insert the old previous one
			if (navigationEvent != null) {
				// The displaced navigation is restored before the old action, then the replacement
				// is removed.
				navigationEvent.restore();
			}
			action.restore();    //We restore the old action
			newAction.remove();        //We remove the new action
		} else if (caseBlock != null) {
			// In case we are creating an action inside a block
			if (navigationEvent != null) {
				// Only the added action is removed; a navigation it displaced is restored.
				navigationEvent.restore();
			}
			newAction.remove();
		} else if (eventCase != null) {
			// In case we are creating a new block inside an EventCase
			newCaseBlock.remove();
		} else {
			// In case we are creating a new case
			newCase.remove();
		}

		// we use this to notify about changes
		notifyChange(true);

		return 0;
	}

	@Override
	public int redo() {

		// Replays the doOperation result in the same branch order as undo, removing again what
		// undo restored and restoring what it removed.
		if (typeChanged) {
			//we must remove the previous action we removed due tu the changes, unless it was a new action
			if (action != null) {
				action.remove();
			}
			//restore the newly added case
			newAction.getParentCaseBlock().getParentCase().restore();
		} else if (action != null) {
			// we restore the symmetric event action and delete the old one
			newAction.restore();
			action.remove();
			if (navigationEvent != null) {
				navigationEvent.remove();
			}
		} else if (caseBlock != null) {
			// In case we are creating an action inside a block
			newAction.restore();
			if (navigationEvent != null) {
				navigationEvent.remove();
			}
		} else if (eventCase != null) {
			// In case we are creating a new block inside an EventCase
			newCaseBlock.restore();
		} else { // In case we are creating a new Case
			newCase.restore();
		}

		notifyChange(false);

		return 0;
	}

	@Override
	public boolean canRedo() {
		return true;
	}

	/**
	 * Recomputes the project's accessible screens, records _name for both directions, fires
	 * focus_event_tab, then records one change describing what was done or undone.
	 */
	private void notifyChange(boolean isUndo) {
		((GraphicalLook) model21).getProject().recalculateAccessibleScreens();
		addRedoProperty(new PropertyChangeRecord(model21, "_name"));
		addUndoProperty(new PropertyChangeRecord(model21, "_name"));

		Utils.getProjectFromGraphicalLook((GraphicalLook) model21).firePropertyChange("focus_event_tab", null, null);

		// We send a PropertyChangeRecord with -already done- actions
		if (!isUndo) {
			// With a type change and an eventCase, the old type comes from the case's parent
			// event, or its restore parent when the case is detached.
			if (typeChanged) {
				if (eventCase != null) {
					addRedoProperty(new PropertyChangeRecord(model21, "swapAction",
							eventCase.getParentEvent() != null ? eventCase.getParentEvent().getType() : eventCase.getRestoreParentEvent().getType(),
							newAction));
				} else if (event != null) {
					addRedoProperty(new PropertyChangeRecord(model21, "swapAction",
							previousEventType != null 	? previousEventType : event.getType(),
																					   newAction));
				}
			} else if (caseBlock != null && action == null) {
				// A new action in a block is recorded as newAction; an edited action is recorded
				// as modifyAction with old and new action.
				addRedoProperty(new PropertyChangeRecord(model21, "newAction", null, newAction));
			} else if (action != null) {
				addRedoProperty(new PropertyChangeRecord(model21, "modifyAction", action, newAction));
			} else if (caseBlock != null) {
				addRedoProperty(new PropertyChangeRecord(model21, "newAction", null, newAction));
			} else if (eventCase != null) {
				addRedoProperty(new PropertyChangeRecord(model21, "newBlock", null, newCaseBlock));
			} else {
				addRedoProperty(new PropertyChangeRecord(model21, "newCase", null, newCase));
			}
		}
		// We send a PropertyChangeRecord with future actions to undo
		else {
			// Undo records mirror the redo records with old and new values swapped.
			if (typeChanged) {
				if (eventCase != null) {
					addUndoProperty(new PropertyChangeRecord(model21, "swapAction",
							newAction,
							eventCase.getParentEvent() != null ? eventCase.getParentEvent().getType() : eventCase.getRestoreParentEvent().getType()));
				} else if (event != null) {
					addUndoProperty(new PropertyChangeRecord(model21, "swapAction",
							newAction,
							previousEventType != null 	? previousEventType : event.getType()));
				}
			} else if (caseBlock != null) {
				addUndoProperty(new PropertyChangeRecord(model21, "removeAction", newAction, caseBlock));
			} else if (action != null) {
				addUndoProperty(new PropertyChangeRecord(model21, "modifyAction", newAction, action));
			} else if (eventCase != null) {
				addUndoProperty(new PropertyChangeRecord(model21, "removeBlock", newCaseBlock, eventCase));
			} else {
				addUndoProperty(new PropertyChangeRecord(model21, "removeCase", newCase, event));
			}
		}


		// The scenarios diagram is refreshed only when that editor type is available; a
		// PartInitException is printed and otherwise ignored.
		try {
			if (EditorManager.isEditorTypeAvailable(EditorType.SCENARIOS)) {
				ActivityScenariosDiagramEditorUtil.updateCurrentDiagramFromResource();
			}
		} catch (PartInitException e) {
			e.printStackTrace();
		}
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public void setEventCase(EventCase eventCase) {
		this.eventCase = eventCase;
	}

	public void setCaseBlock(EventCaseBlock caseBlock) {
		this.caseBlock = caseBlock;
	}

	public void setAction(EventAction action) {
		this.action = action;
	}

	public void setReferenceAction(EventAction referenceAction) {
		this.referenceAction = referenceAction;
	}

	public void setSelectedType(EventType type) {
		this.selectedType = type;
	}

	@Override
	public boolean isSilent() {
		// Silent only for a screen navigation opened in WINDOW mode with no transition.
		if (newAction != null &&
				newAction instanceof ScreenNavigationEvent &&
				((ScreenNavigationEvent) newAction).getNavigationType().equals(NavigationEventType.WINDOW) &&
				((ScreenNavigationEvent) newAction).getTransition() == null) {
			return true;
		}
		return false;
	}

	@Override
	public TipType getTip() {
		return TipType.TIP_DRAGNDROP;
	}
	
	@Override
	public boolean hasMetrics() {
		// Metrics are reported only for new actions, i.e. when no existing action is being edited.
		if(action == null){
			return true;
		}
		return false;
	}
	
	@Override
	public String getMetricName() {
		if(action == null){
			return "NewEventOperation";
		}
		return super.getMetricName();
	}
	
	@Override
	public HashMap getMetricParams(List<OperationParameter> param) {
		// Overwrites the eventType and actionType fields as a side effect; either map value is
		// null when its parameter is absent.
		readParameters(param);
		HashMap hsMetrics = new HashMap();
		hsMetrics.put("event", eventType);
		hsMetrics.put("action", actionType);
		
		return hsMetrics;
	}
}
