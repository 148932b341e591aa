/*
 * Builds the options step of a resize action, where width and height each get a mode (taken from
 * ResizeActionValueType) and an editor for that mode, plus an effect pane. onApply loads the
 * settings into the controls: it refills default sizes from the first source element when needed,
 * drops the percentage mode for some element kinds, and selects the stored modes and values.
 * onRemove writes the controls back into the settings as expression items. The selector listeners
 * swap the visible editor through showOptionsFor, and the expression links open an editor through
 * the application command stack, keeping the result in widthExpression or heightExpression. The
 * fields selectedModels and needsReload carry state from one onApply or onRemove call to the next.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.resize;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EffectPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.LinkAction;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.NoPercentResizeElement;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.events.ResizeActionValueType;
import com.synezo.evc.model.events.effects.Effect;
import com.synezo.evc.model.Size;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.expressions.BlockExpressionOperation;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.pcontrols.separator.PSeparator;
import com.synezo.prototyper.api.ui.event.effect.EffectEasing;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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
 * Width and height use mirrored sets of fields, builders, handlers and value readers, so a change
 * to one side usually needs the same change on the other side.
 */
public class ResizeOptionsStepPane extends ActionPanelWithTooltip {
    private static final String ID = "com.synezo.evc.igu.dialogs.events.actionCompos.resize.ResizeOptionsStepComposite";
    private PComboBox<ResizeActionValueType> widthSelector;
    private PComboBox<ResizeActionValueType> heightSelector;
    private EffectPane effectPane;
    private VBox widthBox;
    private VBox heightBox;
    /**
     * Maps each mode to the editor node placed after the width selector; showOptionsFor shows the
     * node whose key matches the selected mode and hides the others.
     */
    private HashMap<ResizeActionValueType, Node> widthNodes = new HashMap<>();
    private HashMap<ResizeActionValueType, Node> heightNodes = new HashMap<>();
    private PXSpinner widthFixedSpinner;
    private PXSpinner widthPercentSpinner;
    private PXSpinner heightFixedSpinner;
    private PXSpinner heightPercentSpinner;
    private LinkLabel widthAddExpressionLink;
    private LinkLabel heightAddExpressionLink;
    private LinkLabel widthViewExpressionLink;
    private LinkLabel heightViewExpressionLink;
    private HBox widthAddContainer;
    private HBox widthViewContainer;
    private HBox heightAddContainer;
    private HBox heightViewContainer;
    private IconButton widthRemoveButton;
    private IconButton heightRemoveButton;
    /**
     * Expression chosen through the editor for a CALCULATED width. It is null when none is set,
     * which validateData rejects while the width mode is CALCULATED. The remove button sets it
     * back to null.
     */
    private AbstractExpressionItem widthExpression;
    private AbstractExpressionItem heightExpression;
    /**
     * Copy of settings.sourceItems from the last onApply, and null before the first one.
     * getSelectedSize reads sizes from it, and onApply compares it with the incoming source items
     * to tell whether the selection changed.
     */
    private List<ModelElement> selectedModels;
    /**
     * Set by onRemove when it runs before any onApply, so the next onApply refills default sizes;
     * onApply clears it after that check.
     */
    private boolean needsReload;


    /**
     * initLayout must run first, because addSelectorListeners reads the selector and spinner
     * fields that it creates.
     */
    public ResizeOptionsStepPane() {
        super();

        initLayout();
        addSelectorListeners();
    }

    /**
     * Fails only when a dimension is set to CALCULATED and has no expression; both cases return
     * the same message. The settings argument is not read, so the result depends only on the
     * pane's own controls and expression fields.
     */
    @Override
    public Pair<Boolean, String> validateData(EventActionSettings settings) {

        if (widthSelector.getValue() == ResizeActionValueType.CALCULATED && widthExpression == null)
            return new Pair<>(false, Messages.getMessage("EventsDialog.errorExpression"));

        if (heightSelector.getValue() == ResizeActionValueType.CALCULATED && heightExpression == null)
            return new Pair<>(false, Messages.getMessage("EventsDialog.errorExpression"));

        return new Pair<>(true, "");
    }

    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.RESIZE_OPTIONS;
    }

    /**
     * The step accepts any object, so it is always offered.
     */
    @Override
    public boolean isAvailable(Object obj) {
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
     * Adds, in order, the width section and its separator, then the height section and its
     * separator, and then the effect pane, all into one horizontal box.
     */
    private void initLayout() {

        HBox mainHBox = ComponentFactory.create(HBox.class);
        setMargin(mainHBox, new Insets(22, 22, 1, 22));
        mainHBox.setSpacing(20);

        this.getChildren().add(mainHBox);

        //region ====== Selector width ======
        buildWidthSection(mainHBox);
        //endregion

        //region ====== Selector height ======
        buildHeightSection(mainHBox);
        //endregion

        effectPane = ComponentFactory.create(EffectPane.class);
        // onRemove later reads settings.effect from this pane, and onApply pushes a stored effect
        // back into it.
        effectPane.setActive(false);
        mainHBox.getChildren().add(effectPane);

    }

    private void buildWidthSection(HBox mainHBox) {
        widthBox = ComponentFactory.create(VBox.class);
        widthBox.setSpacing(10);
        widthBox.setAlignment(Pos.CENTER_LEFT);
        mainHBox.getChildren().add(widthBox);

        PLabel widthTitleLabel = ComponentFactory.create(PLabel.class);
        widthTitleLabel.setText(Messages.getMessage("ResizeElementPane.width"));

        HBox widthFieldBox = ComponentFactory.create(HBox.class);
        widthFieldBox.setSpacing(10);

        // The combo starts with every ResizeActionValueType; onApply replaces this list with one
        // that may leave out PERCENTAGE.
        widthSelector = ComponentFactory.create(PComboBox.class);
        widthSelector.setPrefWidth(145);
        widthSelector.setItems(FXCollections.observableArrayList(ResizeActionValueType.values()));
        // This selection happens before addSelectorListeners runs, so it does not reveal an
        // editor; all editors stay hidden until the value changes later.
        widthSelector.getSelectionModel().select(0);
        widthSelector.setConverter(new StringConverter<ResizeActionValueType>() {
            @Override
            public String toString(ResizeActionValueType object) {
                if (object != null) {
                    // The message key is built from the value's toString with the
                    // ResizeElementPane. prefix; a null value shows as empty text.
                    return Messages.getMessage("ResizeElementPane." + object.toString());
                }

                return "";
            }

            @Override
            public ResizeActionValueType fromString(String string) {
                // Ignores the typed text and returns the constant from values() at the combo's
                // selected index.
                return ResizeActionValueType.values()[widthSelector.getSelectionModel().getSelectedIndex()];
            }

        });

        HBox expressionContainer = ComponentFactory.create(HBox.class);
        expressionContainer.setAlignment(Pos.CENTER_LEFT);

        // Each mode gets its own node: an empty Region for NO_RESIZE so that nothing shows,
        // spinners for FIXED and PERCENTAGE, and the add or view expression box for CALCULATED.
        // Keeping typed references to the spinners lets the rest of the class read and set their
        // numbers.
        widthNodes.put(ResizeActionValueType.NO_RESIZE, createEmptySlot());
        widthNodes.put(ResizeActionValueType.FIXED,
                widthFixedSpinner = (PXSpinner) createFixedSpinner());
        widthNodes.put(ResizeActionValueType.PERCENTAGE,
                widthPercentSpinner = (PXSpinner) createPercentSpinner());
        widthNodes.put(ResizeActionValueType.CALCULATED, createWidthCalculatedBox());

        // All editors start hidden; the selector listener and the add-expression handler reveal
        // the one that matches the mode.
        widthNodes.values().forEach(node -> NodeThemes.setVisibleManaged(node, false));

        widthBox.getChildren().addAll(widthTitleLabel, widthFieldBox);
        widthFieldBox.getChildren().addAll(
                widthSelector,
                widthNodes.get(ResizeActionValueType.NO_RESIZE),
                widthNodes.get(ResizeActionValueType.FIXED),
                widthNodes.get(ResizeActionValueType.PERCENTAGE),
                widthNodes.get(ResizeActionValueType.CALCULATED));

        // This separator sits between the width section and the height section.
        PSeparator separator = ComponentFactory.create(PSeparator.class);
        separator.setOrientation(Orientation.VERTICAL);
        separator.setPrefHeight(50);
        mainHBox.getChildren().add(separator);
    }

    private Node createEmptySlot() {
        return ComponentFactory.create(Region.class);
    }

    /**
     * No preset value; updateSizeFields, the FIXED listener and onApply fill it from the element
     * size or the stored setting.
     */
    private Node createFixedSpinner() {
        PXSpinner spinner = ComponentFactory.create(PXSpinner.class);
        spinner.setPrefWidth(65);
        return spinner;
    }

    /**
     * The percentage editor starts at 100 with a % unit, and onApply overwrites it when a stored
     * PERCENTAGE value exists.
     */
    private Node createPercentSpinner() {
        PXSpinner spinner = ComponentFactory.create(PXSpinner.class);
        spinner.setIntValue(100);
        spinner.setUnit("%");
        spinner.setPrefWidth(65);
        return spinner;

    }


    /**
     * Holds two alternating states: an add link shown while no expression exists, and a view link
     * plus a remove button shown once one does. The view state starts hidden.
     */
    private Node createWidthCalculatedBox() {
        HBox calculatedBox = ComponentFactory.create(HBox.class);

        widthAddContainer = ComponentFactory.create(HBox.class);
        widthAddContainer.setAlignment(Pos.CENTER_LEFT);
        widthAddExpressionLink = ComponentFactory.create(LinkLabel.class);
        widthAddExpressionLink.setText(Messages.getMessage("EventsPane.addExpression"));
        widthAddContainer.getChildren().add(widthAddExpressionLink);

        widthViewContainer = ComponentFactory.create(HBox.class);
        widthViewContainer.setAlignment(Pos.CENTER_LEFT);
        widthViewContainer.setSpacing(10);
        widthViewExpressionLink = ComponentFactory.create(LinkLabel.class);
        widthViewExpressionLink.setText(Messages.getMessage("EventsPane.viewExpression"));
        widthRemoveButton = ComponentFactory.create(IconButton.class);
        widthRemoveButton.setSize(IconButtonSize.SMALL);
        widthRemoveButton.addImageStyle(ImageResources.REMOVE_EXPRESSION_ICON.name());
        widthViewContainer.getChildren().addAll(widthViewExpressionLink, widthRemoveButton);

        calculatedBox.getChildren().addAll(widthAddContainer, widthViewContainer);
        NodeThemes.setVisibleManaged(widthViewContainer, false);

        // Opens the expression editor. Only when the edit succeeds does it switch the width editor
        // to the CALCULATED node and swap to the view state. On a failed or cancelled edit nothing
        // changes, and widthExpression keeps its previous value.
        widthAddExpressionLink.setOnMouseClicked(event -> {
            ActionStatus status = applyExpression(DimensionType.WIDTH);

            if (!status.isOK())
                return;

            showOptionsFor(DimensionType.WIDTH, ResizeActionValueType.CALCULATED);
            NodeThemes.setVisibleManaged(widthAddContainer, false);
            NodeThemes.setVisibleManaged(widthViewContainer, true);

            this.setHelpTooltip(widthViewExpressionLink, widthExpression);
        });

        // Reopens the editor on a copy of the current expression; on success the tooltip is
        // refreshed so it shows the new expression.
        widthViewExpressionLink.setOnMouseClicked(event -> {
            ActionStatus status = applyExpression(DimensionType.WIDTH);

            if (!status.isOK())
                return;

            this.setHelpTooltip(widthViewExpressionLink, widthExpression);
        });

        // Returns to the add state and clears the expression while the selector stays on
        // CALCULATED, so validateData fails until a new expression is added.
        widthRemoveButton.setOnAction(event -> {
            NodeThemes.setVisibleManaged(widthAddContainer, true);
            NodeThemes.setVisibleManaged(widthViewContainer, false);
            widthExpression = null;
        });

        return calculatedBox;
    }

    /**
     * Mirror of buildWidthSection for height, ending with a separator before the effect pane.
     */
    private void buildHeightSection(HBox mainHBox) {
        heightBox = ComponentFactory.create(VBox.class);
        heightBox.setSpacing(10);
        heightBox.setAlignment(Pos.CENTER_LEFT);
        mainHBox.getChildren().add(heightBox);

        PLabel heightTitleLabel = ComponentFactory.create(PLabel.class);
        heightTitleLabel.setText(Messages.getMessage("ResizeElementPane.height"));

        HBox heightFieldBox = ComponentFactory.create(HBox.class);
        heightFieldBox.setSpacing(10);

        heightSelector = ComponentFactory.create(PComboBox.class);
        heightSelector.setPrefWidth(145);
        heightSelector.setItems(FXCollections.observableArrayList(ResizeActionValueType.values()));
        heightSelector.getSelectionModel().select(0);
        heightSelector.setConverter(new StringConverter<ResizeActionValueType>() {
            @Override
            public String toString(ResizeActionValueType object) {
                if (object != null) {
                    return Messages.getMessage("ResizeElementPane." + object.toString());
                }

                return "";
            }

            @Override
            public ResizeActionValueType fromString(String string) {
                return ResizeActionValueType.values()[heightSelector.getSelectionModel().getSelectedIndex()];
            }

        });

        heightNodes.put(ResizeActionValueType.NO_RESIZE, createEmptySlot());
        heightNodes.put(ResizeActionValueType.FIXED, heightFixedSpinner = (PXSpinner) createFixedSpinner());
        heightNodes.put(ResizeActionValueType.PERCENTAGE, heightPercentSpinner = (PXSpinner) createPercentSpinner());
        heightNodes.put(ResizeActionValueType.CALCULATED, createHeightCalculatedBox());

        heightNodes.values().forEach(node -> NodeThemes.setVisibleManaged(node, false));

        heightBox.getChildren().addAll(heightTitleLabel, heightFieldBox);
        heightFieldBox.getChildren().addAll(heightSelector,
                heightNodes.get(ResizeActionValueType.NO_RESIZE),
                heightNodes.get(ResizeActionValueType.FIXED),
                heightNodes.get(ResizeActionValueType.PERCENTAGE),
                heightNodes.get(ResizeActionValueType.CALCULATED));

        PSeparator separator = ComponentFactory.create(PSeparator.class);
        separator.setOrientation(Orientation.VERTICAL);
        separator.setPrefHeight(50);
        mainHBox.getChildren().add(separator);
    }

    /**
     * Mirror of createWidthCalculatedBox for height; the add link, view link and remove button act
     * on heightExpression and the height containers.
     */
    private Node createHeightCalculatedBox() {
        HBox calculatedBox = ComponentFactory.create(HBox.class);

        heightAddContainer = ComponentFactory.create(HBox.class);
        heightAddContainer.setAlignment(Pos.CENTER_LEFT);
        heightAddExpressionLink = ComponentFactory.create(LinkLabel.class);
        heightAddExpressionLink.setText(Messages.getMessage("EventsPane.addExpression"));
        heightAddContainer.getChildren().add(heightAddExpressionLink);

        heightViewContainer = ComponentFactory.create(HBox.class);
        heightViewContainer.setAlignment(Pos.CENTER_LEFT);
        heightViewContainer.setSpacing(10);
        heightViewExpressionLink = ComponentFactory.create(LinkLabel.class);
        heightViewExpressionLink.setText(Messages.getMessage("EventsPane.viewExpression"));
        heightRemoveButton = ComponentFactory.create(IconButton.class);
        heightRemoveButton.setSize(IconButtonSize.SMALL);
        heightRemoveButton.addImageStyle(ImageResources.REMOVE_EXPRESSION_ICON.name());
        heightViewContainer.getChildren().addAll(heightViewExpressionLink, heightRemoveButton);

        calculatedBox.getChildren().addAll(heightAddContainer, heightViewContainer);
        NodeThemes.setVisibleManaged(heightViewContainer, false);

        heightAddExpressionLink.setOnMouseClicked(event -> {
            ActionStatus status = applyExpression(DimensionType.HEIGHT);

            if (!status.isOK())
                return;

            showOptionsFor(DimensionType.HEIGHT, ResizeActionValueType.CALCULATED);
            NodeThemes.setVisibleManaged(heightAddContainer, false);
            NodeThemes.setVisibleManaged(heightViewContainer, true);

            this.setHelpTooltip(heightViewExpressionLink, heightExpression);
        });

        heightViewExpressionLink.setOnMouseClicked(event -> {
            ActionStatus status = applyExpression(DimensionType.HEIGHT);

            if (!status.isOK())
                return;

            this.setHelpTooltip(heightViewExpressionLink, heightExpression);
        });

        heightRemoveButton.setOnAction(event -> {
            NodeThemes.setVisibleManaged(heightAddContainer, true);
            NodeThemes.setVisibleManaged(heightViewContainer, false);
            heightExpression = null;
        });

        return calculatedBox;
    }

    /**
     * Shows only the node whose key equals option and hides every other node in the chosen map, so
     * a null option hides all four. Example: FIXED on WIDTH shows widthFixedSpinner and hides the
     * Region, the percent spinner and the calculated box.
     */
    private void showOptionsFor(DimensionType dimension,
                                ResizeActionValueType option) {

        HashMap<ResizeActionValueType, Node> nodes = dimension.equals(DimensionType.WIDTH) ? widthNodes : heightNodes;

        for (ResizeActionValueType value : nodes.keySet()) {
            NodeThemes.setVisibleManaged(nodes.get(value), value.equals(option));
        }

    }

    /**
     * Keeps the given order and leaves out only PERCENTAGE, and only when includePercentage is
     * false; of four values, one of them PERCENTAGE, three remain in their original order.
     */
    private List<ResizeActionValueType> filterTypes(ResizeActionValueType[] options, boolean includePercentage) {
        List<ResizeActionValueType> filteredTypes = new ArrayList<>();

        for (ResizeActionValueType resizeActionValueType : options) {
            if (resizeActionValueType.equals(ResizeActionValueType.PERCENTAGE) && !includePercentage)
                continue;

            filteredTypes.add(resizeActionValueType);
        }

        return filteredTypes;
    }

    /**
     * Each listener first swaps the visible editor. Then, only when the new value is FIXED, it
     * loads the first selected element's pixel size into the fixed spinner, so switching to FIXED
     * replaces a typed number with the element's current size. A null new value only hides the
     * editors.
     */
    private void addSelectorListeners() {
        widthSelector.valueProperty().addListener((observable, oldValue, newValue) -> {
            showOptionsFor(DimensionType.WIDTH, newValue);

            if (newValue == null)
                return;

            if (!widthSelector.getValue().equals(ResizeActionValueType.FIXED))
                return;

            // Before the first onApply, selectedModels is null, so the size read here is 0.
            widthFixedSpinner.setValueIfNotNull(getSelectedSize(DimensionType.WIDTH));
        });

        heightSelector.valueProperty().addListener((observable, oldValue, newValue) -> {
            showOptionsFor(DimensionType.HEIGHT, newValue);

            if (newValue == null)
                return;

            if (!heightSelector.getValue().equals(ResizeActionValueType.FIXED))
                return;

            heightFixedSpinner.setValueIfNotNull(getSelectedSize(DimensionType.HEIGHT));
        });
    }

    /**
     * Returns false for null and for canvases, tabbed boxes, navigation menu items and tree nodes,
     * group containers, custom components, input text and link actions; updateSizeFields disables
     * the whole width box for those.
     */
    private boolean isWidthCalculable(ModelElement item) {
        if (item == null || item instanceof AbstractCanvas || item instanceof TabbedBox)
            return false;

        if ((Object) item instanceof NavigationMenuItem || (Object) item instanceof NavigationTreeNode)
            return false;

        if (item instanceof GroupContainer || item instanceof CustomComponent)
            return false;

        if ((Object) item instanceof InputText || (Object) item instanceof LinkAction)
            return false;

        return true;
    }

    /**
     * Uses the same exclusions as isWidthCalculable plus native dropdowns and arrow lines, so
     * those two kinds keep width editing but lose height editing.
     */
    private boolean isHeightCalculable(ModelElement item) {

        if (item == null || item instanceof AbstractCanvas || item instanceof TabbedBox)
            return false;

        if ((Object) item instanceof NavigationMenuItem || (Object) item instanceof NavigationTreeNode)
            return false;

        if (item instanceof GroupContainer || item instanceof CustomComponent)
            return false;

        if ((Object) item instanceof InputText || (Object) item instanceof LinkAction)
            return false;

        if (item.getModelComponentType() == IModelComponent.ModelComponentType.NATIVEDROPDOWN)
            return false;

        if (item instanceof ArrowLine)
            return false;

        return true;
    }

    /**
     * Converts the width controls into the value stored in settings. It returns empty text when
     * the box is disabled or the mode is NO_RESIZE, the fixed spinner's value as text for FIXED,
     * and the stored expression itself, which may be null, for CALCULATED. Any other mode falls
     * through to the percent spinner's value as text.
     */
    private AbstractExpressionItem buildWidthValue() {
        // The disabled check comes first, so a disabled box stores empty text whatever its
        // selector shows.
        if (widthBox.isDisabled())
            return new ExpressionConstantText(null, "");

        if (widthSelector.getValue() == ResizeActionValueType.FIXED)
            return new ExpressionConstantText(null, String.valueOf(widthFixedSpinner.getValue()));

        if (widthSelector.getValue() == ResizeActionValueType.CALCULATED)
            return widthExpression;

        if (widthSelector.getValue() == ResizeActionValueType.NO_RESIZE)
            return new ExpressionConstantText(null, "");

        return new ExpressionConstantText(null, String.valueOf(widthPercentSpinner.getValue()));
    }

    /**
     * Mirror of buildWidthValue for height, using heightBox, heightSelector, the height spinners
     * and heightExpression.
     */
    private AbstractExpressionItem buildHeightValue() {
        if (heightBox.isDisabled())
            return new ExpressionConstantText(null, "");

        if (heightSelector.getValue() == ResizeActionValueType.FIXED)
            return new ExpressionConstantText(null, String.valueOf(heightFixedSpinner.getValue()));

        if (heightSelector.getValue() == ResizeActionValueType.CALCULATED)
            return heightExpression;

        if (heightSelector.getValue() == ResizeActionValueType.NO_RESIZE)
            return new ExpressionConstantText(null, "");

        return new ExpressionConstantText(null, String.valueOf(heightPercentSpinner.getValue()));
    }

    /**
     * Edits the chosen dimension's expression through a BlockExpressionOperation run on the
     * application command stack. On success it reads the result back from the EXPRESSION setting
     * into widthExpression or heightExpression, and it returns the command status either way.
     */
    private ActionStatus applyExpression(DimensionType type) {
        AbstractExpressionItem inputItem = type.equals(DimensionType.WIDTH) ? widthExpression : heightExpression;

        // The editor works on a clone, or on an EmptyValue when nothing is set, so the stored
        // expression changes only through the assignment made after a successful run.
        AbstractExpressionItem expression = inputItem == null ? new EmptyValue(null) : inputItem.getClone();
        BlockExpressionOperation parameters = new BlockExpressionOperation(expression);
        parameters.getSettings().put(ParameterKeyType.EXPRESSION.name(), expression);
        parameters.getSettings().put(ParameterKeyType.IS_CONDITION.name(), false);
        parameters.getSettings().put(ParameterKeyType.IS_EDITABLE.name(), true);

        ActionStatus status = Application.instance.getCommandStack().execute(new CompoundCommand(parameters));

        // A failed or cancelled run returns before the field is assigned, leaving the previous
        // expression in place.
        if (!status.isOK())
            return status;

        if (type.equals(DimensionType.WIDTH))
            widthExpression = parameters.getSettings().get(AbstractExpressionItem.class, ParameterKeyType.EXPRESSION.name());
        else
            heightExpression = parameters.getSettings().get(AbstractExpressionItem.class, ParameterKeyType.EXPRESSION.name());

        return status;
    }

    /**
     * Resets both modes to FIXED and the effect to NONE type and NONE easing with a value of 500;
     * the boolean argument is not read.
     */
    @Override
    protected void onUpdate(EventActionSettings settings, boolean flag) {
        settings.setResizeFrom(ResizeActionValueType.FIXED);
        settings.setResizeTo(ResizeActionValueType.FIXED);

        settings.setEffect(new Effect(EffectType.NONE, 500L, EffectEasing.NONE));
    }

    /**
     * In this class resizeFrom always carries the width mode and resizeTo the height mode. When
     * this runs before any onApply, needsReload makes the next onApply refill default sizes.
     */
    @Override
    public void onRemove(EventActionSettings settings) {
        settings.resizeFrom = widthSelector.getValue();
        settings.widthExpression = buildWidthValue();
        settings.resizeTo = heightSelector.getValue();
        settings.heightExpression = buildHeightValue();
        settings.effect = effectPane.getSelectedEffect();

        if (selectedModels == null)
            needsReload = true;
    }

    /**
     * Selects which set of width or height fields a shared helper acts on.
     */
    private enum DimensionType {
        WIDTH,
        HEIGHT
    }

    /**
     * Writes the element's current pixel size as text into each dimension whose mode is FIXED.
     * With exactly one source item the size comes from that item, and a Tab uses its tab group's
     * size. Otherwise the size stays 0 by 0. Example: one element of 200 by 80 with both modes
     * FIXED gives width text 200.0 and height text 80.0.
     */
    private void fillDefaultSizes(EventActionSettings settings) {

        Size size = new Size(0, 0);

        if (settings.sourceItems.size() == 1) {

            if (settings.sourceItems.get(0) instanceof Tab) {
                size = ((Tab) settings.sourceItems.get(0)).getItemTabGroup().getPixelSize();

            } else {
                // Every source item other than a Tab must be a CanvasComponentModel, or this cast
                // throws.
                size = ((CanvasComponentModel) settings.sourceItems.get(0)).getPixelSize();
            }

        }

        // With several items, stored values are kept if either expression exists. With several
        // items and neither expression, each FIXED mode gets 0.0.
        if (settings.sourceItems.size() > 1 && (settings.widthExpression != null ||
                settings.heightExpression != null)) {
            return;
        }

        if (settings.resizeFrom.equals(ResizeActionValueType.FIXED))
            settings.widthExpression = new ExpressionConstantText(null, Double.toString(size.width));

        if (settings.resizeTo.equals(ResizeActionValueType.FIXED))
            settings.heightExpression = new ExpressionConstantText(null, Double.toString(size.height));

    }

    /**
     * Reads only the first element of the selectedModels snapshot, not the live settings, and
     * returns 0 when nothing has been applied yet or the snapshot is empty.
     */
    private double getSelectedSize(DimensionType dimension) {

        Size size = new Size(0, 0);

        if (selectedModels != null && !selectedModels.isEmpty()) {

            if (selectedModels.get(0) instanceof Tab) {
                size = ((Tab) selectedModels.get(0)).getItemTabGroup().getPixelSize();

            } else {
                size = ((CanvasComponentModel) selectedModels.get(0)).getPixelSize();
            }
        }

        if (dimension.equals(DimensionType.WIDTH))
            return size.width;

        return size.height;
    }

    @Override
    protected void onApply(EventActionSettings settings) {

        // Defaults are refilled when a reload is pending, when either expression is missing, or
        // when the source items differ from the last snapshot. Because && binds tighter than ||,
        // the selection comparison only takes part once a snapshot exists.
        boolean isEditAction = needsReload || settings.widthExpression == null ||
                settings.heightExpression == null ||
                selectedModels != null && !sameElements(selectedModels, settings.sourceItems);

        if (isEditAction) {
            fillDefaultSizes(settings);
        }

        // Cleared right after the check, so only one onApply follows an early onRemove with a
        // refill.
        needsReload = false;

        // This is a copy of the element list, taken so the next onApply compares against this
        // snapshot and not against later changes to settings.sourceItems.
        selectedModels = new ArrayList<>(settings.sourceItems);
        if (settings.sourceItems.size() >= 1) {
            // The first element alone drives the fixed spinners and whether each dimension box is
            // enabled. The cast requires it to be a ModelElement.
            updateSizeFields(settings.sourceItems.get(0));
        }

        widthSelector.clearItems();
        heightSelector.clearItems();

        // The modes are read from settings here rather than from the combos, so clearing the
        // combos above loses nothing.
        ResizeActionValueType widthValue = settings.resizeFrom;
        ResizeActionValueType heightValue = settings.resizeTo;

        // Percentage stays offered only if no selected element is a button, whether direct or as
        // an ItemGroup's item, a text cell, a group container, a row cell or a
        // NoPercentResizeElement. The loop stops at the first such element, and the result applies
        // to both dimensions.
        boolean includePercentage = true;

        for (ModelElement element : selectedModels) {
            if (element instanceof ItemGroup && (Object) ((ItemGroup) element).getItem() instanceof ButtonModel) {
                includePercentage = false;
                break;
            } else if (element instanceof ButtonModel) {
                includePercentage = false;
                break;
            } else if ((Object) element instanceof TextCell) {
                includePercentage = false;
                break;
            } else if (element instanceof GroupContainer) {
                includePercentage = false;
                break;
            } else if (element instanceof RowCell) {
                includePercentage = false;
                break;
            } else if ((Object) element instanceof NoPercentResizeElement) {
                includePercentage = false;
                break;
            }
        }

        // A stored PERCENTAGE that is no longer offered falls back to NO_RESIZE, so the value
        // selected below is always one that is in the filtered list.
        if (widthValue == ResizeActionValueType.PERCENTAGE && !includePercentage)
            widthValue = ResizeActionValueType.NO_RESIZE;

        if (heightValue == ResizeActionValueType.PERCENTAGE && !includePercentage)
            heightValue = ResizeActionValueType.NO_RESIZE;

        widthSelector.setItems(FXCollections.observableArrayList(filterTypes(ResizeActionValueType.values(),
                includePercentage)));
        heightSelector.setItems(FXCollections.observableArrayList(filterTypes(ResizeActionValueType.values(),
                includePercentage)));

        // The switches below run after the selection, so their stored numbers replace any element
        // size that the FIXED listener may have loaded into the spinners.
        widthSelector.getSelectionModel().select(widthValue);
        heightSelector.getSelectionModel().select(heightValue);

        //region ====== Width Options ======
        switch (widthValue) {
            case FIXED:
                // FIXED and PERCENTAGE expect the stored expression to be an ExpressionConstant
                // whose text parses as a number, and text that does not parse sets the spinner to
                // 0. Example: the text 150.0 sets 150, while the empty text stored for NO_RESIZE
                // or a disabled box throws NumberFormatException and gives 0.
                ExpressionConstant widthConstant = (ExpressionConstant) (Object) settings.widthExpression;
                try {
                    widthFixedSpinner.setValueIfNotNull(Double.parseDouble(widthConstant.getValue()));
                } catch (NumberFormatException e) {
                    widthFixedSpinner.setIntValue(0);
                }
                break;
            case PERCENTAGE:
                ExpressionConstant widthPercConstant = (ExpressionConstant) (Object) settings.widthExpression;
                try {
                    widthPercentSpinner.setValueIfNotNull(Double.parseDouble(widthPercConstant.getValue()));
                } catch (NumberFormatException ex) {
                    widthPercentSpinner.setIntValue(0);

                }
                break;
            // Restores the stored expression into the pane's field and chooses the add or view
            // state from whether it is null. NO_RESIZE has no case because its Region has no value
            // to load.
            case CALCULATED:
                widthExpression = settings.widthExpression;

                NodeThemes.setVisibleManaged(widthAddContainer, widthExpression == null);
                NodeThemes.setVisibleManaged(widthViewContainer, widthExpression != null);

                this.setHelpTooltip(widthViewExpressionLink, widthExpression);
                break;
        }
        //endregion

        //region ====== Height Options ======
        switch (heightValue) {
            // Height follows the width branches: constants parsed into the spinners with a
            // fallback to 0, and for CALCULATED the stored expression restored along with the add
            // or view state.
            case FIXED:
                ExpressionConstant heightFixedConstant = (ExpressionConstant) (Object) settings.heightExpression;
                try {
                    heightFixedSpinner.setValueIfNotNull(Double.parseDouble(heightFixedConstant.getValue()));
                } catch (NumberFormatException ex) {
                    heightFixedSpinner.setIntValue(0);
                }
                break;
            case PERCENTAGE:
                ExpressionConstant heightPercConstant = (ExpressionConstant) (Object) settings.heightExpression;
                try {
                    heightPercentSpinner.setValueIfNotNull(Double.parseDouble(heightPercConstant.getValue()));
                } catch (NumberFormatException ex) {
                    heightPercentSpinner.setIntValue(0);
                }
                break;
            case CALCULATED:

                // Unlike the width branch, the tooltip is only set when an expression exists.
                heightExpression = settings.heightExpression;
                NodeThemes.setVisibleManaged(heightAddContainer, heightExpression == null);
                NodeThemes.setVisibleManaged(heightViewContainer, heightExpression != null);

                if (heightExpression != null) {
                    this.setHelpTooltip(heightViewExpressionLink, heightExpression);
                }

                break;
        }
        //endregion

        if (settings.effect != null)
            effectPane.setEffect(settings.effect);

    }

    /**
     * Loads the element's pixel size into both fixed spinners, using the tab group's size for a
     * Tab, and enables or disables each dimension box from the calculable checks. A null element
     * disables both boxes, since both checks return false for null.
     */
    private void updateSizeFields(ModelElement baseElement) {

        Size size = new Size(0, 0);

        if (baseElement == null) {
            // without an element the size stays at zero
        } else if (baseElement instanceof Tab)
            size = ((Tab) baseElement).getItemTabGroup().getPixelSize();
        else
            size = ((CanvasComponentModel) baseElement).getPixelSize();

        widthFixedSpinner.setValueIfNotNull(size.width);
        heightFixedSpinner.setValueIfNotNull(size.height);
        // A disabled box makes buildWidthValue and buildHeightValue store empty text, whatever
        // mode the selector shows.
        widthBox.setDisable(!isWidthCalculable(baseElement));
        heightBox.setDisable(!isHeightCalculable(baseElement));
    }
}
