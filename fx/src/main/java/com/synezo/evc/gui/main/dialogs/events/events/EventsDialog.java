/*
 * Drives the event wizard over one EventActionSettings object. createModel fills that object from
 * the operation's parameters. createStep builds the fixed steps into the trigger bar and hands the
 * later step numbers to the shown action pane. handleChange maps each step event to its dialog
 * step number through stepNumbers. When the action step changes, setStepValue calls
 * showActionPane, which tears down the old pane's steps and sets a new maximum step.
 * createEmptyData then writes every shown step into the settings and converts them into parameter
 * keys. The wizard state shared by these methods is the settings object, actionPane, steps and the
 * maximum and active step.
 */
package com.synezo.evc.gui.main.dialogs.events.events;

import static com.synezo.evc.operations.ParameterKeyType.*;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionBase;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory.ActionCompositeTypes;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.controls.ActionCombo;
import com.synezo.evc.gui.main.dialogs.events.events.controls.DropTriggerPane;
import com.synezo.evc.gui.main.dialogs.events.events.controls.KeyPressedPane;
import com.synezo.evc.gui.main.dialogs.events.events.controls.TriggerCombo;
import com.synezo.evc.gui.main.dialogs.events.events.controls.VariableTargetCombo;
import com.synezo.evc.gui.main.dialogs.events.events.steps.FinishEventButton;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.ViewerContainer;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantImage;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.ChangeCursorEvent;
import com.synezo.evc.model.events.ChangeStyleCase;
import com.synezo.evc.model.events.DelayEvent;
import com.synezo.evc.model.events.DropCase;
import com.synezo.evc.model.events.EnableElementEvent;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventTypeCases;
import com.synezo.evc.model.events.ExecCommandAction;
import com.synezo.evc.model.events.HideElementEvent;
import com.synezo.evc.model.events.InsertIntoElementEvent;
import com.synezo.evc.model.events.KeyPressCase;
import com.synezo.evc.model.events.LinkNavigation;
import com.synezo.evc.model.events.MoveElementAction;
import com.synezo.evc.model.events.NavigationEvent;
import com.synezo.evc.model.events.PlayAudioAction;
import com.synezo.evc.model.events.PreviousScreenNavigation;
import com.synezo.evc.model.events.ResizeElementAction;
import com.synezo.evc.model.events.RotateElementAction;
import com.synezo.evc.model.events.ScenarioNavigation;
import com.synezo.evc.model.events.ScrollToAction;
import com.synezo.evc.model.events.SelectElementAction;
import com.synezo.evc.model.events.SetActivePanelAction;
import com.synezo.evc.model.events.SetValueAction;
import com.synezo.evc.model.events.ShowAction;
import com.synezo.evc.model.events.UrlNavigation;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.events.utils.WidgetEvents;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.animatable.SectionContainer;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

/**
 * The create/modify event wizard. Steps 1 to 5 choose the trigger, the key, the drop target, the
 * variable and the action kind; the steps of the chosen action's pane follow, then the finish
 * button. The entered settings are given back as the keys the event operations read.
 */
public class EventsDialog extends EventDialogPane {

	/**
	 * Fixed step numbers. Every number above ACTION_STEP belongs to the shown action pane or to
	 * the finish button.
	 */
	public static final int TRIGGER_STEP = 1;
	public static final int KEY_STEP = 2;
	public static final int DROP_STEP = 3;
	public static final int VARIABLE_STEP = 4;
	public static final int ACTION_STEP = 5;

	/**
	 * The one model that every step reads and writes. createModel replaces it.
	 */
	protected EventActionSettings settings;
	protected EventActionCompositeFactory actionFactory = new EventActionCompositeFactory();
	/**
	 * A single viewer that every action pane receives at creation and that refresh disposes.
	 */
	protected ViewerContainer viewerContainer = new ViewerContainer();
	/**
	 * Action panes are cached by kind, so switching back to a kind reuses its pane instead of
	 * building it again.
	 */
	protected Map<ActionCompositeTypes, EventActionBase> actionPanes = new HashMap<>();
	protected EventActionBase actionPane;
	/**
	 * The element the event belongs to, taken from MODEL. It limits the triggers that are offered.
	 */
	protected ModelElement target;

	/**
	 * Holds the fixed steps 1 to 5 as sections under their step keys.
	 */
	protected SectionContainer triggerBar;
	/**
	 * Stacks the action panes, with the finish button drawn above them.
	 */
	protected StackPane actionArea;
	protected FinishEventButton finishButton;

	/**
	 * The dialog step number of each created step, so the step events can be read in the
	 * dialog's numbering (the action panes number their own steps from 1).
	 */
	private Map<Object, Integer> stepNumbers = new IdentityHashMap<>();

	/**
	 * Opens at the classic events dialog's least size, so the chosen action's steps and its element viewer show.
	 */
	public EventsDialog() {
		setSize(950, 630);
	}

	@Override
	public PGridPane addGridPane(VBox baseDialog) {
		// The trigger bar sits in row 0 and the action area in row 1. Only the action area grows
		// vertically.
		PGridPane grid = super.addGridPane(baseDialog);
		triggerBar = ComponentFactory.create(SectionContainer.class);
		triggerBar.setDirection(AnimationEnum.Direction.HORIZONTAL);
		actionArea = ComponentFactory.create(StackPane.class);
		grid.add(triggerBar, 0, 0);
		grid.add(actionArea, 0, 1);
		PGridPane.setHgrow(triggerBar, Priority.ALWAYS);
		PGridPane.setHgrow(actionArea, Priority.ALWAYS);
		PGridPane.setVgrow(actionArea, Priority.ALWAYS);
		return grid;
	}

	@Override
	protected EventActionSettings getModel() {
		return settings;
	}

	/**
	 * Reads the operation's settings: the trigger, the case being extended (its key, drop target
	 * or variable) and, when an action is modified, that action. A new case starts with nothing
	 * chosen and unlocks the steps one by one; otherwise every step is shown at once.
	 */
	@Override
	protected Object createModel() {
		settings = new EventActionSettings();
		// The settings are marked active from the start.
		settings.setActive(true);
		EventAction action = null;
		if (data != null) {
			target = data.getTyped(ModelElement.class, MODEL.name());
			action = data.getTyped(EventAction.class, ACTION.name());
			EventTypeCases event = data.getTyped(EventTypeCases.class, EVENT.name());
			EventType type = data.getTyped(EventType.class, EVENT_TYPE.name());
			// An explicit EVENT_TYPE takes precedence over the EVENT's own type. If neither is
			// given, the type stays null and the dialog becomes sequential.
			settings.setEventType(type != null ? type : event != null ? event.getEventType() : null);

			EventCase eventCase = data.getTyped(EventCase.class, CASE.name());
			if (eventCase instanceof KeyPressCase) {
				settings.setIndexFlags(((KeyPressCase) eventCase).toPair());
			} else if (eventCase instanceof DropCase) {
				settings.setDataSource(((DropCase) eventCase).getTarget());
			} else if (eventCase instanceof VariableCase && ((VariableCase) eventCase).getVariable() instanceof Variable) {
				settings.setContextItem((Variable) ((VariableCase) eventCase).getVariable());
			}
		}
		if (action != null) {
			settings.setActionType(action.getType());
			settings.setCompositeType(ActionCompositeTypes.getActionType(action));
			settings.initSources(action.getTargets());
			// The action's type, kind and targets are set before loadAction, which only adds the
			// parameters that belong to that kind.
			loadAction(action);
		}
		// A null event type means that nothing has been chosen yet, so the steps open one at a
		// time.
		sequential = settings.eventType == null;
		if (!sequential) {
			// Steps 1 to 6 are reachable at once. showActionPane raises the maximum further once a
			// pane is shown.
			setMaxStep(ACTION_STEP + 1);
		}
		return settings;
	}

	/**
	 * Copies the parameters of the modified action into the settings, under the fields the action
	 * steps show and give back.
	 */
	protected void loadAction(EventAction action) {
		// This is not part of the else-if chain, so a navigation action also gets its specific
		// fields below, such as the screen and the transition of a link.
		if (action instanceof NavigationEvent) {
			settings.setNavigationType(((NavigationEvent) action).getNavigationType());
		}
		if (action instanceof LinkNavigation) {
			settings.setTarget(((LinkNavigation) action).getScreen());
			settings.setTransition(((LinkNavigation) action).getTransition());
		} else if (action instanceof PreviousScreenNavigation) {
			settings.setTransition(((PreviousScreenNavigation) action).getTransition());
		} else if (action instanceof UrlNavigation) {
			settings.setKey(((UrlNavigation) action).getUrl());
		} else if (action instanceof ScenarioNavigation) {
			settings.setScenario(((ScenarioNavigation) action).getScenario());
		} else if (action instanceof ExecCommandAction) {
			settings.initExpressions(((ExecCommandAction) action).getExpressionItems());
		} else if (action instanceof ShowAction) {
			settings.setEffect(toEffect(((ShowAction) action).getEffect()));
		} else if (action instanceof HideElementEvent) {
			settings.setEffect(toEffect(((HideElementEvent) action).getEffect()));
		} else if (action instanceof SetActivePanelAction) {
			settings.setTransition(((SetActivePanelAction) action).getTransition());
		} else if (action instanceof ChangeStyleCase) {
			ChangeStyleCase style = (ChangeStyleCase) action;
			settings.setCssStyles(style.getCssStyles());
			settings.setStyleProperties(style.getStyleProperties());
			settings.setEffect(toEffect(style.getEffect()));
		} else if (action instanceof EnableElementEvent) {
			settings.setConfirmed(((EnableElementEvent) action).isEnabled());
		} else if (action instanceof ScrollToAction) {
			settings.setScrollType(((ScrollToAction) action).getScrollType());
			settings.setEffect(toEffect(((ScrollToAction) action).getEffect()));
		} else if (action instanceof SetValueAction) {
			// The set-value action uses the alternate type and opacityExpression. createEmptyData
			// reads these back for VALUE_ELEMENT through getSetValueExpression.
			settings.setAlternateValueType(((SetValueAction) action).getValueItem().getValue());
			settings.setOpacityExpression(((SetValueAction) action).getValue());
		} else if (action instanceof SelectElementAction) {
			settings.setDefaultValueType(((SelectElementAction) action).getValueItem().getValue());
			settings.setValueExpression(((SelectElementAction) action).getValue());
		} else if (action instanceof DelayEvent) {
			settings.setDuration(((DelayEvent) action).getDelay());
		} else if (action instanceof MoveElementAction) {
			MoveElementAction move = (MoveElementAction) action;
			// The top item's value goes to moveFrom and the left item's value goes to moveTo.
			// createEmptyData returns them as TOP_TYPE and LEFT_TYPE.
			settings.setMoveFrom(move.getTopItem().getValue());
			settings.setMoveTo(move.getLeftItem().getValue());
			settings.setYExpression(move.getTopItem().getExpression());
			settings.setXExpression(move.getLeftItem().getExpression());
			settings.setLocked(move.isContainment());
			settings.setEffect(toEffect(move.getEffect()));
		} else if (action instanceof ResizeElementAction) {
			ResizeElementAction resize = (ResizeElementAction) action;
			// The width value goes to resizeFrom and the height value goes to resizeTo. They come
			// back as WIDTH_TYPE and HEIGHT_TYPE.
			settings.setResizeFrom(resize.getWidthItem().getValue());
			settings.setResizeTo(resize.getHeightItem().getValue());
			settings.setWidthExpression(resize.getWidthItem().getExpression());
			settings.setHeightExpression(resize.getHeightItem().getExpression());
			settings.setEffect(toEffect(resize.getEffect()));
		} else if (action instanceof InsertIntoElementEvent) {
			ContainerComponent container = ((InsertIntoElementEvent) action).getContainer();
			// Only a ComponentContainer is kept. Any other container leaves dataSet null.
			settings.setDataSet(container instanceof ComponentContainer ? (ComponentContainer) container : null);
		} else if (action instanceof RotateElementAction) {
			RotateElementAction rotate = (RotateElementAction) action;
			settings.setRotateType(rotate.getAngleItem().getValue());
			settings.setAngleExpression(rotate.getAngleItem().getExpression());
			settings.setEffect(toEffect(rotate.getEffect()));
		} else if (action instanceof PlayAudioAction) {
			// A raw cast lets the action's targets be used as the media list.
			settings.initMedia((List) action.getTargets());
			settings.setAutoPlay(((PlayAudioAction) action).getPlay());
		} else if (action instanceof ChangeCursorEvent) {
			settings.setCursorType(((ChangeCursorEvent) action).getCursorType());
		}
	}

	private Effect toEffect(EffectModel effect) {
		// Copies the type, the duration and the easing. createEmptyData builds an EffectModel back
		// from the same three values.
		return effect != null ? new Effect(effect.getType(), effect.getDuration(), effect.getEasing()) : null;
	}

	/**
	 * A choice made in a fixed step completes it, so the wizard moves on; a value the step shows
	 * from the settings does not.
	 */
	@Override
	protected StepContract createStep(int step) {
		switch (step) {
			case 0:
				// Step 0 does not exist, because numbering starts at 1.
				return null;
			case TRIGGER_STEP:
				TriggerCombo trigger = ComponentFactory.create(TriggerCombo.class);
				// A CanvasComponentModel target narrows the trigger list. Any other target,
				// including none, asks for the list with null.
				trigger.populateItems(target instanceof CanvasComponentModel
						? WidgetEvents.getValidEvents((CanvasComponentModel) target)
						: WidgetEvents.getValidEvents(null));
				// The comparison is by reference. When the step shows the value already held in
				// the settings, the step does not complete.
				trigger.isActive().addListener((o, ov, nv) -> {
					if (nv != settings.eventType) {
						trigger.complete();
					}
				});
				return addFixedStep(trigger, step, 187);
			case KEY_STEP:
				KeyPressedPane key = ComponentFactory.create(KeyPressedPane.class);
				// Any change to the key field completes the step.
				key.getKeyField().addChangeListener(pair -> key.complete());
				return addFixedStep(key, step, 145);
			case DROP_STEP:
				DropTriggerPane drop = ComponentFactory.create(DropTriggerPane.class);
				// Dropping an element completes the step.
				drop.addDropHandler(element -> drop.complete());
				return addFixedStep(drop, step, 150);
			case VARIABLE_STEP:
				VariableTargetCombo variables = ComponentFactory.create(VariableTargetCombo.class);
				// Only Variable instances are offered, from getProjectVariables.
				variables.populate(getProjectVariables());
				variables.isActive().addListener((o, ov, nv) -> {
					if (nv != settings.contextItem) {
						variables.complete();
					}
				});
				return addFixedStep(variables, step, 204);
			case ACTION_STEP:
				ActionCombo actions = ComponentFactory.create(ActionCombo.class);
				actions.populateItems(Arrays.asList(ActionCompositeTypes.values()));
				actions.isActive().addListener((o, ov, nv) -> {
					if (nv != settings.compositeType) {
						actions.complete();
					}
				});
				return addFixedStep(actions, step, 199);
			default:
				// For example, when the pane has 3 steps, dialog steps 6 to 8 are pane steps 1 to
				// 3, step 9 is the finish button and step 10 is null.
				return createActionStep(step - ACTION_STEP);
		}
	}

	private StepContract addFixedStep(StepContract s, int step, int width) {
		// The step learns its dialog number before it is added to the trigger bar under the
		// matching key.
		s.setStep(step);
		triggerBar.addSection(stepKey(step), (Region) s.getNode(), width);
		return s;
	}

	/**
	 * The steps of the shown action pane, then the finish button; none before an action is chosen.
	 */
	protected StepContract createActionStep(int local) {
		if (actionPane == null) {
			return null;
		}
		if (local <= actionPane.getStepCount()) {
			return actionPane.getStep(local);
		}
		if (local == actionPane.getStepCount() + 1) {
			// The button is created only once and then reused for every action pane, so it is
			// added to the action area just once.
			if (finishButton == null) {
				finishButton = ComponentFactory.create(FinishEventButton.class);
				finishButton.setText(Messages.getMessage("EventsEnd"));
				finishButton.setOnAction(e -> closeWithConfirm(BUTTON_OK));
				actionArea.getChildren().add(finishButton);
				StackPane.setAlignment(finishButton, Pos.BOTTOM_RIGHT);
			}
			return finishButton;
		}
		return null;
	}

	private List<Variable> getProjectVariables() {
		List<Variable> variables = new ArrayList<>();
		// This returns an empty list when there is no current project.
		EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		if (project != null) {
			for (ModelVariable v : project.getVariables()) {
				if (v instanceof Variable) {
					variables.add((Variable) v);
				}
			}
		}
		return variables;
	}

	@Override
	protected StepContract getOrCreateStep(int step) {
		StepContract s = super.getOrCreateStep(step);
		if (s != null) {
			// The identity map tracks each step object itself, so two steps that are equal but
			// distinct keep separate numbers.
			stepNumbers.put(s, step);
		}
		return s;
	}

	/**
	 * A new case starts with the fixed choices empty; otherwise each step fills in its defaults.
	 */
	@Override
	protected void onStepCreated(StepContract s, boolean sequential) {
		s.setData(getModel(), sequential);
	}

	/**
	 * Writing the action step's value shows the pane of the chosen action kind; a change of kind
	 * drops the steps and parameters of the previous one. The shown pane follows the trigger.
	 */
	@Override
	public void setStepValue(int step, Object model) {
		super.setStepValue(step, model);
		// A trigger change is forwarded, so the shown action pane can adapt to the new event type.
		if (step == TRIGGER_STEP && actionPane != null) {
			actionPane.onEventTypeChanged(settings.eventType);
		}
		// The pane is switched only when the kind differs from the shown pane's kind, so writing
		// the same kind again keeps the existing steps.
		if (step == ACTION_STEP && settings.compositeType != null
				&& (actionPane == null || actionPane.getCompositeType() != settings.compositeType)) {
			showActionPane(settings.compositeType);
		}
	}

	protected void showActionPane(ActionCompositeTypes type) {
		if (actionPane != null) {
			// Each step of the old pane is reset, stops notifying this dialog, loses its number
			// and is removed from steps. Pane steps renumbered for the new pane then start from a
			// clean state.
			for (int i = ACTION_STEP + 1; i <= getMaxStep(); i++) {
				StepContract s = resetStep(i);
				if (s != null) {
					s.getEventHandler().removeListener(this);
					stepNumbers.remove(s);
				}
				steps.remove(stepKey(i));
			}
			NodeThemes.setVisibleManaged(actionPane, false);
			settings.clearSettings();
			// The base version is called so that this override's pane switch is not entered again
			// while the switch is still in progress.
			super.setStepValue(ACTION_STEP, settings);
			// In a sequential run the user resumes at the action step, since the old pane's later
			// steps are gone.
			if (sequential && activeStep > ACTION_STEP) {
				activeStep = ACTION_STEP;
			}
		}
		actionPane = actionPanes.get(type);
		if (actionPane == null) {
			actionPane = actionFactory.createComposite(type, viewerContainer);
			actionPanes.put(type, actionPane);
			// The pane is inserted at index 0, so the finish button, which is added later at the
			// end, stays drawn above every pane.
			actionArea.getChildren().add(0, actionPane);
		}
		NodeThemes.setVisibleManaged(actionPane, true);
		actionPane.onEventTypeChanged(settings.eventType);
		actionPane.onDisplay();
		// Room is made for the pane's steps plus the finish button. For example, 3 steps give a
		// maximum of 5 + 3 + 1 = 9.
		setMaxStep(ACTION_STEP + actionPane.getStepCount() + 1);
		if (!sequential) {
			// When the dialog is not sequential, every step up to the finish button is opened at
			// once.
			activeStep = getMaxStep();
		}
	}

	/**
	 * The action pane's steps are sections under its own keys, so they are shown and hidden
	 * directly.
	 */
	@Override
	protected void setStepVisible(boolean animation, StepContract next, int nextStep, boolean visible, Runnable r) {
		if (nextStep > ACTION_STEP) {
			// The action's steps switch visibility without animation, and the callback runs
			// straight away.
			NodeThemes.setVisibleManaged(next.getNode(), visible);
			if (r != null) {
				r.run();
			}
		} else {
			super.setStepVisible(animation, next, nextStep, visible, r);
		}
	}

	@Override
	protected void setNextEnabled(boolean b) {
		// The OK button may not exist, so it is enabled or disabled only when present.
		if (getButton(BUTTON_OK) != null) {
			getButton(BUTTON_OK).setDisable(!b);
		}
	}

	@Override
	protected void showError(Pair<Boolean, String> result) {
		if (result.first) {
			hideError();
		} else {
			showError(result.second);
		}
	}

	/**
	 * Step events carry the step's own number; they are handled under the dialog's number.
	 */
	@Override
	public void handleChange(PropertyChangeEvent event) {
		Integer step = stepNumbers.get(event.getSource());
		// If the source is not a known step, an Integer new value is taken as the step number.
		// Without either, the event is ignored.
		if (step == null && event.getNewValue() instanceof Integer) {
			step = (Integer) event.getNewValue();
		}
		if (step == null) {
			return;
		}
		if (event.getName().equals(COMPLETE_EVENT)) {
			changeStep(true, step, true);
			// past the action's required steps (getStepTotal) its option steps stand complete as shown, so the wizard goes on to End
			for (int i = step + 1; actionPane != null && step >= ACTION_STEP + actionPane.getStepTotal() && i < getMaxStep() && i == activeStep
					&& getOrCreateStep(i).isVisibleStep(); i++) {
				// Each pass needs i to be the step that has just become active, and a hidden step
				// stops the loop. Because the loop stays below getMaxStep, the finish step is
				// never completed here.
				changeStep(true, i, true);
			}
		} else if (event.getName().equals(UPDATE_EVENT)) {
			// An UPDATE writes that step's current value into the settings, which may switch the
			// action pane.
			setStepValue(step, getModel());
		} else if (event.getName().equals(HIDE_EVENT)) {
			// A HIDE closes the given step and the steps after it.
			hideFrom(true, step);
		}
	}

	/**
	 * Validates the steps and shows the first error on the pane.
	 */
	public ValidationResult validateSteps() {
		for (int i = 1; i <= getMaxStep(); i++) {
			// Every step's value is written first, so the validation sees what is currently
			// entered.
			setStepValue(i, getModel());
		}
		ValidationResult result = validate();
		// The result is both shown and returned, so the caller can check it as well.
		validate(result);
		return result;
	}

	/**
	 * The entered settings under the keys the event operations read.
	 */
	@Override
	public OperationParameters createEmptyData() {
		// the shown steps' values first: the dialog's wrapper takes the data before its last validation writes them
		for (int i = 1; i <= getMaxStep(); i++) {
			// Steps not created yet are skipped.
			if (steps.get(stepKey(i)) != null) {
				steps.get(stepKey(i)).setValue(settings);
			}
		}
		// The map is built fresh rather than from the base class, so it holds only the keys below.
		OperationParameters p = new OperationParameters();
		EventActionSettings s = settings;
		EventActionType actionType = s.actionType;
		p.put(EVENT_TYPE.name(), s.eventType);
		p.put(ACTION_TYPE.name(), actionType);
		p.put(NAVIGATION_TYPE.name(), s.navigationType);
		// TARGET depends on the action type. A link gets its screen, a URL gets its key text, a
		// scenario gets the scenario, a repeated value gets the contexts, audio gets the media
		// list and every other type gets the source items.
		if (actionType == EventActionType.NAVIGATE_LINK) {
			p.put(TARGET.name(), s.target);
		} else if (actionType == EventActionType.NAVIGATE_URL) {
			p.put(TARGET.name(), s.key);
		} else if (actionType == EventActionType.NAVIGATE_SCENARIO) {
			p.put(TARGET.name(), s.scenario);
		} else if (actionType == EventActionType.VALUE_ELEMENT && Boolean.TRUE.equals(s.repeat)) {
			p.put(TARGET.name(), new ArrayList<ModelElement>(s.contexts));
		} else if (actionType == EventActionType.PLAY_AUDIO) {
			p.put(TARGET.name(), new ArrayList<>(s.mediaItems));
		} else {
			p.put(TARGET.name(), new ArrayList<>(s.sourceItems));
		}
		p.put(EFFECTS.name(), s.effect != null
				? new EffectModel(s.effect.getType(), s.effect.getDuration(), s.effect.getEasing()) : null);
		// A transition is sent only for the LINK and SET_PANEL kinds. Every other kind gets null.
		p.put(TRANSITION.name(), s.compositeType == ActionCompositeTypes.LINK
				|| s.compositeType == ActionCompositeTypes.SET_PANEL ? s.transition : null);
		// Key flags are sent only for triggers in the KEYBOARD category.
		p.put(KEY_PRESSED.name(), s.eventType != null
				&& EventTypeCategory.getEventTypeCategory(s.eventType, false) == EventTypeCategory.KEYBOARD ? s.indexFlags : null);
		// A drop target is sent only for ON_DRAG_END.
		p.put(DROP_TARGET.name(), s.eventType == EventType.ON_DRAG_END ? s.dataSource : null);
		// A variable is sent only for ON_VARIABLE_CHANGE, and only when it has a name.
		p.put(VARIABLE_TARGET.name(), s.eventType == EventType.ON_VARIABLE_CHANGE
				&& s.contextItem != null && s.contextItem.getName() != null ? s.contextItem : null);
		p.put(EXEC_ACTION.name(), new ArrayList<>(s.expressions));
		p.put(CSS_STYLES.name(), s.cssStyles);
		p.put(CSS_PROPERTIES.name(), s.styleProperties);
		p.put(ENABLE.name(), s.confirmed);
		p.put(SCROLL.name(), s.scrollType);
		// VALUE_ELEMENT takes its value from the set-value fields. Every other type uses the
		// select-element fields that loadAction fills.
		if (actionType == EventActionType.VALUE_ELEMENT) {
			p.put(VALUE_TYPE.name(), s.alternateValueType);
			p.put(VALUE.name(), getSetValueExpression(s));
		} else {
			p.put(VALUE_TYPE.name(), s.defaultValueType);
			p.put(VALUE.name(), s.valueExpression);
		}
		p.put(DELAY.name(), s.duration);
		p.put(TOP_TYPE.name(), s.moveFrom);
		p.put(LEFT_TYPE.name(), s.moveTo);
		p.put(TOP.name(), s.yExpression);
		p.put(LEFT.name(), s.xExpression);
		p.put(CONSTRAINT.name(), s.locked);
		p.put(WIDTH_TYPE.name(), s.resizeFrom);
		p.put(HEIGHT_TYPE.name(), s.resizeTo);
		p.put(WIDTH.name(), s.widthExpression);
		p.put(HEIGHT.name(), s.heightExpression);
		p.put(INSERT_INTO.name(), s.dataSet);
		p.put(ANGLE.name(), s.angleExpression);
		p.put(ANGLE_TYPE.name(), s.rotateType);
		p.put(PLAY.name(), s.autoPlay);
		p.put(CURSOR_TYPE.name(), s.cursorType);
		return p;
	}

	/**
	 * The set-value step keeps a text or list value in opacityExpression, an image in
	 * scaleExpression and a check box value in offsetExpression.
	 */
	private AbstractExpressionItem getSetValueExpression(EventActionSettings s) {
		if (s.opacityExpression != null) {
			return s.opacityExpression;
		}
		// Empty text counts as unset, so in that case the check box value in offsetExpression is
		// used, and that value may be null.
		if (s.scaleExpression instanceof ExpressionConstantImage
				|| (s.scaleExpression instanceof ExpressionConstantText
						&& !((ExpressionConstantText) s.scaleExpression).getText().isEmpty())) {
			return s.scaleExpression;
		}
		return s.offsetExpression;
	}

	/**
	 * Releases the steps' listeners, the action panes' hold on the project and the shared viewer.
	 */
	@Override
	public void refresh() {
		// Listeners are detached before the panes release the project. Every cached pane releases
		// it, not only the shown one, and the shared viewer is disposed before the base refresh
		// runs.
		detachSteps();
		actionPanes.values().forEach(EventActionBase::releaseProject);
		viewerContainer.disposeEditor();
		super.refresh();
	}
}
