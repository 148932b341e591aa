/*
 * Provides the step pane in the event editor where a move action is configured, with one row for
 * the vertical (top) axis and one for the horizontal (left) axis. In each row a combo picks a
 * MoveActionValueType, and that choice decides which value node is shown: a spinner, an expression
 * box or a pin-margin pane. onApply loads an EventActionSettings into the controls, onRemove
 * writes them back, getTopValue and getLeftValue turn each row into an expression item, and
 * validateData rejects a calculated axis that has no expression. onEventTypeChanged sets the drag
 * flags and the pinsAllowed flag, which filterTypes, the combo listeners and onApply read to
 * narrow the options and to show or hide the effect pane. The top row maps to moveFrom and
 * yExpression, and the left row maps to moveTo and xExpression.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.move;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EffectPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.ActionItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.MoveActionValueType;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.evc.model.Position;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.expressions.BlockExpressionOperation;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.pcontrols.separator.PSeparator;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.effect.EffectEasing;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * The top and left halves are built and handled in parallel. MoveType selects which set of fields
 * a shared method works on: the nodes map, combo, spinner and expression for one axis.
 */
public class MoveParametersStepPane extends ActionPanelWithTooltip {

    private static final String ID = "com.synezo.evc.igu.dialogs.events.actionCompos.move.MoveParametersStepComposite";
    /**
     * Reset to true on each onApply, and set to false when any source item is an ActionItem.
     * filterTypes and onEventTypeChanged read it to drop or reset the PIN_ options.
     */
    private boolean pinsAllowed = true;
    /**
     * True only when the event type is ON_DRAG. It enables CURSOR_CURRENT, removes the pin options
     * and keeps the effect pane hidden.
     */
    private boolean dragging;
    /**
     * True for both ON_DRAG and ON_DRAG_END. It is what allows CURSOR_START to be offered.
     */
    private boolean dragEnded;
    /**
     * Effect pane used to set an effect for the movement.
     */
    private EffectPane conditionPane;
    /**
     * Maintain the element constraint to its parent.
     */
    private TypedCheckBox constraintParentBox;
    /**
     * Layout of the top section.
     */
    private HBox topRow;
    /**
     * Layout of the left section.
     */
    private HBox leftRow;
    /**
     * Combo to select the operation for top side.
     */
    private PComboBox<MoveActionValueType> topCombo;
    /**
     * Combo to select the operation for left side.
     */
    private PComboBox<MoveActionValueType> leftCombo;
    /**
     * Spinner to establish fixed top margin.
     */
    private PXSpinner topSpinner;
    /**
     * Spinner to establish fixed left margin.
     */
    private PXSpinner leftSpinner;
    /**
     * Value node shown for each option of the top combo.
     */
    private HashMap<MoveActionValueType, Node> topNodes = new HashMap<>();
    /**
     * Value node shown for each option of the left combo.
     */
    private HashMap<MoveActionValueType, Node> leftNodes = new HashMap<>();
    /**
     * Link to add an expression.
     */
    private LinkLabel addTopExpressionLink;
    /**
     * Link to add a expression element.
     */
    private LinkLabel addLeftExpressionLink;
    /**
     * Link to view an expression.
     */
    private LinkLabel viewTopExpressionLink;
    /**
     * Link to view an expression.
     */
    private LinkLabel viewLeftExpressionLink;
    /**
     * Layout to show the add expression link.
     */
    private HBox topAddRow;
    /**
     * Layout to show the view/remove expression links.
     */
    private HBox topViewRow;
    /**
     * Layout to show the add expression link.
     */
    private HBox leftAddRow;
    /**
     * Layout to show the view/remove expression links.
     */
    private HBox leftViewRow;
    /**
     * TOP edit field to set a margin to the pin.
     */
    private PXSpinner topPinSpinner;
    /**
     * LEFT edit field to set a margin to the pin.
     */
    private PXSpinner leftPinSpinner;
    /**
     * Button to remove the TOP expression.
     */
    private IconButton topRemoveButton;
    /**
     * Button to remove the LEFT expression.
     */
    private IconButton leftRemoveButton;
    /**
     * Top expression parameter.
     */
    private AbstractExpressionItem topExpression;
    /**
     * Left expression parameter.
     */
    private AbstractExpressionItem leftExpression;
    /**
     * List of selected items of the beginning of the step.
     */
    private List<ModelElement> selectedItems;
    /**
     * Indicate if when the page is being shown, expressions should be always reinitialized.
     */
    private boolean refreshPending;

    /**
     * The layout must be built first, because bindListeners attaches to topCombo and leftCombo,
     * which exist only after buildLayout has run.
     */
    public MoveParametersStepPane() {
        buildLayout();
        bindListeners();
    }

    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.MOVE_OPTIONS;
    }

    @Override
    public boolean isAvailable(Object parameters) {
        return true;
    }

    @Override
    public boolean isVisibleStep() {
        return true;
    }

    @Override
    public AnimationEnum.AnimationType getAnimationType() {
        return AnimationEnum.AnimationType.RESIZE;
    }

    /**
     * Build the graphic interface.
     */
    private void buildLayout() {
        VBox mainLayout = ComponentFactory.create(VBox.class);
        setMargin(mainLayout, new Insets(22d, 22d, 1d, 22d));
        mainLayout.setSpacing(15d);
        getChildren().add(mainLayout);

        HBox rowsLayout = ComponentFactory.create(HBox.class);
        rowsLayout.setSpacing(20d);
        // The left section is added before the top section, so the row reads left axis, top axis,
        // then the effect pane.
        buildLeftSection(rowsLayout);
        buildTopSection(rowsLayout);

        conditionPane = ComponentFactory.create(EffectPane.class);
        // The effect pane starts inactive. Its visibility is later switched by the combo
        // listeners, onApply and onEventTypeChanged.
        conditionPane.setActive(false);
        rowsLayout.getChildren().add(conditionPane);

        constraintParentBox = ComponentFactory.create(TypedCheckBox.class);
        VBox.setMargin(constraintParentBox, new Insets(0, 0, 0, -2));
        constraintParentBox.setText(Messages.getMessage("MoveElementPane.constraintParent"));

        mainLayout.getChildren().addAll(rowsLayout, constraintParentBox);
    }

    /**
     * Build the top section of the pane.
     *
     * @param parent Container parent.
     */
    private void buildTopSection(HBox parent) {
        topRow = ComponentFactory.create(HBox.class);
        topRow.setSpacing(10d);
        topRow.setAlignment(Pos.CENTER_LEFT);
        parent.getChildren().add(topRow);

        VBox actionLayout = ComponentFactory.create(VBox.class);
        actionLayout.setSpacing(10d);
        PLabel label = ComponentFactory.create(PLabel.class);
        label.setText(Messages.getMessage("MoveElementPane.top"));

        // The combo first holds every enum value. onEventTypeChanged later replaces the items with
        // the filtered list.
        topCombo = ComponentFactory.create(PComboBox.class);
        topCombo.setPrefWidth(145d);
        topCombo.setItems(FXCollections.observableArrayList(MoveActionValueType.values()));
        // Index -1 leaves nothing selected, so the value stays null until onApply selects one;
        // both value listeners ignore null.
        topCombo.getSelectionModel().select(-1);
        topCombo.setConverter(new StringConverter<MoveActionValueType>() {
            @Override
            public String toString(MoveActionValueType object) {
                // A null item shows as an empty string. Every other item is looked up as
                // "MoveElementPane." plus its name, except that the begin and end pins use
                // vertical wording, so PIN_END resolves to "MoveElementPane.pin_bottom".
                String str = "";
                if (object != null) {
                    String key = object.toString();
                    if (object.equals(MoveActionValueType.PIN_BEGINNING)) {
                        key = "pin_top";
                    } else if (object.equals(MoveActionValueType.PIN_END)) {
                        key = "pin_bottom";
                    }
                    str = Messages.getMessage("MoveElementPane." + key);
                }
                return str;
            }

            @Override
            public MoveActionValueType fromString(String string) {
                // The typed text is ignored. The value comes from the combo's selected index
                // applied to MoveActionValueType.values().
                return MoveActionValueType.values()[topCombo.getSelectionModel().getSelectedIndex()];
            }
        });

        HBox valueLayout = ComponentFactory.create(HBox.class);
        valueLayout.setAlignment(Pos.BOTTOM_LEFT);

        // The spinner, expression box and pin pane all sit in one HBox. showValueNode keeps only
        // the node for the current type visible.
        topSpinner = (PXSpinner) createSpinner();
        Node expressionNode = createTopExpressionBox();
        Pair<Node, PXSpinner> pinMarginNode = createPinMarginPane();
        topPinSpinner = pinMarginNode.getSecond();
        valueLayout.getChildren().addAll(topSpinner, expressionNode, pinMarginNode.getFirst());

        // The three no-move and cursor types each get their own blank Region, which is never added
        // to valueLayout, so choosing one of them leaves the value area empty. OFFSET and FIXED
        // share topSpinner, and all three pin types share one margin pane.
        topNodes.put(MoveActionValueType.NO_MOVE, createEmptyNode());
        topNodes.put(MoveActionValueType.CURSOR_CURRENT, createEmptyNode());
        topNodes.put(MoveActionValueType.CURSOR_START, createEmptyNode());
        topNodes.put(MoveActionValueType.OFFSET, topSpinner);
        topNodes.put(MoveActionValueType.FIXED, topSpinner);
        topNodes.put(MoveActionValueType.CALCULATED, expressionNode);
        topNodes.put(MoveActionValueType.PIN_BEGINNING, pinMarginNode.getFirst());
        topNodes.put(MoveActionValueType.PIN_CENTER, pinMarginNode.getFirst());
        topNodes.put(MoveActionValueType.PIN_END, pinMarginNode.getFirst());

        actionLayout.getChildren().addAll(label, topCombo);
        topRow.getChildren().addAll(actionLayout, valueLayout);

        // Each section appends its own separator, so a separator follows the top section too, just
        // before the effect pane.
        PSeparator separator = ComponentFactory.create(PSeparator.class);
        separator.setOrientation(Orientation.VERTICAL);
        separator.setPrefHeight(50d);
        parent.getChildren().add(separator);
    }

    /**
     * Build the left section of the pane.
     *
     * @param parent Container parent.
     */
    private void buildLeftSection(HBox parent) {
        leftRow = ComponentFactory.create(HBox.class);
        leftRow.setSpacing(10d);
        leftRow.setAlignment(Pos.CENTER_LEFT);
        parent.getChildren().add(leftRow);

        VBox actionLayout = ComponentFactory.create(VBox.class);
        actionLayout.setSpacing(10d);
        PLabel label = ComponentFactory.create(PLabel.class);
        label.setText(Messages.getMessage("MoveElementPane.left"));

        // This mirrors topCombo. Only the label keys differ: the begin and end pins read as left
        // and right here.
        leftCombo = ComponentFactory.create(PComboBox.class);
        leftCombo.setPrefWidth(145d);
        leftCombo.setItems(FXCollections.observableArrayList(MoveActionValueType.values()));
        leftCombo.getSelectionModel().select(-1);
        leftCombo.setConverter(new StringConverter<MoveActionValueType>() {
            @Override
            public String toString(MoveActionValueType object) {
                String str = "";
                if (object != null) {
                    String key = object.toString();
                    if (object.equals(MoveActionValueType.PIN_BEGINNING)) {
                        key = "pin_left";
                    } else if (object.equals(MoveActionValueType.PIN_END)) {
                        key = "pin_right";
                    }
                    str = Messages.getMessage("MoveElementPane." + key);
                }
                return str;
            }

            @Override
            public MoveActionValueType fromString(String string) {
                return MoveActionValueType.values()[leftCombo.getSelectionModel().getSelectedIndex()];
            }
        });

        HBox valueLayout = ComponentFactory.create(HBox.class);
        valueLayout.setAlignment(Pos.BOTTOM_LEFT);

        // This has the same node layout and type-to-node mapping as the top section, but bound to
        // the left-side fields, which getLeftValue and onApply read.
        leftSpinner = (PXSpinner) createSpinner();
        Node expressionNode = createLeftExpressionBox();
        Pair<Node, PXSpinner> pinMarginNode = createPinMarginPane();
        leftPinSpinner = pinMarginNode.getSecond();
        valueLayout.getChildren().addAll(leftSpinner, expressionNode, pinMarginNode.getFirst());

        leftNodes.put(MoveActionValueType.NO_MOVE, createEmptyNode());
        leftNodes.put(MoveActionValueType.CURSOR_CURRENT, createEmptyNode());
        leftNodes.put(MoveActionValueType.CURSOR_START, createEmptyNode());
        leftNodes.put(MoveActionValueType.OFFSET, leftSpinner);
        leftNodes.put(MoveActionValueType.FIXED, leftSpinner);
        leftNodes.put(MoveActionValueType.CALCULATED, expressionNode);
        leftNodes.put(MoveActionValueType.PIN_BEGINNING, pinMarginNode.getFirst());
        leftNodes.put(MoveActionValueType.PIN_CENTER, pinMarginNode.getFirst());
        leftNodes.put(MoveActionValueType.PIN_END, pinMarginNode.getFirst());

        actionLayout.getChildren().addAll(label, leftCombo);
        leftRow.getChildren().addAll(actionLayout, valueLayout);

        PSeparator separator = ComponentFactory.create(PSeparator.class);
        separator.setOrientation(Orientation.VERTICAL);
        separator.setPrefHeight(50d);
        parent.getChildren().add(separator);
    }

    /**
     * Filter the list of selectable elements depending on the event type.
     *
     * @return Filter list.
     */
    private List<MoveActionValueType> filterTypes(MoveActionValueType[] values, boolean isLeftSide) {
        // The rules, traced by event type. For ON_DRAG, both cursor types are kept and every pin
        // type is dropped. For ON_DRAG_END, CURSOR_CURRENT is dropped and CURSOR_START is kept.
        // For any other event, both cursor types are dropped. Enum order is kept for whatever
        // survives.
        List<MoveActionValueType> types = new ArrayList<>();
        for (MoveActionValueType type : values) {
            if (!dragging && type.equals(MoveActionValueType.CURSOR_CURRENT)) {
                continue;
            }
            if (!(dragging || dragEnded) && type.equals(MoveActionValueType.CURSOR_START)) {
                continue;
            }
            if (dragging) {
                if (type.equals(MoveActionValueType.PIN_BEGINNING)) {
                    continue;
                }
                if (type.equals(MoveActionValueType.PIN_CENTER)) {
                    continue;
                }
                if (type.equals(MoveActionValueType.PIN_END)) {
                    continue;
                }
            }

            // Pins are matched by a lowercase name containing "pin", so every PIN_ value is
            // removed when the selection holds an ActionItem, without listing them one by one.
            String str = type.toString().toLowerCase();
            if (str.contains("pin") && !pinsAllowed) {
                continue;
            }
            types.add(type);
        }
        return types;
    }

    /**
     * Create the empty node when no editing fields are in use.
     */
    private Node createEmptyNode() {
        // Each call returns a fresh Region, so no two map entries share a blank node.
        return ComponentFactory.create(Region.class);
    }

    /**
     * Create the spinner for the top/left of the pane.
     */
    private Node createSpinner() {
        PXSpinner spinner = ComponentFactory.create(PXSpinner.class);
        // The negative minimum of -1e7 allows offsets and positions to the left of or above the
        // origin. No maximum is set here.
        spinner.setMinimum(-1e7);
        spinner.setPrefWidth(65d);
        spinner.setIntValue(0);
        return spinner;
    }

    /**
     * Create the pin margin adjustment pane.
     */
    private Pair<Node, PXSpinner> createPinMarginPane() {
        // Returns the container, which goes into the layout and the nodes map, together with its
        // spinner, which getTopValue and getLeftValue read directly.
        VBox layout = ComponentFactory.create(VBox.class);
        layout.setAlignment(Pos.CENTER_LEFT);
        layout.setSpacing(10d);

        PLabel label = ComponentFactory.create(PLabel.class);
        label.setText(Messages.getMessage("MoveElementPane.pinMargin"));

        PXSpinner spinner = ComponentFactory.create(PXSpinner.class);
        spinner.setMinimum(-1e7);
        spinner.setPrefWidth(65d);
        spinner.setIntValue(0);
        layout.getChildren().addAll(label, spinner);
        return new Pair<Node, PXSpinner>(layout, spinner);
    }

    /**
     * Create the expression box to link/edit an expression.
     */
    private Node createTopExpressionBox() {
        // The label is left without text. addRemoveRow holds two alternative rows, the add link
        // and the view-plus-remove row, and the view row starts hidden because no expression
        // exists yet.
        VBox layout = ComponentFactory.create(VBox.class);
        layout.setAlignment(Pos.CENTER_LEFT);
        layout.setSpacing(10d);

        PLabel label = ComponentFactory.create(PLabel.class);
        HBox addRemoveRow = ComponentFactory.create(HBox.class);
        layout.getChildren().addAll(label, addRemoveRow);

        topAddRow = ComponentFactory.create(HBox.class);
        topAddRow.setAlignment(Pos.CENTER_LEFT);
        addTopExpressionLink = ComponentFactory.create(LinkLabel.class);
        addTopExpressionLink.setText(Messages.getMessage("EventsPane.addExpression"));
        topAddRow.getChildren().add(addTopExpressionLink);

        topViewRow = ComponentFactory.create(HBox.class);
        topViewRow.setAlignment(Pos.CENTER_LEFT);
        topViewRow.setSpacing(10d);
        viewTopExpressionLink = ComponentFactory.create(LinkLabel.class);
        viewTopExpressionLink.setText(Messages.getMessage("EventsPane.viewExpression"));
        topRemoveButton = ComponentFactory.create(IconButton.class);
        topRemoveButton.setSize(IconButtonSize.SMALL);
        topRemoveButton.addImageStyle(ImageResources.REMOVE_EXPRESSION_ICON.name());
        topViewRow.getChildren().addAll(viewTopExpressionLink, topRemoveButton);

        addRemoveRow.getChildren().addAll(topAddRow, topViewRow);
        NodeThemes.setVisibleManaged(topViewRow, false);

        // Only a successful edit swaps the add row for the view row and sets the tooltip. A
        // cancelled or failed edit leaves topExpression and the rows untouched.
        addTopExpressionLink.setOnMouseClicked(event -> {
            ActionStatus status = editExpression(MoveType.TOP);
            if (status.isOK()) {
                showValueNode(MoveType.TOP, MoveActionValueType.CALCULATED);
                NodeThemes.setVisibleManaged(topAddRow, false);
                NodeThemes.setVisibleManaged(topViewRow, true);
                setHelpTooltip(viewTopExpressionLink, topExpression);
            }
        });

        // editExpression edits a clone, so the stored expression is replaced only when the edit
        // returns OK.
        viewTopExpressionLink.setOnMouseClicked(event -> {
            ActionStatus status = editExpression(MoveType.TOP);
            if (status.isOK()) {
                setHelpTooltip(viewTopExpressionLink, topExpression);
            }
        });

        // Clearing the expression restores the add row. Until a new expression is added,
        // validateData rejects a CALCULATED top axis.
        topRemoveButton.setOnAction(event -> {
            NodeThemes.setVisibleManaged(topAddRow, true);
            NodeThemes.setVisibleManaged(topViewRow, false);
            topExpression = null;
        });

        return layout;
    }

    /**
     * Builds the same add, view and remove structure as the top box, but bound to leftExpression,
     * leftAddRow, leftViewRow and MoveType.LEFT.
     */
    private Node createLeftExpressionBox() {
        VBox layout = ComponentFactory.create(VBox.class);
        layout.setAlignment(Pos.CENTER_LEFT);
        layout.setSpacing(10d);

        PLabel label = ComponentFactory.create(PLabel.class);
        HBox addRemoveRow = ComponentFactory.create(HBox.class);
        layout.getChildren().addAll(label, addRemoveRow);

        leftAddRow = ComponentFactory.create(HBox.class);
        leftAddRow.setAlignment(Pos.CENTER_LEFT);
        addLeftExpressionLink = ComponentFactory.create(LinkLabel.class);
        addLeftExpressionLink.setText(Messages.getMessage("EventsPane.addExpression"));
        leftAddRow.getChildren().add(addLeftExpressionLink);

        leftViewRow = ComponentFactory.create(HBox.class);
        leftViewRow.setAlignment(Pos.CENTER_LEFT);
        leftViewRow.setSpacing(10d);
        viewLeftExpressionLink = ComponentFactory.create(LinkLabel.class);
        viewLeftExpressionLink.setText(Messages.getMessage("EventsPane.viewExpression"));
        leftRemoveButton = ComponentFactory.create(IconButton.class);
        leftRemoveButton.setSize(IconButtonSize.SMALL);
        leftRemoveButton.addImageStyle(ImageResources.REMOVE_EXPRESSION_ICON.name());
        leftViewRow.getChildren().addAll(viewLeftExpressionLink, leftRemoveButton);

        addRemoveRow.getChildren().addAll(leftAddRow, leftViewRow);
        NodeThemes.setVisibleManaged(leftViewRow, false);

        addLeftExpressionLink.setOnMouseClicked(event -> {
            ActionStatus status = editExpression(MoveType.LEFT);
            if (status.isOK()) {
                showValueNode(MoveType.LEFT, MoveActionValueType.CALCULATED);
                NodeThemes.setVisibleManaged(leftAddRow, false);
                NodeThemes.setVisibleManaged(leftViewRow, true);
                setHelpTooltip(viewLeftExpressionLink, leftExpression);
            }
        });

        viewLeftExpressionLink.setOnMouseClicked(event -> {
            ActionStatus status = editExpression(MoveType.LEFT);
            if (status.isOK()) {
                setHelpTooltip(viewLeftExpressionLink, leftExpression);
            }
        });

        leftRemoveButton.setOnAction(event -> {
            NodeThemes.setVisibleManaged(leftAddRow, true);
            NodeThemes.setVisibleManaged(leftViewRow, false);
            leftExpression = null;
        });

        return layout;
    }

    /**
     * Show expression/value node of the row move type.
     *
     * @param type TOP or LEFT.
     * @param value Value whose node is shown, the others will be hidden.
     */
    private void showValueNode(MoveType type, MoveActionValueType value) {
        // Every mapped node is hidden first, and then the selected one is shown. The order matters
        // because several keys share a node. For example, selecting FIXED hides topSpinner through
        // both its OFFSET and FIXED entries, then shows it again. Reversing the steps would leave
        // it hidden.
        HashMap<MoveActionValueType, Node> values = type.equals(MoveType.TOP) ? topNodes : leftNodes;
        Iterator<MoveActionValueType> it = values.keySet().iterator();
        while (it.hasNext()) {
            MoveActionValueType node = it.next();
            NodeThemes.setVisibleManaged(values.get(node), false);
        }

        NodeThemes.setVisibleManaged(values.get(value), true);
    }

    /**
     * Bind listeners.
     */
    private void bindListeners() {
        // For FIXED, the spinner is prefilled from getCursorPosition: the single selected
        // element's y, the current spinner value for several elements, or 0. Both listeners set
        // the same effect pane's visibility, so whichever combo changed last wins. Top set to
        // CURSOR_CURRENT hides the pane, and left then set to FIXED shows it again.
        topCombo.valueProperty().addListener((ObservableValue<? extends MoveActionValueType> observable, MoveActionValueType oldValue, MoveActionValueType newValue) -> {
            if (newValue != null) {
                showValueNode(MoveType.TOP, newValue);
                if (topCombo.getValue().equals(MoveActionValueType.FIXED)) {
                    topSpinner.setValueIfNotNull(getCursorPosition(MoveType.TOP));
                }

                boolean show = true;
                if (topCombo.getValue().equals(MoveActionValueType.CURSOR_CURRENT) || dragging) {
                    show = false;
                }
                NodeThemes.setVisibleManaged(conditionPane, show);
            }
        });

        leftCombo.valueProperty().addListener((ObservableValue<? extends MoveActionValueType> observable, MoveActionValueType oldValue, MoveActionValueType newValue) -> {
            if (newValue != null) {
                showValueNode(MoveType.LEFT, newValue);
                if (leftCombo.getValue().equals(MoveActionValueType.FIXED)) {
                    leftSpinner.setValueIfNotNull(getCursorPosition(MoveType.LEFT));
                }

                boolean show = true;
                if (leftCombo.getValue().equals(MoveActionValueType.CURSOR_CURRENT) || dragging) {
                    show = false;
                }
                NodeThemes.setVisibleManaged(conditionPane, show);
            }
        });
    }

    /**
     * Edit a given expression.
     *
     * @param type Type of expression to edit TOP/LEFT.
     */
    private ActionStatus editExpression(MoveType type) {
        // Works on a clone, or on a new EmptyValue when there is no expression yet, so the stored
        // expression is not changed by an edit that does not succeed.
        AbstractExpressionItem expressionItem = type.equals(MoveType.TOP) ? topExpression : leftExpression;
        if (expressionItem == null) {
            expressionItem = new EmptyValue(null);
        } else {
            expressionItem = expressionItem.getClone();
        }

        BlockExpressionOperation parameters = new BlockExpressionOperation(expressionItem);
        // The EXPRESSION entry carries the expression into the operation. When the status is OK,
        // the result is read back from that same key.
        parameters.getSettings().put(ParameterKeyType.EXPRESSION.name(), expressionItem);
        parameters.getSettings().put(ParameterKeyType.IS_CONDITION.name(), false);
        parameters.getSettings().put(ParameterKeyType.IS_EDITABLE.name(), true);

        CompoundCommand command = new CompoundCommand(parameters);
        // The edit runs as a CompoundCommand on the application's shared command stack. Its
        // returned status decides whether the result is kept.
        ActionStatus status = Application.instance.getCommandStack().execute(command);
        if (status.isOK()) {
            if (type.equals(MoveType.TOP)) {
                topExpression = parameters.getSettings().get(AbstractExpressionItem.class, ParameterKeyType.EXPRESSION.name());
            } else {
                leftExpression = parameters.getSettings().get(AbstractExpressionItem.class, ParameterKeyType.EXPRESSION.name());
            }
        }
        return status;
    }

    /**
     * Select cursor current option in both comboboxes.
     */
    public void selectCursorCurrent() {
        // Selecting through the selection model fires both value listeners. Each listener hides
        // the effect pane, because the value is CURSOR_CURRENT.
        topCombo.getSelectionModel().select(MoveActionValueType.CURSOR_CURRENT);
        leftCombo.getSelectionModel().select(MoveActionValueType.CURSOR_CURRENT);
    }

    /**
     * Check whether a given element is movable or not.
     *
     * @param item ModelElement to check.
     * @return True if the element is movable.
     */
    private boolean isMovable(ModelElement item) {
        // An element counts as movable only when it is an AbstractStyledComponent whose style has
        // a positioning style reporting movable. Any other element gives false.
        boolean movable = false;
        if (item instanceof AbstractStyledComponent && ((AbstractStyledComponent) item).getStyle().getPositioningStyle() != null) {
            movable = ((AbstractStyledComponent) item).getStyle().getPositioningStyle().isMovable();
        }
        return movable;
    }

    /**
     * Get value for the top margin.
     *
     * @return Expression item with the results of the restrictions.
     */
    public AbstractExpressionItem getTopValue() {
        // A disabled row, meaning the element is not movable, yields an empty text constant. FIXED
        // and OFFSET give the spinner value as text, so 12.0 becomes "12.0". Pins give the
        // pin-margin value. CALCULATED returns the stored expression itself. NO_MOVE, the cursor
        // types and no selection all fall through to empty text.
        if (topRow.isDisabled()) {
            return new ExpressionConstantText(null, "");
        }

        if (topCombo.getValue() == MoveActionValueType.FIXED || topCombo.getValue() == MoveActionValueType.OFFSET) {
            return new ExpressionConstantText(null, String.valueOf(topSpinner.getValue()));
        }

        if (topCombo.getValue() == MoveActionValueType.PIN_BEGINNING || topCombo.getValue() == MoveActionValueType.PIN_CENTER || topCombo.getValue() == MoveActionValueType.PIN_END) {
            return new ExpressionConstantText(null, String.valueOf(topPinSpinner.getValue()));
        }

        if (topCombo.getValue() == MoveActionValueType.CALCULATED) {
            return topExpression;
        }

        return new ExpressionConstantText(null, "");
    }

    /**
     * Get value for the left margin.
     *
     * @return Expression item with the results of the restrictions.
     */
    public AbstractExpressionItem getLeftValue() {
        // Mirrors getTopValue using leftRow, leftCombo, leftSpinner, leftPinSpinner and
        // leftExpression.
        if (leftRow.isDisabled()) {
            return new ExpressionConstantText(null, "");
        }

        if (leftCombo.getValue() == MoveActionValueType.FIXED || leftCombo.getValue() == MoveActionValueType.OFFSET) {
            return new ExpressionConstantText(null, String.valueOf(leftSpinner.getValue()));
        }

        if (leftCombo.getValue() == MoveActionValueType.PIN_BEGINNING || leftCombo.getValue() == MoveActionValueType.PIN_CENTER || leftCombo.getValue() == MoveActionValueType.PIN_END) {
            return new ExpressionConstantText(null, String.valueOf(leftPinSpinner.getValue()));
        }

        if (leftCombo.getValue() == MoveActionValueType.CALCULATED) {
            return leftExpression;
        }

        return new ExpressionConstantText(null, "");
    }

    @Override
    public Pair<Boolean, String> validateData(EventActionSettings settings) {
        // The only rule checked is that a CALCULATED axis needs an expression. Top is checked
        // before left, so when both fail, the error comes from the top check.
        if (topCombo.getValue() == MoveActionValueType.CALCULATED && topExpression == null) {
            return new Pair(false, Messages.getMessage("EventsDialog.errorExpression"));
        }
        if (leftCombo.getValue() == MoveActionValueType.CALCULATED && leftExpression == null) {
            return new Pair(false, Messages.getMessage("EventsDialog.errorExpression"));
        }
        return new Pair(true, "");
    }

    @Override
    protected void onUpdate(EventActionSettings settings, boolean isUpdate) {
        // Resets the settings to defaults: unlocked, FIXED on both axes, and an Effect of type
        // NONE with easing NONE.
        settings.setLocked(false);
        settings.setMoveFrom(MoveActionValueType.FIXED);
        settings.setMoveTo(MoveActionValueType.FIXED);
        settings.setEffect(new Effect(EffectType.NONE, 500l, EffectEasing.NONE));
    }

    /**
     * Fill default move parameters if the move is not going to change the position.
     */
    private void fillDefaultValues(EventActionSettings actionSettings) {
        // With exactly one source item, its position is used. With none, or with several items and
        // no expression set, both coordinates stay at 0.0.
        Position p = new Position(0.0, 0.0);
        if (actionSettings.sourceItems.size() == 1) {
            // The single source item must be a ModelElement, or the cast fails.
            ModelElement element = actionSettings.sourceItems.get(0);
            p = new Position(((AbstractStyledComponent) element).getPosition());
        }

        // With several source items, existing settings are kept if either expression is already
        // present. Only when both are null does the default 0.0 get written.
        if (actionSettings.sourceItems.size() > 1) {
            // Several elements: keep the settings if any expression is already set
            if (actionSettings.yExpression != null) {
                return;
            }
            if (actionSettings.xExpression != null) {
                return;
            }
        }

        // Only FIXED axes receive the position. For a single element at (30, 40) with both axes
        // FIXED, yExpression becomes "40.0" and xExpression becomes "30.0". Other axes keep their
        // expressions.
        if (actionSettings.moveFrom.equals(MoveActionValueType.FIXED)) {
            actionSettings.yExpression = new ExpressionConstantText(null, Double.toString(p.y));
        }

        if (actionSettings.moveTo.equals(MoveActionValueType.FIXED)) {
            actionSettings.xExpression = new ExpressionConstantText(null, Double.toString(p.x));
        }
    }

    /**
     * Get the position depending on the move type and the selected items.
     *
     * @return The selectable position.
     */
    private double getCursorPosition(MoveType type) {
        // When there is no selection yet, or the list is empty, the result is 0. With several
        // selected items, the current spinner value is returned, so choosing FIXED keeps what is
        // already typed instead of jumping to one element's position.
        Position p = new Position(0.0, 0.0);
        if (selectedItems != null && selectedItems.size() == 1) {
            ModelElement element = selectedItems.get(0);
            p = new Position(((AbstractStyledComponent) element).getPosition());
        } else if (selectedItems != null && selectedItems.size() > 1) {
            if (type.equals(MoveType.TOP)) {
                p.y = topSpinner.getValue();
            } else {
                p.x = leftSpinner.getValue();
            }
        }
        return type.equals(MoveType.TOP) ? p.y : p.x;
    }

    @Override
    public void onRemove(EventActionSettings actionSettings) {
        // The top row becomes moveFrom and yExpression, and the left row becomes moveTo and
        // xExpression. This is the inverse of the mapping onApply reads.
        actionSettings.locked = constraintParentBox.isSelected();
        actionSettings.moveFrom = topCombo.getValue();
        actionSettings.moveTo = leftCombo.getValue();
        actionSettings.yExpression = getTopValue();
        actionSettings.xExpression = getLeftValue();
        actionSettings.effect = conditionPane.getSelectedEffect();

        // A null selectedItems means onApply has not run yet, so the values written here come from
        // untouched controls. The flag makes the next onApply recompute the defaults.
        if (selectedItems == null) {
            refreshPending = true;
        }
    }

    @Override
    protected void onApply(EventActionSettings actionSettings) {
        // Defaults are refilled when a refresh is pending, when either expression is missing, or
        // when sameElements returns false for the previously applied items and the current source
        // items.
        if (refreshPending || actionSettings.yExpression == null || actionSettings.xExpression == null ||
                (selectedItems != null && !(sameElements(selectedItems, actionSettings.sourceItems)))) {
            fillDefaultValues(actionSettings);
            refreshPending = false;
        }

        // This takes a copy, so the next sameElements check compares against the items as they
        // were at this apply, not against a list the settings may later change.
        selectedItems = new ArrayList(actionSettings.sourceItems);
        // Enabled state follows the first source item only. An empty source list leaves the
        // previous enabled state as it was.
        if (actionSettings.sourceItems.size() >= 1) {
            ModelElement element = actionSettings.sourceItems.get(0);
            updateEnabledState(element);
        }

        // pinsAllowed must be settled before onEventTypeChanged, because the filtering and the pin
        // reset there read it.
        this.pinsAllowed = true;
        for (ModelElement item : this.selectedItems) {
            if (item instanceof ActionItem) {
                pinsAllowed = false;
            }
        }
        // This may rewrite moveFrom and moveTo to NO_MOVE, which is why the combos are selected
        // from the settings only afterwards.
        onEventTypeChanged(actionSettings);

        constraintParentBox.setSelected(actionSettings.locked);
        // Selecting fires the value listeners, which for FIXED prefill the spinner from the cursor
        // position. The switches below run afterwards and overwrite that with the stored value.
        topCombo.getSelectionModel().select(actionSettings.moveFrom);
        leftCombo.getSelectionModel().select(actionSettings.moveTo);

        boolean show = true;
        switch (actionSettings.moveFrom) {
            case FIXED:
            case OFFSET:
                // The stored text is parsed as a number. Text that does not parse, such as the ""
                // that getTopValue writes for a disabled row, resets the spinner to 0.
                ExpressionConstant c = (ExpressionConstant) actionSettings.yExpression;
                try {
                    topSpinner.setValueIfNotNull(Double.parseDouble(c.getValue()));
                } catch (NumberFormatException ex) {
                    topSpinner.setIntValue(0);
                }
                break;

            // Following the cursor takes no effect, so the effect pane is hidden at the end of the
            // method.
            case CURSOR_CURRENT:
                show = false;
                break;

            // The stored expression is adopted, and the view row replaces the add row, as after a
            // successful add.
            case CALCULATED:
                topExpression = actionSettings.yExpression;
                NodeThemes.setVisibleManaged(topAddRow, false);
                NodeThemes.setVisibleManaged(topViewRow, true);
                setHelpTooltip(viewTopExpressionLink, topExpression);
                break;

            case PIN_CENTER:
            case PIN_BEGINNING:
            case PIN_END:
                ExpressionConstant cons = (ExpressionConstant) actionSettings.yExpression;
                try {
                    topPinSpinner.setValueIfNotNull(Double.parseDouble(cons.getValue()));
                } catch (NumberFormatException ex) {
                    topPinSpinner.setIntValue(0);
                }
                break;
            default:
                break;
        }

        // Same handling as the top switch, applied to moveTo, xExpression and the left-side
        // controls.
        switch (actionSettings.moveTo) {
            case FIXED:
            case OFFSET:
                ExpressionConstant c = (ExpressionConstant) actionSettings.xExpression;
                try {
                    leftSpinner.setValueIfNotNull(Double.parseDouble(c.getValue()));
                } catch (NumberFormatException ex) {
                    leftSpinner.setIntValue(0);
                }
                break;

            case CURSOR_CURRENT:
                show = false;
                break;

            case CALCULATED:
                leftExpression = actionSettings.xExpression;
                NodeThemes.setVisibleManaged(leftAddRow, false);
                NodeThemes.setVisibleManaged(leftViewRow, true);
                setHelpTooltip(viewLeftExpressionLink, leftExpression);
                break;

            case PIN_CENTER:
            case PIN_BEGINNING:
            case PIN_END:
                ExpressionConstant cons = (ExpressionConstant) actionSettings.xExpression;
                try {
                    leftPinSpinner.setValueIfNotNull(Double.parseDouble(cons.getValue()));
                } catch (NumberFormatException ex) {
                    leftPinSpinner.setIntValue(0);
                }
                break;
            default:
                break;
        }

        // A null effect leaves the effect pane showing whatever it held before.
        if (actionSettings.effect != null) {
            conditionPane.setEffect(actionSettings.effect);
        }
        // The pane is hidden if either axis is CURSOR_CURRENT or while dragging.
        NodeThemes.setVisibleManaged(conditionPane, (show && !dragging));
    }

    /**
     * Enable/disable fields depending on the type of object moved.
     */
    private void updateEnabledState(ModelElement element) {
        // Disabling the rows also makes getTopValue and getLeftValue return empty text, whatever
        // their combos show.
        boolean movable = isMovable(element);
        topRow.setDisable(!movable);
        leftRow.setDisable(!movable);
        constraintParentBox.setDisable(!movable);
    }

    /**
     * ON_DRAG sets both flags, ON_DRAG_END sets only dragEnded, and any other event clears both.
     * The combos are then refiltered, and a selection the new rules exclude falls back to NO_MOVE
     * in both the combo and the settings.
     */
    public void onEventTypeChanged(EventActionSettings actionSettings) {
        dragging = false;
        dragEnded = false;
        if (actionSettings.eventType.equals(EventType.ON_DRAG)) {
            dragging = true;
            dragEnded = true;
        }
        if (actionSettings.eventType.equals(EventType.ON_DRAG_END)) {
            dragEnded = true;
        }

        // The current choices are read before setItems, so they can be reselected from the new
        // item list.
        MoveActionValueType selectedTop = topCombo.getValue();
        MoveActionValueType selectedLeft = leftCombo.getValue();
        topCombo.setItems(FXCollections.observableArrayList(filterTypes(MoveActionValueType.values(), false)));
        leftCombo.setItems(FXCollections.observableArrayList(filterTypes(MoveActionValueType.values(), true)));

        boolean topPinned = (!pinsAllowed) && (selectedTop == MoveActionValueType.PIN_BEGINNING || selectedTop == MoveActionValueType.PIN_CENTER || selectedTop == MoveActionValueType.PIN_END);
        // This repeats the cursor rules of filterTypes. For example, after switching from ON_DRAG
        // to another event with CURSOR_CURRENT selected, topDrag is true and the axis becomes
        // NO_MOVE.
        boolean topDrag = (!dragging && selectedTop == MoveActionValueType.CURSOR_CURRENT) || (!dragEnded && selectedTop == MoveActionValueType.CURSOR_START);
        if (topPinned || topDrag) {
            topCombo.getSelectionModel().select(MoveActionValueType.NO_MOVE);
            actionSettings.moveFrom = MoveActionValueType.NO_MOVE;
        } else {
            topCombo.getSelectionModel().select(selectedTop);
        }

        boolean leftPinned = (!pinsAllowed) && (selectedLeft == MoveActionValueType.PIN_BEGINNING || selectedLeft == MoveActionValueType.PIN_CENTER || selectedLeft == MoveActionValueType.PIN_END);
        boolean leftDrag = (!dragging && selectedLeft == MoveActionValueType.CURSOR_CURRENT) || (!dragEnded && selectedLeft == MoveActionValueType.CURSOR_START);
        if (leftPinned || leftDrag) {
            leftCombo.getSelectionModel().select(MoveActionValueType.NO_MOVE);
            actionSettings.moveTo = MoveActionValueType.NO_MOVE;
        } else {
            leftCombo.getSelectionModel().select(selectedLeft);
        }

        // While dragging, the effect pane stays hidden, whatever the combos hold.
        NodeThemes.setVisibleManaged(conditionPane, !dragging);
    }

    /**
     * Enumerate valid move types.
     */
    private enum MoveType {
        /**
         * Selects which axis's fields a shared method works on: TOP for the vertical row and LEFT
         * for the horizontal row.
         */
        TOP, LEFT;
    }
}
