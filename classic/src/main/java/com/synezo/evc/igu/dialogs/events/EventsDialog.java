/*
 * Drives a step-by-step dialog that builds or edits one event action on a graphical element and
 * returns it as a list of named operation parameters. Steps 1 to 5 are fixed (event type, key,
 * drop options, variable, action kind), and steps from 6 on come from a per-action composite that
 * is created on first use and cached by action kind. ensureContent fills the shared
 * EventActionData context from the input parameters and from any existing action. The step
 * controls and their listeners then edit that context, and okPressed turns it into the output
 * parameter list and checks every step before closing. Dialog size and maximized state are kept in
 * the plugin preference store between openings.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ParameterEditor;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractEventActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractStepComposite2;
import com.synezo.evc.igu.dialogs.events.actionCompos.ActionCompositeFactory;
import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.events.actionCompos.DragEndActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.KeyEventActionComposite;
import com.synezo.evc.igu.dialogs.events.steps.EventStepTip;
import com.synezo.evc.igu.dialogs.events.viewer.AbstractStepViewerContainer;
import com.synezo.evc.igu.dialogs.events.viewer.PageViewerPanel;
import com.synezo.evc.igu.dialogs.events.viewer.StepViewerComposite;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.evc.igu.dialogs.steps.StepDialog;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.dialogs.steps.StepPopup;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.IModelComponent.ModelComponentType;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.functions.FFirstPage;
import com.synezo.evc.model.businessLogic.functions.FLastPage;
import com.synezo.evc.model.businessLogic.functions.FNextPage;
import com.synezo.evc.model.businessLogic.functions.FPreviousPage;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.events.DefaultActionValueType;
import com.synezo.evc.model.events.DelayActionEvent;
import com.synezo.evc.model.events.DropEventCase;
import com.synezo.evc.model.events.EnableElementActionEvent;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.HideElementActionEvent;
import com.synezo.evc.model.events.InsertIntoElementActionEvent;
import com.synezo.evc.model.events.KeyPressedEventCase;
import com.synezo.evc.model.events.MoveActionValueType;
import com.synezo.evc.model.events.MoveElementAction;
import com.synezo.evc.model.events.PreviousScreenNavigationEvent;
import com.synezo.evc.model.events.ResizeElementAction;
import com.synezo.evc.model.events.RotateElementAction;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.events.ScrollToAction;
import com.synezo.evc.model.events.SelectValueElementActionEvent;
import com.synezo.evc.model.events.SetActivePanelActionEvent;
import com.synezo.evc.model.events.SetFocusElementActionEvent;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.model.events.ShowAction;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.events.URLNavigationEvent;
import com.synezo.evc.model.events.VariableCase;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.evc.model.events.transition.Transition;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.WidgetEvents;
import com.synezo.evc.operations.events.ModifyEventOperation;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.AnimatedGridPanel;
import com.synezo.pcontrols.animatable.AnimatedStack;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.ActionTypeStepComposite;
import com.synezo.pcontrols.pcombo.EventTypeComposite;
import com.synezo.pcontrols.pcombo.VariableTargetComposite;
import com.synezo.pcontrols.pdialog.DialogController;
import com.synezo.pcontrols.pdialog.DialogFrame;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.EditDomain;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Step numbers up to fixedStepCount are handled here; higher ones are passed, minus
 * fixedStepCount, to the composite of the selected action kind. The package-level static accessors
 * at the end let the separate listener classes reach this dialog's private state.
 */
public class EventsDialog extends StepDialog implements ParameterEditor {

	static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.events.x";

	/**
	 * Input list: index 1 must hold the Event and index 2 the ModifyEventOperation type, and
	 * ensureContent also matches entries by name. okPressed replaces this list with the output
	 * parameters.
	 */
	private List<OperationParameter> parameters;

	/**
	 * Holds the model passed to the constructor, cast here, so callers must pass a GraphicalLook.
	 * It decides which event types are offered and seeds the selectors.
	 */
	private GraphicalLook									look;
	private EVCProjectModel									project;
	/**
	 * Stack of large content panes keyed by LOADING or by an action kind's toString value; only
	 * one child is current at a time.
	 */
	private AnimatedStack									contentPanel;
	private ActionCompositeFactory							actionStepFactory;
	private PageViewerPanel									viewer;
	/**
	 * Cache of action composites, one per action kind. loadActionGroup fills it the first time a
	 * kind is selected and reuses the entry when that kind is picked again.
	 */
	private HashMap<ActionKind, AbstractEventActionComposite>	actionSteps	= new HashMap<ActionKind, AbstractEventActionComposite>();

	public PLabel										errorMessage;
	protected PComposite								contentComposite;

	/**
	 * Stack holding each action composite's header child, under the same key as in contentPanel.
	 * Its height hint follows the current composite's default height.
	 */
	private AnimatedStack	stepsPanel;
	/**
	 * Row of the five fixed step controls, each added under its stepKey.
	 */
	private AnimatedGridPanel stepsHolder;
	/**
	 * Stays collapsed at height hint 0 until onValidation shows its single Error child.
	 */
	private AnimatedGridPanel errorPanel;
	/**
	 * Number of fixed steps. Higher step numbers belong to the action composite, so with 5, dialog
	 * step 7 is that composite's step 2; every offset in this class uses this field.
	 */
	protected int			fixedStepCount	= 5;

	/**
	 * Loaded once for the class and shared by every dialog instance.
	 */
	private static final Image warningIcon = ResourceManager
			.b_3(ThemeResources.pcontrolsDir
					+ "pdialog" + File.separator + "errors" + File.separator + "icon_warning.png");

	/**
	 * Key of the loading pane in contentPanel.
	 */
	static final String	LOADING		= "Loading";

	private EventTypeComposite		eventSelector;
	private ActionTypeStepComposite	actionSelector;
	private KeyEventActionComposite	keyPressStep;
	private DragEndActionComposite	optionsStep;
	private VariableTargetComposite	variableStep;

	/**
	 * The step context that createContext and getContext return; every step reads and writes it.
	 */
	private EventActionData	eventData;
	/**
	 * The existing action being edited, or null when a new action is being created.
	 */
	private EventAction		currentAction;

	/**
	 * Constructor flag; together with an ON_DRAG_END event it makes createOptionsStep show the
	 * drop options step disabled.
	 */
	private boolean			dragEventMode;
	/**
	 * Set by ensureContent when the operation already fixes the event type, which makes startSteps
	 * open past the event type step.
	 */
	private boolean			typeSelected;
	/**
	 * True for a new case or block of type ON_VARIABLE_CHANGE; with autoAdvance on, startSteps
	 * then opens at step 3 instead of 4.
	 */
	private boolean			variableChangeEvent;

	private HoverListener buttonFocusFilter;

	/**
	 * Set when the event case already fixes the key. The key step is then disabled, and
	 * refreshStepsState keeps the key in the context.
	 */
	private boolean keyboardEvent;
	/**
	 * Set when the event case already fixes the variable; the variable step is then disabled.
	 */
	private boolean variableEvent;
	/**
	 * Set while an action composite loads. okPressed does nothing while it is true, and only
	 * setLoadingStarted sets it back to false.
	 */
	private boolean loadingStarted;

	/**
	 * autoAdvance comes from the displayEventStep preference, and ensureContent later turns it off
	 * when an existing action is edited. GefUtilities.debugMode is switched on for the dialog's
	 * lifetime and switched off again at the end of close.
	 */
	public EventsDialog(Shell shell, List<OperationParameter> parameters, AbstractModel model, boolean dragEventMode) {
		super(shell, SWT.CLOSE | SWT.MAX);
		this.parameters = parameters;
		look = (GraphicalLook) model;
		project = look.getProject();
		this.actionStepFactory = new ActionCompositeFactory();
		this.autoAdvance = EVCPlugin.getDefault().getPreferenceStore().getBoolean("displayEventStep");
		this.dragEventMode = dragEventMode;
		this.keyboardEvent = false;
		this.variableEvent = false;
		this.loadingStarted = false;

		GefUtilities.debugMode = true;
	}

	@Override
	public PComposite createContents() {
		// Builds the header and step rows first, then the content stack, then the buttons, so they
		// appear top to bottom in that order.
		PComposite parent = super.createContents();

		contentComposite = new PComposite(parent, this.getTheme().getVariant());
		GridLayout gl_composite = new GridLayout();
		gl_composite.marginHeight = 0;
		gl_composite.marginWidth = 0;
		gl_composite.verticalSpacing = 0;
		contentComposite.setLayout(gl_composite);
		contentComposite.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		contentComposite.setBackground(ThemeResources.backgroundColor);

		createContentLayout(contentComposite);

		createDialogArea(parent);
		createButtonsArea(parent);

		return parent;
	}

	/**
	 * Called with contentComposite, so the header row, steps row, preview stack and error row all
	 * become its children. The local contentPanel hides the field of the same name, which is only
	 * set in createDialogArea. The returned container stays empty.
	 */
	public PComposite createContentLayout(PComposite parent) {
		PComposite container = new PComposite(parent, this.getTheme().getVariant());
		GridLayout gl_container = new GridLayout();
		gl_container.marginHeight = 0;
		gl_container.marginWidth = 0;
		container.setLayout(gl_container);
		container.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		container.setBackground(ThemeResources.backgroundColor);

		PComposite contentPanel = new PComposite(parent, this.getTheme().getVariant());
		GridLayout gl_contentPanel = new GridLayout(2, false);
		gl_contentPanel.marginHeight = 0;
		gl_contentPanel.marginTop = 0;
		gl_contentPanel.marginBottom = 15;
		gl_contentPanel.marginWidth = 0;
		gl_contentPanel.marginLeft = 9;
		contentPanel.setLayout(gl_contentPanel);
		contentPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		contentPanel.setBackground(ThemeResources.backgroundColor);

		PComposite headerComposite = new PComposite(contentPanel);
		headerComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		GridLayout gl_headerComposite = new GridLayout();
		gl_headerComposite.marginHeight = 0;
		gl_headerComposite.marginWidth = 0;
		gl_headerComposite.marginTop = 15;
		gl_headerComposite.marginLeft = 12;
		headerComposite.setLayout(gl_headerComposite);
		headerComposite.setBackground(ThemeResources.backgroundColor);

		titleLabel = new PLabel(headerComposite, SWT.NONE);
		titleLabel.setBackground(ThemeResources.backgroundColor);
		titleLabel.setFont(ThemeResources.openSansRegular11);
		titleLabel.setForeground(ThemeResources.colorHex4F5457);
		titleLabel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		titleLabel.setText(Messages2.getMessage("EventsDialog.0"));
		

		// Adds the inherited controls next to the title in the two-column header row, before the
		// step rows below it.
		createControlsArea(contentPanel);
		createStepsHolder(contentComposite);
		createPreviewPanel(contentComposite);
		createErrorArea(contentComposite);

		return container;
	}

	/**
	 * Sends dialog titles to the custom title label instead of the shell title. titleLabel must
	 * already exist, so this only works after createContentLayout has run.
	 */
	@Override
	public void setText(String text) {
		titleLabel.setText(text);
	}

	@Override
	protected void initCurrentStep() {
		// maxStep is reset to the fixed count before the base class places the current step, so no
		// action steps are counted yet.
		maxStep = fixedStepCount;
		super.initCurrentStep();
	}

	@Override
	protected void ensureContent() {
		// Fills the context from the input parameters after the base setup. currentAction selects
		// edit mode, and selectedType fixes the event type for a new case or block. currentCase
		// copies the key, drop target or variable of the enclosing case for a new action or block.
		// When editing, the existing action's fields are then copied per action type so the steps
		// reopen already filled.
		super.ensureContent();

		// savedEvent is eventData itself, so createContext must have created it before this runs.
		EventActionData savedEvent = (EventActionData) getContext();

		// The event may be null only on paths that never read it, because the currentCase branch
		// and the edit branch both call getType on it.
		Event event = (Event) parameters.get(1).getValue();
		for (OperationParameter param : parameters) {
			if (param.getName().equals("currentAction")) {
				currentAction = (EventAction) param.getValue();

				// Editing an existing action turns automatic advancing off, so all steps are shown
				// at once.
				if (currentAction != null) {
					autoAdvance = false;
				} else {
					// Without automatic advancing, a new action starts from a default: MOVE for a
					// drag event, otherwise LINK navigation.
					if (!autoAdvance) {
						if (event != null && event.getType().equals(EventType.ON_DRAG)) {
							savedEvent.actionComposition = ActionKind.MOVE;
							savedEvent.actionType = EventActionType.MOVE_ELEMENT;
						} else {
							savedEvent.actionComposition = ActionKind.LINK;
							savedEvent.actionType = EventActionType.NAVIGATE_LINK;
						}
					}
				}

			} else if (param.getName().equals("selectedType")) {

				// Only new cases and new blocks take the event type from this parameter.
				if (parameters.get(2).getValue().equals(ModifyEventOperation.EventOperationType.NEW_CASE)
						|| parameters.get(2).getValue().equals(ModifyEventOperation.EventOperationType.NEW_BLOCK)) {
					typeSelected = true;
					savedEvent.eventType = (EventType) param.getValue();
					if (savedEvent.eventType.equals(EventType.ON_VARIABLE_CHANGE)) {
						variableChangeEvent = true;
					}
				}

			} else if (param.getName().equals("currentCase")) {
				// Only new actions and new blocks take data from the enclosing case; a new block
				// gets both this and the selectedType data.
				if (parameters.get(2).getValue().equals(ModifyEventOperation.EventOperationType.NEW_ACTION)
						|| parameters.get(2).getValue().equals(ModifyEventOperation.EventOperationType.NEW_BLOCK)) {
					typeSelected = true;
					savedEvent.eventType = event.getType();
					EventCase ecs = (EventCase) param.getValue();
					if (event.getType().equals(EventType.ON_KEY_DOWN) || event.getType().equals(EventType.ON_KEY_UP)) {
						// Key events carry their key as a Pair taken from the case.
						savedEvent.indexAndFlags = ((KeyPressedEventCase) ecs).getFullCharacter();
						keyboardEvent = true;
					} else if (event.getType().equals(EventType.ON_DRAG_END)) {
						savedEvent.graphicalLook = ((DropEventCase) ecs).getDropTarget();
					} else if (event.getType().equals(EventType.ON_VARIABLE_CHANGE)) {
						// A case without a variable gets an empty Variable for the project, so
						// this field never holds null here. variableChangeEvent is cleared because
						// the variable is now fixed.
						savedEvent.variable = ((VariableCase) ecs).getVariable() != null ? (Variable) ((VariableCase) ecs)
								.getVariable() : new Variable(null, project);
						variableEvent = true;
						variableChangeEvent = false;
					}
				}
			}
		}

		// Edit mode: the event and action kinds come from the existing action. When an enclosing
		// case is present, it supplies the key, drop target or variable the same way as the
		// currentCase branch does.
		if (currentAction != null) {
			savedEvent.eventType = event.getType();
			savedEvent.actionComposition = ActionKind.getActionType(currentAction);
			savedEvent.actionType = currentAction.getType();

			if (currentAction.getParentCaseBlock() != null
					&& currentAction.getParentCaseBlock().getParentCase() instanceof KeyPressedEventCase) {
				savedEvent.indexAndFlags = ((KeyPressedEventCase) currentAction.getParentCaseBlock().getParentCase())
						.getFullCharacter();
				keyboardEvent = true;
			}

			if (currentAction.getParentCaseBlock() != null
					&& currentAction.getParentCaseBlock().getParentCase() instanceof DropEventCase) {
				savedEvent.graphicalLook = ((DropEventCase) currentAction.getParentCaseBlock().getParentCase())
						.getDropTarget();
			}

			if (currentAction.getParentCaseBlock() != null
					&& currentAction.getParentCaseBlock().getParentCase() instanceof VariableCase) {
				Variable var = (Variable) ((VariableCase) currentAction.getParentCaseBlock().getParentCase())
						.getVariable();
				if (var == null) {
					var = new Variable(null, project);
				}
				savedEvent.variable = var;
				variableEvent = true;
			}

			// Copies each action type's settings into the context fields that its step composite
			// reads. Types not listed keep only the kind and type set above.
			switch (currentAction.getType()) {
				case DELAY_TIME:
					savedEvent.numericValue = ((DelayActionEvent) currentAction).getDelay();
					break;

				case SHOW_ELEMENT:
					// Show, rotate, move, resize and scroll actions keep only their first target,
					// so their target lists must not be empty. Their effects are copied through
					// toEffect.
					ShowAction showAction = (ShowAction) currentAction;
					savedEvent.effect = toEffect(showAction.getEffect());
					savedEvent.model = showAction.getTargets().get(0);
					break;

				case HIDE_ELEMENT:
					HideElementActionEvent hideAction = (HideElementActionEvent) currentAction;
					// The hide action's effect is stored as returned, without going through
					// toEffect.
					savedEvent.effect = hideAction.getEffect();
					savedEvent.model = hideAction.getItem();
					break;

				case EXEC_ACTION:
					savedEvent.expression = ((ExecEvent) currentAction).getValue();
					// A pagination function whose first parameter is a mutable value uses that
					// value's holder as the target model, and the function subclass picks the
					// pagination type. In every other case only the expression is kept.
					if (savedEvent.expression instanceof FPaginationData) {
						AbstractExpressionItem item = ((FPaginationData) savedEvent.expression).getParameter(0);
						AbstractModel model = null;
						if (item instanceof MutableExpressionValue) {
							model = ((MutableExpressionValue) item).getMutableValue().getHolder();

						}
						if (model != null) {
							savedEvent.model = model;
							if (savedEvent.expression instanceof FFirstPage) {
								savedEvent.paginationType = FPaginationData.FPaginationDataTypes.FIRST;
							} else if (savedEvent.expression instanceof FPreviousPage) {
								savedEvent.paginationType = FPaginationData.FPaginationDataTypes.PREVIOUS;
							} else if (savedEvent.expression instanceof FNextPage) {
								savedEvent.paginationType = FPaginationData.FPaginationDataTypes.NEXT;
							} else if (savedEvent.expression instanceof FLastPage) {
								savedEvent.paginationType = FPaginationData.FPaginationDataTypes.LAST;
							}
						}
					}
					break;

				case NAVIGATE_LINK:
					ScreenNavigationEvent navAction = (ScreenNavigationEvent) currentAction;
					savedEvent.text = navAction.getScreen().getName();
					savedEvent.transition = navAction.getTransition();
					savedEvent.navigationEventType = navAction.getNavigationType();
					break;

				case NAVIGATE_PREVIOUS_SCREEN:
					PreviousScreenNavigationEvent prevNavAction = (PreviousScreenNavigationEvent) currentAction;
					savedEvent.transition = prevNavAction.getTransition();
					savedEvent.navigationEventType = prevNavAction.getNavigationType();
					break;

				case NAVIGATE_URL:
					URLNavigationEvent urlAction = (URLNavigationEvent) currentAction;
					savedEvent.secondaryText = urlAction.getUrl();
					savedEvent.navigationEventType = urlAction.getNavigationType();
					break;

				case VALUE_ELEMENT:
					SetValueElementActionEvent setValueAction = (SetValueElementActionEvent) currentAction;
					AbstractModel targetModel = setValueAction.getItem();
					// A Variable target goes to secondVariable with ignoreFlag set, and any other
					// target goes to model. okPressed reads ignoreFlag to choose which one becomes
					// the item parameter.
					if (targetModel instanceof Variable) {
						savedEvent.secondVariable = (Variable) targetModel;
					} else {
						savedEvent.model = targetModel;
					}
					savedEvent.ignoreFlag = targetModel instanceof Variable;
					savedEvent.secondDefaultValue = DefaultActionValueType.getActionValueType(setValueAction.getValueType());
					// By operator precedence this reads as (boolean attribute) or (radio button);
					// those targets take expressionH and image content takes expressionI.
					// expressionG always receives the value as well, so each value step can find
					// it.
					if (targetModel instanceof AttributeForm
							&& (((AttributeForm) targetModel).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean)
							|| targetModel instanceof RadioButtonDataView) {
						savedEvent.expressionH = setValueAction.getValue();
					} else if (targetModel instanceof ImageContent) {
						savedEvent.expressionI = setValueAction.getValue();
					}
					savedEvent.expressionG = setValueAction.getValue();
					break;

				case SELECT_ELEMENT:
					SelectValueElementActionEvent selectValueAction = (SelectValueElementActionEvent) currentAction;
					savedEvent.model = selectValueAction.getItem();
					savedEvent.defaultValue = DefaultActionValueType.getActionValueType(selectValueAction.getValueType());
					savedEvent.expressionF = selectValueAction.getValue();
					break;

				case STYLE_ELEMENT:
					StyleElementActionEvent styleAction = (StyleElementActionEvent) currentAction;
					savedEvent.model = styleAction.getItem();
					savedEvent.cssStyles = styleAction.getEventStyles();
					break;

				case ROTATE_ELEMENT:
					RotateElementAction rotateAction = (RotateElementAction) currentAction;
					savedEvent.effect = toEffect(rotateAction.getEffect());
					savedEvent.model = rotateAction.getTargets().get(0);
					// The angle keeps both its value type and its expression.
					savedEvent.rotateValue = rotateAction.getAngleItem().getValueType();
					savedEvent.expressionE = rotateAction.getAngleItem().getExpression();
					break;

				case MOVE_ELEMENT:
					MoveElementAction moveAction = (MoveElementAction) currentAction;
					savedEvent.effect = toEffect(moveAction.getEffect());
					savedEvent.model = moveAction.getTargets().get(0);
					savedEvent.secondFlag = moveAction.isContainment();
					// Top and left each keep a value and an expression, and secondFlag holds the
					// containment setting.
					savedEvent.moveValue = moveAction.getTopItem().getValue();
					savedEvent.secondMoveValue = moveAction.getLeftItem().getValue();
					savedEvent.expressionA = moveAction.getTopItem().getExpression();
					savedEvent.expressionB = moveAction.getLeftItem().getExpression();
					break;

				case RESIZE_ELEMENT:
					ResizeElementAction resizeAction = (ResizeElementAction) currentAction;
					savedEvent.effect = toEffect(resizeAction.getEffect());
					savedEvent.model = resizeAction.getTargets().get(0);
					savedEvent.resizeValue = resizeAction.getWidthItem().getValueType();
					savedEvent.secondResizeValue = resizeAction.getHeightItem().getValueType();
					savedEvent.expressionC = resizeAction.getWidthItem().getExpression();
					savedEvent.expressionD = resizeAction.getHeightItem().getExpression();
					break;

				case INSERT_INTO_ELEMENT:
					InsertIntoElementActionEvent insertIntoAction = (InsertIntoElementActionEvent) currentAction;
					savedEvent.model = insertIntoAction.getItem();
					savedEvent.itemContainer = insertIntoAction.getTargetContainer();
					break;

				case SCROLL_TO_ELEMENT:
					ScrollToAction scrollAction = (ScrollToAction) currentAction;
					savedEvent.effect = toEffect(scrollAction.getEffect());
					savedEvent.model = scrollAction.getTargets().get(0);
					savedEvent.scrollType = scrollAction.getScrollType();
					break;

				case ENABLE_ELEMENT:
					EnableElementActionEvent enableAction = (EnableElementActionEvent) currentAction;
					savedEvent.model = enableAction.getItem();
					savedEvent.enabled = enableAction.isEnable();
					break;

				case SET_ACTIVE_PANEL:
					SetActivePanelActionEvent setActiveAction = (SetActivePanelActionEvent) currentAction;
					savedEvent.transition = setActiveAction.getTransition();
					savedEvent.model = setActiveAction.getItem();
					break;

				case FOCUS_ELEMENT:
					SetFocusElementActionEvent focusAction = (SetFocusElementActionEvent) currentAction;
					savedEvent.model = focusAction.getItem();
					break;

			}

		}

	}

	@Override
	public int getVisibleLimit() {
		int index = fixedStepCount;

		if (actionSelector != null) {
			AbstractEventActionComposite step = actionSteps.get(actionSelector.getSelectedActionType());

			if (step != null) {
				index += step.visibleChildren();
			} else {
				index++;
			}
		} else {
			index++;
		}

		return index;
	}

	@Override
	protected void startSteps() {

		// Steps open at 4, or at 3 for a new variable-change case or block in auto mode.
		// currentStep is set before the base class starts the steps, and goToStep then moves there
		// with animation.
		int selectedEventIndex = 4;

		if (variableChangeEvent && autoAdvance) {
			selectedEventIndex = 3;
		}

		if (typeSelected) {
			currentStep = selectedEventIndex;
		}

		super.startSteps();

		if (typeSelected) {
			goToStep(true, selectedEventIndex, true);
		}

	}

	@Override
	protected StepControl createStep(int stepNumber) {
		switch (stepNumber) {
			case 0:
				return null;
			case 1:
				return createEventTypeStep(stepNumber);
			case 2:
				return createKeyStep(stepNumber);
			case 3:
				return createOptionsStep(stepNumber);
			case 4:
				return createVariableStep(stepNumber);
			case 5:
				return createActionSelectStep(stepNumber);
			default:
				return createActionGroupStep(stepNumber);
		}
	}

	@Override
	public void close() {
		// Saves the maximized flag and shell size before the base close disposes the shell;
		// getInitialSize reads these three preference keys the next time the dialog opens.
		if (maximizeState != null) {
			maximizeState.dispose();
		}

		Point p = new Point(0, 0);
		if (this.getShell() != null) p = getShell().getSize();

		EVCPlugin.getDefault().getPreferenceStore().setValue("eventsDialogMaximized", this.getShell().getMaximized());
		EVCPlugin.getDefault().getPreferenceStore().setValue("eventsDialogSizeWidth", p.x);
		EVCPlugin.getDefault().getPreferenceStore().setValue("eventsDialogSizeHeight", p.y);

		super.close();
		GefUtilities.debugMode = false;
	}

	@Override
	public PComposite createDialogArea(PComposite parent) {
		// The loading pane is the first child, so it is what the stack can show before any action
		// composite has been added.
		contentPanel = new AnimatedStack(parent);
		contentPanel.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		PComposite loadingContent = createLoadingContent();
		contentPanel.addChild(LOADING, loadingContent);

		return contentPanel;
	}

	@Override
	public PComposite createButtonsArea(PComposite parent) {
		buttonsArea = new PComposite(parent, SWT.NONE, ThemeVariant.ULTRALIGHT);

		GridLayout buttonLayoutGrid = new GridLayout();
		buttonLayoutGrid.marginHeight = 0;
		buttonLayoutGrid.marginWidth = 0;
		buttonLayoutGrid.marginTop = 14;
		buttonLayoutGrid.marginBottom = 13;
		buttonLayoutGrid.verticalSpacing = 0;

		buttonsArea.setLayout(buttonLayoutGrid);
		buttonsArea.setLayoutData(new GridData(GridData.FILL, GridData.END, true, false));

		PComposite buttonContent = new PComposite(buttonsArea, SWT.NONE);
		GridLayout butLayD = new GridLayout();
		butLayD.marginHeight = 0;
		butLayD.marginWidth = 0;
		butLayD.numColumns = 0;
		butLayD.horizontalSpacing = 10;
		butLayD.makeColumnsEqualWidth = false;
		buttonContent.setLayout(butLayD);
		buttonContent.setLayoutData(new GridData(GridData.END, GridData.FILL, true, false));

		// The right margin depends on the platform: 18 pixels on Mac, 13 elsewhere.
		if (GefUtilities.macPlatform) {
			((GridLayout) buttonContent.getLayout()).marginRight = 18;
		} else {
			((GridLayout) buttonContent.getLayout()).marginRight = 13;
		}

		createButtonsForButtonArea(buttonContent);

		return buttonContent;
	}

	@Override
	public void createButtonsForButtonArea(PComposite parent) {
		// Button 0 must be a FinishStepButton. It is cached under lastStep, the key stepKey
		// returns for numbers beyond maxStep, and stays disabled until setNavigationEnabled turns
		// it on. The hover filter built here is only registered later, in setNavigationEnabled.
		super.createButtonsForButtonArea(parent);

		FinishStepButton lastStep = (FinishStepButton) getButton(0);
		stepCache.put("lastStep", lastStep);
		lastStep.setEnabled(false);

		buttonFocusFilter = new HoverListener(this, lastStep);
	}

	@Override
	protected PButton getButtonCompo(PComposite parent, int id) {
		// Button id 2 gets the FinishStepButton subclass; every other id comes from the base
		// class.
		if (id == 2)
			return new FinishStepButton(parent, id);
		else
			return super.getButtonCompo(parent, id);
	}

	protected PComposite createStepsHolder(PComposite parent) {
		// Fixed 40-pixel row, indented 21 pixels from the left, with 10 pixels between step
		// controls.
		stepsHolder = new AnimatedGridPanel(parent, true);
		stepsHolder.setSpacing(10);
		((GridLayout) stepsHolder.getLayout()).marginLeft = 21;

		stepsHolder.setBackground(ThemeResources.backgroundColor);
		stepsHolder.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		((GridData) stepsHolder.getLayoutData()).heightHint = 40;

		return stepsHolder;
	}

	protected PComposite createPreviewPanel(PComposite parent) {
		// Header stack for action composites. It starts 42 pixels high until loadActionGroup sets
		// each composite's default height.
		stepsPanel = new AnimatedStack(parent, ThemeVariant.ULTRALIGHT);
		stepsPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		((GridData) stepsPanel.getLayoutData()).heightHint = 42;

		stepsPanel.setBackground(ThemeResources.backgroundColor);

		return stepsHolder;
	}

	public void createErrorArea(PComposite parent) {

		// The row starts at height 0 so it takes no space. When an error is shown, onValidation
		// sets it to 30, the same height as the child added here.
		errorPanel = new AnimatedGridPanel(parent, false);
		errorPanel.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		((GridData) errorPanel.getLayoutData()).heightHint = 0;

		PComposite errorContent = new PComposite(errorPanel);
		errorContent.setBackground(ThemeResources.colorHexEF4747);
		errorPanel.addChild("Error", errorContent, 30, SWT.FILL);

		GridLayout errorsLayout = new GridLayout(2, false);
		errorsLayout.marginWidth = 0;
		errorsLayout.marginHeight = 0;
		errorsLayout.marginLeft = 21;
		errorsLayout.horizontalSpacing = 12;
		errorContent.setLayout(errorsLayout);

		PLabel warningLabel = new PLabel(errorContent);
		warningLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
		warningLabel.setImage(warningIcon);
		warningLabel.setBackground(ThemeResources.colorHexEF4747);

		errorMessage = new PLabel(errorContent, SWT.NONE);
		errorMessage.setBackground(ThemeResources.colorHexEF4747);
		errorMessage.setForeground(ThemeResources.backgroundColor);
		errorMessage.setFont(ThemeResources.openSansRegularBold9);
		errorMessage.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, true));
		((GridData) errorMessage.getLayoutData()).verticalIndent = 2;
	}

	protected StepControl createEventTypeStep(int stepNumber) {
		// Each fixed step is added to stepsHolder under its stepKey with a fixed width; the event
		// selector is 187 pixels wide.
		String stepKey = stepKey(stepNumber);
		eventSelector = newEventSelector(stepsHolder, stepNumber);
		stepsHolder.addChild(stepKey, eventSelector, 187, SWT.CENTER);

		return eventSelector;
	}

	public StepControl createKeyStep(int stepNumber) {
		int width = 145;

		String stepKey = stepKey(stepNumber);
		keyPressStep = newKeyPressStep(stepsHolder, stepNumber);
		// When the case already fixes the key, the key step is read-only and narrower: 130 instead
		// of 145 pixels.
		if (keyboardEvent) {
			keyPressStep.setEnabled(false);
			width = 130;
		}
		stepsHolder.addChild(stepKey, keyPressStep, width, SWT.CENTER);

		return keyPressStep;
	}

	public StepControl createOptionsStep(int stepNumber) {
		int width = 150;

		String stepKey = stepKey(stepNumber);
		optionsStep = newOptionsStep(stepsHolder, stepNumber);

		// eventData is checked for null because this can run before the context exists. The drop
		// options step is locked only in drag mode with an ON_DRAG_END event.
		if (dragEventMode && eventData != null && eventData.eventType.equals(EventType.ON_DRAG_END)) {
			optionsStep.setEnabled(false);
			width = 130;
		}
		stepsHolder.addChild(stepKey, optionsStep, width, SWT.CENTER);

		return optionsStep;
	}

	public StepControl createVariableStep(int stepNumber) {
		int width = 204;

		String stepKey = stepKey(stepNumber);
		variableStep = newVariableSelector(stepsHolder, stepNumber);
		// A fixed variable makes the step read-only and 175 instead of 204 pixels wide.
		if (variableEvent) {
			width = 175;
			variableStep.setEnabled(false);
		}
		stepsHolder.addChild(stepKey, variableStep, width, SWT.CENTER);

		return variableStep;
	}

	protected StepControl createActionSelectStep(int stepNumber) {
		String stepKey = stepKey(stepNumber);
		actionSelector = newActionSelector(stepsHolder, stepNumber);
		stepsHolder.addChild(stepKey, actionSelector, 199, SWT.CENTER);

		return actionSelector;
	}

	protected StepControl createActionGroupStep(int stepNumber) {
		// Turns the dialog step number into the composite's own: with fixedStepCount 5, step 7
		// becomes 2. It needs a selected action kind whose composite is already in actionSteps,
		// which loadActionGroup provides.
		stepNumber -= fixedStepCount;

		AbstractEventActionComposite actionComposite = actionSteps
				.get(actionSelector.getSelectedActionType());
		StepControl step = actionComposite.getStep(stepNumber);

		// Cached under the same KIND-Step_n form that stepKey builds, for example MOVE-Step_2.
		stepCache.put(actionSelector.getSelectedActionType().name() + "-" + "Step_" + stepNumber, step);
		return step;
	}

	private EventTypeComposite newEventSelector(PComposite parent, int id) {

		List<EventType> orderedTypes = new ArrayList<EventType>();

		// Event types keep enum order and are filtered by what the element supports on the current
		// device kind.
		for (EventType eventType : Arrays.asList(EventType.values())) {
			if (isEventTypeAvailable(eventType, look)) {
				orderedTypes.add(eventType);
			}
		}

		EventTypeComposite composite = new EventTypeComposite(parent, SWT.NONE, look, id);
		composite.setData("name", "com.synezo.evc.igu.dialogs.events.EventsDialog.eventSelector");
		composite.setEventTypes(orderedTypes);
		// The first event the element supports becomes the initial choice, so that list must not
		// be empty. As in isEventTypeAvailable, the device flag is true for any simulation device
		// other than web.
		EventType firstEvent = WidgetEvents.getInstance().getEventsFor(look, project.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB).get(0);

		// The listener is attached before the initial type is shown.
		attachEventSelectorListener(composite);

		composite.showEventType(firstEvent);
		return composite;
	}

	private KeyEventActionComposite newKeyPressStep(PComposite parent, int id) {
		KeyEventActionComposite composite = new KeyEventActionComposite(parent, SWT.NONE, id);
		attachKeyPressListener(composite);

		return composite;
	}

	private DragEndActionComposite newOptionsStep(PComposite parent, int id) {
		return new DragEndActionComposite(parent, SWT.NONE, id, ThemeVariant.ULTRALIGHT);
	}

	private VariableTargetComposite newVariableSelector(PComposite parent, int id) {
		VariableTargetComposite composite = new VariableTargetComposite(parent, SWT.NONE, look, id);
		// Variables come from the project manager's current project, not from the look's project.
		composite.populateMenu(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()
				.getVariablesManager().getVariables());

		composite.setData("name", "com.synezo.evc.igu.dialogs.events.EventsDialog.variableStep");
		attachVariableSelectorListener(composite);

		return composite;
	}

	private ActionTypeStepComposite newActionSelector(PComposite parent, int id) {
		List<ActionKind> orderedTypes = new ArrayList<ActionKind>();

		// Every action kind is offered, in enum order, and the selector starts hidden.
		for (ActionKind actionType : Arrays.asList(ActionKind.values())) {
			orderedTypes.add(actionType);

		}

		ActionTypeStepComposite composite = new ActionTypeStepComposite(parent, SWT.NONE, look, id);
		composite.populateMenu(orderedTypes);
		composite.setData("name", "com.synezo.evc.igu.dialogs.events.EventsDialog.actionSelector");
		attachActionSelectorListener(composite);
		composite.setVisible(false);

		return composite;
	}

	private void attachEventSelectorListener(EventTypeComposite eventSelector) {
		eventSelector.addListener(SWT.Selection, new EventTypeListener(this, eventSelector));
	}

	private void attachVariableSelectorListener(VariableTargetComposite eventSelector) {
		eventSelector.addListener(SWT.Selection, new VisibilityListener(this));
	}

	protected void refreshStepsState() {
		// Resets the steps after the event type changes: the context is partly cleared, the action
		// selection is removed and steps 2 to maxStep are shown again. The key Pair is saved first
		// and put back only for keyboard events, so a key fixed by the case survives the clear.
		Pair savedEvent = eventData.indexAndFlags;
		eventData.clearPartial();

		if (actionSelector != null) {
			actionSelector.setActionType((ActionKind) null);
		}

		// The current step falls back to 1. It becomes 2 for a fixed key on a key down or key up
		// event, or 4 for a fixed variable on a variable change event.
		currentStep = 1;
		if (keyboardEvent
				&& (eventSelector.getEventType().equals(EventType.ON_KEY_DOWN) || eventSelector.getEventType().equals(
						EventType.ON_KEY_UP))) {

			currentStep = 2;
		} else if (variableEvent && eventSelector.getEventType().equals(EventType.ON_VARIABLE_CHANGE)) {
			currentStep = 4;
		}
		for (int i = 2; i <= maxStep; i++) {
			StepControl step = showStep(i);

			if (step != null) {
				step.setHighlighted(getContext(), autoAdvance);
			}
		}

		// Hides the header and content panes of the previous action kind; nothing is hidden while
		// no action selector exists.
		if (actionSelector != null && stepsPanel.getCurrentChild() != null && contentPanel != null) {
			stepsPanel.getCurrentChild().setVisible(false);
			contentPanel.getCurrentChild().setVisible(false);
		}
		if (keyboardEvent) {
			eventData.indexAndFlags = savedEvent;
		}

	}

	private void attachKeyPressListener(KeyEventActionComposite keyPressStep) {
		keyPressStep.addListener(SWT.Selection, new ButtonVisibilityListener(this, keyPressStep));
	}

	private void loadActionGroup(boolean prevAnim) {

		// Shows the composite of the selected action kind, creating and caching it the first time
		// that kind is used.
		AbstractEventActionComposite actionComposite = actionSteps.get(actionSelector.getSelectedActionType());

		if (actionComposite == null) {
			// The loading pane is shown and loadingStarted is set when the project has more than
			// 15 screens or auto mode is off; with 20 screens, for example, it is always shown.
			if (project.getScreens().size() > 15 || !autoAdvance) {
				contentPanel.showChild(LOADING, false, null, null);
				loadingStarted = true;
			}
			// The composite is built with the current event type and the look. It is then
			// registered under the kind's toString key in both stacks so later calls can find it.
			actionComposite = actionStepFactory.createActionComposite(
					actionSelector.getSelectedActionType(), contentPanel,
					eventSelector.getEventType(), look, ThemeVariant.LIGHT);

			actionSteps.put(actionSelector.getSelectedActionType(), actionComposite);
			contentPanel.addChild(actionSelector.getSelectedActionType().toString(), actionComposite);
			stepsPanel.addChild(actionSelector.getSelectedActionType().toString(),
					actionComposite.isAnimatingChild(stepsPanel));

			// Without auto mode, initialization continues on a separate thread.
			if (!autoAdvance)
				new Thread(new InitAsyncRunnable(this)).start();
		}

		// Drawing is paused for animated changes, except on Mac.
		if (prevAnim && !GefUtilities.macPlatform)
			setRedraw(false);

		((GridData) stepsPanel.getLayoutData()).heightHint = actionComposite.getDefaultHeight();

		// Once the header stack has the composite's default height, both parents are laid out
		// again so the new height takes effect.
		stepsPanel.getParent().layout();
		contentComposite.getParent().layout();

		// All viewer-based composites share one PageViewerPanel, attached under this kind's header
		// pane. The page composite is visible only when the container's header flag is set.
		if (actionComposite instanceof AbstractStepViewerContainer) {
			StepViewerComposite vc = ((AbstractStepViewerContainer)actionComposite).getViewerStep();
			PComposite vp = stepsPanel.getChild(actionSelector.getSelectedActionType().toString());
			PageViewerPanel panel = getOrCreateViewer(vc);
			vc.attachViewer(panel , vp);
			panel.hasCurrentAnimation().getPageComposite().setVisible(((AbstractStepViewerContainer)actionComposite).isHeaderVisible());
		}
		
		
		// The final refresh runs on a new thread and receives the animation flag and the
		// composite.
		new Thread(new RefreshRunnable(this, prevAnim, actionComposite)).start();
	}

	private void attachActionSelectorListener(ActionTypeStepComposite actionsSelector) {
		actionsSelector.addListener(SWT.Selection, new RedrawListener(this));
	}

	protected void showStepGroup(final AbstractEventActionComposite actionComposite, final Runnable callback) {
		// maxStep becomes the fixed count plus the count returned by hasCurrentAnimation: a count
		// of 3 gives 8, and steps 6 to 8 are then shown.
		int stepsQty = actionComposite.hasCurrentAnimation();
		maxStep = fixedStepCount + stepsQty;

		// In auto mode a new action group starts from an empty context.
		if (autoAdvance) {
			eventData.clearAll();
		}
		for (int i = fixedStepCount + 1; i <= maxStep; i++) {
			StepControl step = showStep(i);

			if (step != null) {
				step.setHighlighted(getContext(), autoAdvance);
			}
		}

		// Without auto mode every step is already filled, so the current step jumps to the last
		// one; in auto mode it stays on the action selector, step 5.
		if (!autoAdvance) {
			currentStep = maxStep;
		} else {
			currentStep = fixedStepCount;
		}

		if (callback != null) {
			callback.run();
		}

	}

	private boolean isEventTypeAvailable(EventType type, GraphicalLook look) {
		ModelComponentType lookType = look.getModelComponentType();

		// A canvas item group is judged by its canvas object's component type instead of its own.
		if (look instanceof ItemGroup && ((ItemGroup) look).isCanvas()) {
			lookType = ((ItemGroup) look).getCanvasObject().getModelComponentType();
		}

		// The last argument is true for every simulation device other than web.
		return WidgetEvents.getInstance().hasEvent(type, lookType, project.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB);
	}

	protected PComposite createLoadingContent() {
		// The image and caption each take half of the free height, the image sitting at the bottom
		// of its half and the caption at the top of its half, with 75 pixels kept free below.
		PComposite holder = new PComposite(contentPanel, ThemeVariant.ULTRALIGHT);
		holder.setLayout(new GridLayout());
		((GridLayout) holder.getLayout()).verticalSpacing = 7;
		holder.setLayoutData(new GridData(GridData.FILL_BOTH));
		((GridLayout) holder.getLayout()).marginBottom = 75;

		PLabel image = new PLabel(holder);
		image.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
				+ "events" + File.separator + "loading-contents.png")));
		image.setLayoutData(new GridData(GridData.CENTER, GridData.END, true, true));

		PLabel text = new PLabel(holder);
		text.setText("Loading Contents");
		text.setFont(ThemeResources.openSansLight9);
		text.setLayoutData(new GridData(GridData.CENTER, GridData.BEGINNING, true, true));

		return holder;
	}

	@Override
	protected void onValidation(Pair<Boolean, String> result) {
		// Shows, hides or updates the error row from a (valid, message) pair. Hidden and invalid:
		// set the text and show the row at height 30. Shown and valid: hide it at height 0. Shown
		// and invalid: replace only the text. Hidden and valid: no change. Redraw is paused around
		// the change.
		boolean rowVisible = errorPanel.isShown(errorPanel.getChild("Error"));
		boolean newVisible = !result.first;

		setRedraw(false);
		if (newVisible && !rowVisible) {
			errorMessage.setText(result.second);

			errorPanel.setChildVisible(true, "Error", AnimationType.NONE, null, null);
			((GridData) errorPanel.getLayoutData()).heightHint = 30;
			layout(true, true);

		} else if (!newVisible && rowVisible) {
			errorPanel.setChildVisible(false, "Error", AnimationType.NONE, null, null);
			((GridData) errorPanel.getLayoutData()).heightHint = 0;
			layout(true, true);

		} else if (newVisible && rowVisible) {
			errorMessage.setText(result.second);
			layout(true, true);
		}
		setRedraw(true);
	}

	protected PageViewerPanel getOrCreateViewer(PComposite parent) {
		// One viewer serves the whole dialog; the parent is used only on the first call.
		if (viewer == null) {
			viewer = new PageViewerPanel(parent);
		}
		return viewer;
	}

	public EditDomain getEditDomain2() {
		return getGraphicalViewer().getEditDomain();
	}

	public NavigationViewer getGraphicalViewer() {
		// Needs the viewer from getOrCreateViewer, which exists only after a viewer-based action
		// composite has been loaded.
		return viewer.hasCurrentAnimation().getViewer();
	}

	@Override
	public List<OperationParameter> getParameters() {
		return parameters;
	}

	@Override
	public int getParameterCount() {
		// Returns whatever openDialog returns, so calling this opens the dialog.
		return openDialog();
	}

	@Override
	protected Point getInitialSize() {
		// Restores the size saved by close, raised to at least 950 by 630: a stored 800 by 700
		// gives 950 by 700, and keys never saved read as 0 and give the minimum. As side effects
		// it also sets the shell's minimum size and its maximized state.
		int sizeWidth = EVCPlugin.getDefault().getPreferenceStore().getInt("eventsDialogSizeWidth");
		int sizeHeight = EVCPlugin.getDefault().getPreferenceStore().getInt("eventsDialogSizeHeight");
		boolean isMaximized = EVCPlugin.getDefault().getPreferenceStore().getBoolean("eventsDialogMaximized");

		int minimumWidth = 950;
		int minimumHeight = 630;

		if (sizeWidth < minimumWidth) {
			sizeWidth = minimumWidth;
		}
		if (sizeHeight < minimumHeight) {
			sizeHeight = minimumHeight;
		}

		getShell().setMinimumSize(minimumWidth, minimumHeight);
		getShell().setMaximized(isMaximized);

		return new Point(sizeWidth, sizeHeight);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		// Heights of 150 pixels or less are placed as if the dialog were 630 pixels tall.
		if (initialSize.y > 150) {
			return super.getInitialLocation(initialSize);
		}

		return super.getInitialLocation(new Point(initialSize.x, 630));
	}

	@Override
	public void configureShell() {
		super.configureShell();

		// The title frame and maximize controller are built on contentComposite, which
		// createContents must already have created.
		titleAreaState = new DialogFrame(contentComposite);
		maximizeState = new DialogController(this, titleAreaState);

		// custom (non-SWT) event types
		this.addListener(4001, new DeactivateListener(this));
		this.addListener(4002, new ActivateListener2(this));
		this.addListener(4003, new DeactivateListener2(this));
		this.addListener(4004, new ActivateListener(this));
	}

	@Override
	protected Rectangle getConstrainedShellBounds(Rectangle preferredSize) {
		// Small heights are constrained as if 630 pixels tall, but the original height is kept, so
		// only position and width come from the larger box.
		if (preferredSize.height > 150) {
			return super.getConstrainedShellBounds(preferredSize);
		}

		Rectangle result = super.getConstrainedShellBounds(new Rectangle(preferredSize.x, preferredSize.y, preferredSize.width, 630));

		result.height = preferredSize.height;

		return result;
	}

	/**
	 * Returns the same list as getParameters.
	 */
	public List<OperationParameter> getParameters2() {
		return parameters;
	}

	@Override
	public void setParameters(List<OperationParameter> parameters) {
		this.parameters = parameters;
	}

	public void setOkEnabled(boolean b) {
		getButton(0).setEnabled(b);
	}

	@Override
	protected void setNavigationEnabled(boolean forward) {
		// In auto mode the finish button follows the forward flag; the hover filter is attached
		// only when the last step is also complete.
		if (autoAdvance) {
			FinishStepButton buttonFin = (FinishStepButton) getButton(0);
			buttonFin.setEnabled(forward);
			buttonFin.setRedraw(true);
			buttonFin.update();
			if (forward && getStep(maxStep).isComplete()) {
				// The filter is removed before it is added, so it is never registered twice, and
				// it starts inactive; the dispose listener is placed on the button.
				this.getDisplay().removeFilter(SWT.MouseMove, buttonFocusFilter);
				buttonFocusFilter.setActive(false);
				this.getDisplay().addFilter(SWT.MouseMove, buttonFocusFilter);

				buttonFin.addDisposeListener(new DisposeFilterListener(this));

			} else {
				this.getDisplay().removeFilter(SWT.MouseMove, buttonFocusFilter);
			}

		} else {
			// Without auto mode the finish button is always enabled.
			getButton(0).setEnabled(true);
		}
	}

	@Override
	protected String stepKey(int stepNumber) {
		// Builds a step's cache key: numbers above maxStep give lastStep, fixed steps give Step_n,
		// and action steps give KIND-Step_(n-5). With maxStep 8 and MOVE selected, 3 gives Step_3,
		// 7 gives MOVE-Step_2 and 9 gives lastStep.
		if (stepNumber > maxStep)
			return "lastStep";

		String actionType = (actionSelector != null && actionSelector.getSelectedActionType() != null && stepNumber > fixedStepCount) ? actionSelector.getSelectedActionType().name()
				: "";
		int stepNmb = stepNumber;
		if (actionType != "") {
			stepNmb -= fixedStepCount;
		}

		String stepKey = "Step_" + stepNmb;
		if (!actionType.equals("")) {
			stepKey = actionType + "-" + stepKey;
		}

		return stepKey;
	}

	@Override
	protected Object createContext() {
		// Creates a fresh context on each call and keeps it in eventData, which getContext
		// returns.
		eventData = new EventActionData();
		return eventData;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Steps report their own step numbers, and reports from an action composite are shifted by
		// fixedStepCount, so 2 becomes step 7. step_complete advances with animation, step_restart
		// moves back, step_update writes into the context, auto_step_complete advances to the
		// step, and step_hide calls showStep.
		if (evt.getPropertyName().equals("step_complete")) {
			int step = (Integer) (evt.getNewValue());
			if (evt.getSource() instanceof AbstractActionComposite) {
				step += fixedStepCount;
			}

			goToStep(true, step, true);
		} else if (evt.getPropertyName().equals("step_restart")) {
			int step = (Integer) (evt.getNewValue());
			if (evt.getSource() instanceof AbstractActionComposite) {
				step += fixedStepCount;
			}

			moveToStep(false, step);
		} else if (evt.getPropertyName().equals("step_update")) {
			int step = (Integer) (evt.getNewValue());
			if (evt.getSource() instanceof AbstractActionComposite) {
				step += fixedStepCount;
			}

			updateStep(step, getContext());
		} else if (evt.getPropertyName().equals("auto_step_complete")) {
			int step = (Integer) (evt.getNewValue());
			if (evt.getSource() instanceof AbstractActionComposite) {
				step += fixedStepCount;
			}

			advanceTo(step);
		} else if (evt.getPropertyName().equals("step_hide")) {
			int step = (Integer) (evt.getNewValue());
			if (evt.getSource() instanceof AbstractActionComposite) {
				step += fixedStepCount;
			}

			showStep(step);
		}

	}

	@Override
	protected void configureStep(StepControl step, boolean enable) {
		// Editability is applied against the dialog's own context.
		step.setEditable(eventData, enable);
	}

	@Override
	protected StepPopup createWalkthrough(StepInfo info) {
		return new EventStepTip(this, info, stepSize);
	}

	@Override
	public void setStepSize(int size) {
		// Counts visible step columns: the event selector, the key, options and variable steps
		// taken together as one, the action selector, and each visible step of the current action
		// content. With everything shown and 3 of 4 action steps visible, the size is 1 + 1 + 1 +
		// 3 = 6. The loading pane is not an AbstractStepComposite2 and adds nothing.
		int result = 0;
		AbstractStepComposite2 loadingContent = contentPanel.getCurrentChild() instanceof AbstractStepComposite2
				? (AbstractStepComposite2) contentPanel.getCurrentChild() : null;

		if (eventSelector != null && eventSelector.isVisible()) {
			result++;
		} 
		
		if ((keyPressStep != null && keyPressStep.isVisible()) || (optionsStep != null && optionsStep.isVisible()) || (variableStep != null && variableStep.isVisible())) {
			result++;
		}

		if (actionSelector != null && actionSelector.isVisible()) {
			result++;

			if (loadingContent != null) {
				for (int i = 1; i <= loadingContent.hasCurrentAnimation(); i++) {
					if (loadingContent.isStepVisible(i)) {
						result++;
					}
				}
			}
		}

		super.setStepSize(result);
	}

	public void notifyStepComplete() {
		// The dialog itself is the source, so the current step is used without the fixedStepCount
		// shift.
		propertyChange(new PropertyChangeEvent(this, "step_complete", null, currentStep));
	}

	@Override
	protected Object getContext() {
		return eventData;
	}

	@Override
	protected void okPressed() {
		// Ignored while an action composite is loading. Otherwise the output list is rebuilt from
		// the context: event and action type, an actionParam specific to the type, item,
		// keyPressed, effects, dropTarget, variableTarget and, for link and panel kinds,
		// transition. The dialog closes only when every step passes validation, and parameters is
		// replaced even when one fails.
		if (loadingStarted)
			return;

		if (GefUtilities.macPlatform) {
			if (GefUtilities.macVersionRange)
				eventSelector.forceFocus();
			else
				this.getButton(0).forceFocus();

		}
		// Focus moves to the first button so the step controls lose focus before the context is
		// read; on Mac, either the event selector or the button gets focus first, depending on the
		// version range.
		this.getButton(0).forceFocus();
		parameters = new ArrayList<OperationParameter>();
		addParameter(parameters, "eventType", String.class, eventData.eventType);
		addParameter(parameters, "actionType", String.class, eventData.actionType);

		// A complete last step writes its values into the context before they are read, or the
		// step before it does when the last one is hidden; an incomplete last step writes nothing.
		StepControl lastStep = getStep(getMaxStep());

		if (lastStep.isComplete()) {
			if (((Composite) lastStep).isVisible()) {
				updateStep(getMaxStep(), eventData);
			} else {
				updateStep(getMaxStep() - 1, eventData);
			}
		}

		// Action types not handled in this chain add no actionParam entry.
		if (eventData.actionType.equals(EventActionType.NAVIGATE_LINK)) {
			List<OperationParameter> values = new ArrayList<OperationParameter>();

			addParameter(values, "target", Object.class, eventData.text);
			addParameter(values, "navigation", Object.class, eventData.navigationEventType);

			addParameter(parameters, "actionParam", List.class, values);
		} else if (eventData.actionType.equals(EventActionType.NAVIGATE_URL)) {

			List<OperationParameter> values = new ArrayList<OperationParameter>();
			addParameter(values, "target", Object.class, eventData.secondaryText);
			addParameter(values, "navigation", Object.class, eventData.navigationEventType);

			addParameter(parameters, "actionParam", List.class, values);
		} else if (eventData.actionType.equals(EventActionType.NAVIGATE_PREVIOUS_SCREEN)) {

			List<OperationParameter> values = new ArrayList<OperationParameter>();

			addParameter(values, "navigation", Object.class, eventData.navigationEventType);

			addParameter(parameters, "actionParam", List.class, values);
		} else if (eventData.actionType.equals(EventActionType.DELAY_TIME)) {
			addParameter(parameters, "actionParam", Object.class, eventData.numericValue);
		} else if (eventData.actionType.equals(EventActionType.ENABLE_ELEMENT)) {
			addParameter(parameters, "actionParam", Object.class, eventData.enabled);
		} else if (eventData.actionType.equals(EventActionType.SCROLL_TO_ELEMENT)) {
			addParameter(parameters, "actionParam", Object.class, eventData.scrollType);
		} else if (eventData.actionType.equals(EventActionType.EXEC_ACTION)) {
			addParameter(parameters, "actionParam", Object.class, eventData.expression);
		} else if (eventData.actionType.equals(EventActionType.MOVE_ELEMENT)) {

			List<OperationParameter> values = new ArrayList<OperationParameter>();

			addParameter(values, "moveTopType", MoveActionValueType.class, eventData.moveValue);
			addParameter(values, "moveLeftType", MoveActionValueType.class, eventData.secondMoveValue);
			addParameter(values, "positionTop", AbstractExpressionItem.class, eventData.expressionA);
			addParameter(values, "positionLeft", AbstractExpressionItem.class, eventData.expressionB);
			addParameter(values, "constraint", Boolean.class, eventData.secondFlag);

			addParameter(parameters, "actionParam", List.class, values);
		} else if (eventData.actionType.equals(EventActionType.INSERT_INTO_ELEMENT)) {
			addParameter(parameters, "actionParam", Object.class, eventData.itemContainer);
		} else if (eventData.actionType.equals(EventActionType.STYLE_ELEMENT)) {
			addParameter(parameters, "actionParam", Object.class, eventData.cssStyles);
		} else if (eventData.actionType.equals(EventActionType.ROTATE_ELEMENT)) {
			List<OperationParameter> values = new ArrayList<OperationParameter>();

			addParameter(values, "angleValueType", AbstractExpressionItem.class, eventData.rotateValue);
			addParameter(values, "angleValue", AbstractExpressionItem.class, eventData.expressionE);

			addParameter(parameters, "actionParam", List.class, values);
		} else if (eventData.actionType.equals(EventActionType.SELECT_ELEMENT)) {
			List<OperationParameter> values = new ArrayList<OperationParameter>();

			addParameter(values, "valueType", AbstractExpressionItem.class, eventData.defaultValue);
			addParameter(values, "valueElement", AbstractExpressionItem.class, eventData.expressionF);

			addParameter(parameters, "actionParam", List.class, values);
		} else if (eventData.actionType.equals(EventActionType.VALUE_ELEMENT)) {
			List<OperationParameter> values = new ArrayList<OperationParameter>();
			AbstractModel targetModel2 = eventData.model;

			addParameter(values, "valueType", AbstractExpressionItem.class, eventData.secondDefaultValue);

			// Precedence groups this as (not ignored and boolean attribute) or radio button,
			// matching the choice made in ensureContent; any other target uses expressionG.
			if (!eventData.ignoreFlag && targetModel2 instanceof AttributeForm
					&& ((AttributeForm) targetModel2).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean
					|| targetModel2 instanceof RadioButtonDataView) {
				addParameter(values, "valueElement", AbstractExpressionItem.class, eventData.expressionH);
			} else if (!eventData.ignoreFlag && (targetModel2 instanceof ImageContent)) {
				addParameter(values, "valueElement", AbstractExpressionItem.class, eventData.expressionI);
			} else {
				addParameter(values, "valueElement", AbstractExpressionItem.class, eventData.expressionG);
			}

			addParameter(parameters, "actionParam", List.class, values);
		} else if (eventData.actionType.equals(EventActionType.RESIZE_ELEMENT)) {
			List<OperationParameter> values = new ArrayList<OperationParameter>();

			addParameter(values, "widthValueType", MoveActionValueType.class, eventData.resizeValue);
			addParameter(values, "heightValueType", MoveActionValueType.class, eventData.secondResizeValue);
			addParameter(values, "widthValue", AbstractExpressionItem.class, eventData.expressionC);
			addParameter(values, "heightValue", AbstractExpressionItem.class, eventData.expressionD);

			addParameter(parameters, "actionParam", List.class, values);
		}

		// Only value actions with ignoreFlag set use the variable that ensureContent stored in
		// secondVariable as the item.
		if (eventData.actionType.equals(EventActionType.VALUE_ELEMENT) && eventData.ignoreFlag) {
			addParameter(parameters, "item", AbstractModel.class, eventData.secondVariable);
		} else {
			addParameter(parameters, "item", AbstractModel.class, eventData.model);
		}

		// Only keyboard-category events carry the key; all others get a null entry, so the
		// keyPressed name is always present.
		if (EventTypeCategory.getEventTypeCategory(eventData.eventType, false) == EventTypeCategory.KEYBOARD) {
			addParameter(parameters, "keyPressed", Pair.class, eventData.indexAndFlags);
		} else {
			addParameter(parameters, "keyPressed", Pair.class, null);
		}

		// Effects are passed only for the kinds that supportsEffects accepts; every other kind
		// gets a null entry.
		if (supportsEffects(eventData.actionComposition)) {
			addParameter(parameters, "effects", List.class, eventData.effect);
		} else {
			addParameter(parameters, "effects", List.class, null);
		}

		if (eventData.eventType.equals(EventType.ON_DRAG_END)) {

			addParameter(parameters, "dropTarget", GraphicalLook.class, eventData.graphicalLook);
		} else {
			addParameter(parameters, "dropTarget", GraphicalLook.class, null);
		}
		// A variable whose name is null counts as no variable; eventData.variable must be set for
		// this event type.
		if (eventData.eventType.equals(EventType.ON_VARIABLE_CHANGE) && eventData.variable.getName() != null) {

			addParameter(parameters, "variableTarget", Variable.class, eventData.variable);
		} else {
			addParameter(parameters, "variableTarget", Variable.class, null);
		}

		// Only link and panel kinds add a transition entry; other kinds leave the name out instead
		// of passing null.
		if (eventData.actionComposition.equals(ActionKind.LINK)
				|| eventData.actionComposition.equals(ActionKind.SET_PANEL)) {
			addParameter(parameters, "transition", Transition.class, eventData.transition);
		}

		if (validateSteps()) {
			super.okPressed();
		}
	}

	private boolean validateSteps() {
		// Checks steps 1 to maxStep in order and skips those that cannot advance with the current
		// context. The first failure is shown through onValidation and ends the check.
		for (int i = 1; i <= maxStep; i++) {

			if (getStep(i).canAdvance(getContext())) {
				Pair<Boolean, String> result = getStep(i).validate(getContext());

				if (!result.first) {
					onValidation(result);
					return false;
				}
			}

		}

		return true;
	}

	private boolean supportsEffects(ActionKind actionType) {
		// True only for resize, rotate, show, hide, scroll-to and move; every other kind returns
		// false.
		boolean allows = false;

		switch (actionType) {
			case RESIZE:
			case ROTATE:
			case SHOW:
			case HIDE:
			case SCROLL_TO:
			case MOVE:
				allows = true;
				break;

		}

		return allows;
	}

	private void addParameter(List<OperationParameter> parameters, String key, Class<?> clazz, Object value) {
		// Appends a new named, typed entry; duplicate keys are not checked.
		OperationParameter param = new OperationParameter();
		param.setName(key);
		param.setType(clazz);
		param.setValue(value);
		parameters.add(param);
	}

	// Accessors for the listeners of this class

	static HashMap<ActionKind, AbstractEventActionComposite> getActionSteps(EventsDialog owner) {
		// Returns the field itself, so changes a listener makes to the map change this dialog's
		// cache.
		return owner.actionSteps;
	}

	static ActionCompositeFactory getActionStepFactory(EventsDialog owner) {
		return owner.actionStepFactory;
	}

	static AnimatedStack getContentPanel(EventsDialog owner) {
		return owner.contentPanel;
	}

	static EventTypeComposite getEventSelector(EventsDialog owner) {
		return owner.eventSelector;
	}

	static GraphicalLook getLook(EventsDialog owner) {
		return owner.look;
	}

	static AnimatedStack getStepsPanel(EventsDialog owner) {
		return owner.stepsPanel;
	}

	static HoverListener getButtonFocusFilter(EventsDialog owner) {
		return owner.buttonFocusFilter;
	}

	static ActionTypeStepComposite getActionSelector(EventsDialog owner) {
		return owner.actionSelector;
	}

	static KeyEventActionComposite getKeyPressStep(EventsDialog owner) {
		return owner.keyPressStep;
	}

	static DragEndActionComposite getOptionsStep(EventsDialog owner) {
		return owner.optionsStep;
	}

	static VariableTargetComposite getVariableStep(EventsDialog owner) {
		return owner.variableStep;
	}

	static boolean isKeyboardEvent(EventsDialog owner) {
		return owner.keyboardEvent;
	}

	static boolean isVariableEvent(EventsDialog owner) {
		return owner.variableEvent;
	}

	static void loadActionGroupFor(EventsDialog owner, boolean prevAnim) {
		owner.loadActionGroup(prevAnim);
	}

	static void setLoadingStarted(EventsDialog owner, boolean value) {
		// The only way loadingStarted goes back to false, which lets okPressed run again.
		owner.loadingStarted = value;
	}

	static boolean isDisplayEventStep(EventsDialog owner) {
		// Exposes autoAdvance under the name of the preference key it was read from.
		return owner.autoAdvance;
	}

	static int getCurrentStep(EventsDialog owner) {
		return owner.currentStep;
	}

	static void setCurrentStep(EventsDialog owner, int step) {
		owner.currentStep = step;
	}

	static void refreshButtonsFor(EventsDialog owner, boolean visible) {
		// Passes the flag to setWalkthroughVisible.
		owner.setWalkthroughVisible(visible);
	}

	static int getStepIndex(EventsDialog owner) {
		// Returns the same value as getCurrentStep.
		return owner.currentStep;
	}

	static void goToStep(EventsDialog owner, boolean animate, int stepIndex, boolean advance) {
		owner.goToStep(animate, stepIndex, advance);
	}

	static StepControl getStep(EventsDialog owner, int stepIndex) {
		return owner.getStep(stepIndex);
	}

	static Pair<Boolean, String> getStepResult(EventsDialog owner, int stepIndex) {
		return owner.validateStep(stepIndex);
	}

	/**
	 * The dialog's copy of an action's effect (same type, duration and easing), or null.
	 */
	private static Effect toEffect(EffectModel effect) {
		return effect == null ? null : new Effect(effect.getType(), effect.getDuration(), effect.getEasing());
	}
}
