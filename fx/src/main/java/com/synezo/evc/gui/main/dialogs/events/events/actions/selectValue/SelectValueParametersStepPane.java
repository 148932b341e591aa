/*
 * Builds the options step of the select-value action, where two radio buttons in one toggle group
 * choose between a fixed value and a calculated expression. In fixed mode a stack shows one of two
 * pages: a single-choice combo or a multi-choice check list. onApply picks the page from the
 * targets and fills it with the first target's values. In calculated mode the pane shows an
 * add-expression link, or a view link with a remove button, and the expression field holds the
 * result. The link handlers, validateData, getExpression and onApply all share that field.
 * saveExpression edits a copy through the application's command stack and replaces the field only
 * when the command reports OK. onRemove writes the mode and the resulting expression back into the
 * settings, joining multiple choices with commas, and setValueText splits them again.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.selectValue;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.Marker;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.DefaultActionValueType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.expressions.BlockExpressionOperation;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.animatable.StackContainer;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.plist.pchecklist.CheckItem;
import com.synezo.pcontrols.plist.pchecklist.CheckList;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class SelectValueParametersStepPane extends ActionPanelWithTooltip {

	private static final String ID = "com.synezo.evc.igu.dialogs.events.actionCompos.selectValue.SelectValueParametersStepComposite";

	//controls
	private ToggleGroup sourceToggleGroup;
	private RadioButtonControl fixedRadio;
	private RadioButtonControl calculatedRadio;
	private PComboBox<String> fixedValueCombo;
	private CheckList multiValueList;
	/**
	 * Holds two pages keyed by ValueOptionsType names; getExpression and setValueText compare its
	 * current page with the combo and the list to tell which mode is showing.
	 */
	private StackContainer valueOptionsSwitch;

	//expression controls
	private HBox expressionRow;
	private HBox addExpressionBox;
	private HBox viewExpressionBox;
	private LinkLabel addExpressionLink;
	private LinkLabel viewExpressionLink;
	private IconButton removeExpressionButton;

	//expression value
	private AbstractExpressionItem expression;

	public SelectValueParametersStepPane() {
		buildLayout();
		// Listeners are bound after buildLayout because they attach to controls that buildLayout
		// creates; the other order would touch null fields.
		bindListeners();
	}

	private void buildLayout() {
		VBox container = ComponentFactory.create(VBox.class);
		setMargin(container, new Insets(22, 22, 1, 22));
		container.setSpacing(10);
		container.setAlignment(Pos.CENTER_LEFT);

		PLabel actionLabel = ComponentFactory.create(PLabel.class);
		actionLabel.setText(Messages.getMessage("SelectValueElementPane.action"));

		HBox optionsRow = ComponentFactory.create(HBox.class);
		optionsRow.setAlignment(Pos.TOP_LEFT);
		optionsRow.setSpacing(15);

		container.getChildren().addAll(actionLabel, optionsRow);

		sourceToggleGroup = new ToggleGroup();

		fixedRadio = ComponentFactory.create(RadioButtonControl.class);
		fixedRadio.setText(Messages.getMessage("SelectValueElementPane.fixed"));
		optionsRow.getChildren().add(fixedRadio);

		// The controls are added in the order fixed radio, value controls, calculated radio,
		// expression links, so each option's controls follow its radio.
		buildValueOptions(optionsRow);

		calculatedRadio = ComponentFactory.create(RadioButtonControl.class);
		calculatedRadio.setText(Messages.getMessage("SelectValueElementPane.calculated"));
		optionsRow.getChildren().add(calculatedRadio);

		buildExpressionButtons(optionsRow);

		// One group makes the radios exclusive, and the group's listener switches which set of
		// controls is visible.
		sourceToggleGroup.getToggles().addAll(fixedRadio, calculatedRadio);

		getChildren().add(container);
	}

	private void buildValueOptions(HBox optionsRow) {
		valueOptionsSwitch = ComponentFactory.create(StackContainer.class);
		valueOptionsSwitch.addPage(ValueOptionsType.V_SINGLE.name(), createSingleValueControl());
		valueOptionsSwitch.addPage(ValueOptionsType.V_MULTI.name(), createMultiValueControl());

		optionsRow.getChildren().add(valueOptionsSwitch);

	}

	private Node createSingleValueControl() {
		fixedValueCombo = ComponentFactory.create(PComboBox.class);
		fixedValueCombo.setPrefWidth(175);
		return fixedValueCombo;
	}

	private Node createMultiValueControl() {
		multiValueList = ComponentFactory.create(CheckList.class);
		multiValueList.setPrefSize(175, 100);
		return multiValueList;
	}

	private void buildExpressionButtons(HBox optionsRow) {
		expressionRow = ComponentFactory.create(HBox.class);
		expressionRow.setAlignment(Pos.CENTER_LEFT);

		optionsRow.getChildren().add(expressionRow);

		/* Add expression button */
		addExpressionBox = ComponentFactory.create(HBox.class);
		addExpressionBox.setAlignment(Pos.CENTER_LEFT);

		addExpressionLink = ComponentFactory.create(LinkLabel.class);
		addExpressionLink.setText(Messages.getMessage("EventsPane.addExpression"));

		addExpressionBox.getChildren().add(addExpressionLink);

		/* View expression button and delete expression */
		viewExpressionBox = ComponentFactory.create(HBox.class);
		viewExpressionBox.setAlignment(Pos.CENTER_LEFT);
		viewExpressionBox.setSpacing(10);

		viewExpressionLink = ComponentFactory.create(LinkLabel.class);
		viewExpressionLink.setText(Messages.getMessage("EventsPane.viewExpression"));

		removeExpressionButton = ComponentFactory.create(IconButton.class);
		removeExpressionButton.setSize(IconButtonSize.SMALL);
		removeExpressionButton.addImageStyle(ImageResources.REMOVE_EXPRESSION_ICON.name());

		viewExpressionBox.getChildren().addAll(viewExpressionLink, removeExpressionButton);

		expressionRow.getChildren().addAll(addExpressionBox, viewExpressionBox);

		// Only the add link shows at first. The view link and remove button appear once an
		// expression has been saved or loaded.
		NodeThemes.setVisibleManaged(viewExpressionBox, false);
	}

	private void bindListeners() {
		sourceToggleGroup.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
			@Override
			public void changed(ObservableValue<? extends Toggle> observableValue, Toggle oldToggle, Toggle newToggle) {
				// When the selection is cleared, newToggle is null and equals returns false, so
				// the value controls hide and the expression row shows.
				NodeThemes.setVisibleManaged(valueOptionsSwitch, fixedRadio.equals(newToggle));
				NodeThemes.setVisibleManaged(expressionRow, !fixedRadio.equals(newToggle));
			}
		});

		//add expression event
		addExpressionLink.setOnMouseClicked((MouseEvent event) -> {
			// Opens the expression editor. The boxes swap to view mode only when the command
			// succeeds, so a cancelled edit leaves the add link in place.
			final ActionStatus status = saveExpression();
			if (status.isOK()) {
				NodeThemes.setVisibleManaged(addExpressionBox, false);
				NodeThemes.setVisibleManaged(viewExpressionBox, true);
				setHelpTooltip(viewExpressionLink, expression);
			}
		});

		//view expression event
		viewExpressionLink.setOnMouseClicked((MouseEvent event) -> {
			// Editing works on a copy, so a cancelled edit keeps the previous expression and its
			// tooltip.
			final ActionStatus status = saveExpression();
			if (status.isOK()) {
				setHelpTooltip(viewExpressionLink, expression);
			}
		});

		//remove expression event
		removeExpressionButton.setOnAction((ActionEvent event) -> {
			NodeThemes.setVisibleManaged(addExpressionBox, true);
			NodeThemes.setVisibleManaged(viewExpressionBox, false);
			// Clearing the field makes validateData fail in calculated mode until a new expression
			// is added.
			expression = null;
		});
	}

	/**
	 * In fixed mode a new constant text is built from the visible control. In calculated mode the
	 * stored expression is returned, which may be null.
	 */
	public AbstractExpressionItem getExpression() {
		if (fixedRadio.isSelected()) {
			if (valueOptionsSwitch.getCurrentPage().equals(multiValueList)) {
				//we need to join the comma separated list :(
				String value = "";
				// Checked labels "a" and "b" build "a,b,", and the trailing comma is then cut to
				// give "a,b". With nothing checked the value stays the empty string.
				for (CheckItem item : multiValueList.getSelectionModel().getSelectedItems()) {
					value += item.getText() + ",";
				}
				if (!value.isEmpty()) {
					value = value.substring(0, value.length() - 1);
				}
				return new ExpressionConstantText(null, value);
			} else {
				return new ExpressionConstantText(null, fixedValueCombo.getSelectionModel().getSelectedItem());
			}
		} else {
			return expression;
		}
	}

	/**
	 * The text must not be null. For example "a,b" checks the labels "a" and "b" in the list page.
	 * If neither page is current, nothing changes.
	 */
	public void setValueText(String text) {
		if (valueOptionsSwitch.getCurrentPage().equals(multiValueList)) {
			//the multiple values come as a comma separated list
			multiValueList.selectLabels(Arrays.asList(text.split(",")));
		} else if (valueOptionsSwitch.getCurrentPage().equals(fixedValueCombo)) {
			fixedValueCombo.getSelectionModel().select(text);
		}
	}

	private ActionStatus saveExpression() {
		// An existing expression is cloned so the editor never alters the stored one directly; an
		// EmptyValue is the starting point when none exists.
		AbstractExpressionItem itemToEdit = (expression == null) ? new EmptyValue(null) : expression.getClone();

		final BlockExpressionOperation parameters = new BlockExpressionOperation(itemToEdit);
		// The editor receives the expression and flags marking it as a non-condition that may be
		// edited.
		parameters.getSettings().put(ParameterKeyType.EXPRESSION.name(), itemToEdit);
		parameters.getSettings().put(ParameterKeyType.IS_CONDITION.name(), false);
		parameters.getSettings().put(ParameterKeyType.IS_EDITABLE.name(), true);

		// The operation runs through the application's command stack inside a CompoundCommand, and
		// its status decides whether the result is kept.
		final ActionStatus status = Application.instance.getCommandStack().execute(new CompoundCommand(parameters));

		if (status.isOK()) {
			// The edited expression is read back from the settings map under the same key it was
			// stored with.
			expression = parameters.getSettings().get(AbstractExpressionItem.class, ParameterKeyType.EXPRESSION.name());
		}
		return status;
	}

	@Override
	public Pair<Boolean, String> validateData(EventActionSettings settings) {
		//here we validate that value presence if pick calculated option
		if (calculatedRadio.isSelected() && expression == null) {
			return new Pair<>(false, Messages.getMessage("EventsDialog.errorExpression"));
		}

		return new Pair<>(true, "");
	}

	@Override
	public StepInfo getStepInfo() {
		return EventStepsEnum.SELECT_VALUE_OPTIONS;
	}

	@Override
	protected void onUpdate(EventActionSettings settings, boolean forceUpdate) {
		// Both defaults are written whatever the value of forceUpdate: simple mode with an empty
		// constant text.
		settings.setDefaultValueType(DefaultActionValueType.SIMPLE);
		settings.setValueExpression(new ExpressionConstantText(null, ""));
	}

	@Override
	public void onRemove(EventActionSettings settings) {
		// The mode comes only from fixedRadio, so a pane with neither radio selected reports
		// CALCULATED.
		settings.defaultValueType = (fixedRadio.isSelected()) ? DefaultActionValueType.SIMPLE : DefaultActionValueType.CALCULATED;
		settings.valueExpression = getExpression();
	}

	@Override
	public boolean isAvailable(Object sourceItem) {
		return true;
	}

	@Override
	public AnimationEnum.AnimationType getAnimationType() {
		return AnimationEnum.AnimationType.RESIZE;
	}

	@Override
	public void onApply(EventActionSettings settings) {
		// Choices are rebuilt only when there are targets, because updateForTargets reads the
		// first one.
		if (settings.sourceItems.size() > 0) {
			updateForTargets(settings.sourceItems);
		}

		final boolean isCalculated = (settings.defaultValueType == DefaultActionValueType.CALCULATED);

		// Both radios are set explicitly; the group's listener then shows the matching controls.
		fixedRadio.setSelected(!isCalculated);
		calculatedRadio.setSelected(isCalculated);

		if (settings.defaultValueType == DefaultActionValueType.SIMPLE) {
			// In SIMPLE mode valueExpression must be an ExpressionConstantText; its text goes into
			// whichever page updateForTargets made current.
			setValueText(((ExpressionConstantText) settings.valueExpression).getText());
		} else {
			// Any other mode adopts the stored expression and switches straight to the view link
			// and remove button.
			expression = settings.valueExpression;
			NodeThemes.setVisibleManaged(addExpressionBox, false);
			NodeThemes.setVisibleManaged(viewExpressionBox, true);
			setHelpTooltip(viewExpressionLink, expression);
		}
	}

	/**
	 * The list must not be empty, since the choices come from the first target only. If every
	 * target is an Marker a multi-select list is shown, otherwise a single combo. A first
	 * target that is not an SelectInput leaves the control with no choices.
	 */
	private void updateForTargets(List<ModelElement> targets) {
		//if values are comma separated, else they're single.
		if (allTargetsAllowMulti(targets)) {
			// The multi layout sets the pane's preferred height to 145 and the single-combo layout
			// to 70, so the pane's size follows the page shown.
			valueOptionsSwitch.showPage(ValueOptionsType.V_MULTI.name());
			final ModelElement source = targets.get(0);
			if (source instanceof SelectInput) {
				multiValueList.setLabels(((SelectInput) source).getValues());
			} else {
				multiValueList.setLabels(new ArrayList<String>());
			}
			setPrefHeight(145);
		} else {
			valueOptionsSwitch.showPage(ValueOptionsType.V_SINGLE.name());
			final ModelElement source = targets.get(0);
			if (source instanceof SelectInput) {
				fixedValueCombo.setItemList(((SelectInput) source).getValues());
			} else {
				fixedValueCombo.setItemList(new ArrayList<String>());
			}
			setPrefHeight(70);
		}
	}

	/**
	 * True only when every target is an Marker. An empty list gives true.
	 */
	private boolean allTargetsAllowMulti(List<ModelElement> targets) {
		for (ModelElement target : targets) {
			// The cast to Object lets the test compile even if Marker is deemed
			// incompatible with ModelElement.
			if (!((Object) target instanceof Marker)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isVisibleStep() {
		return true;
	}

	/**
	 * The constant names serve as the page keys of valueOptionsSwitch.
	 */
	private enum ValueOptionsType {
		V_SINGLE,
		V_MULTI
	}
}
