package com.synezo.evc.gui.main.dialogs.events.events.actions.setValue;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.controls.WidgetListEditor;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.editor.ui.controls.InputImageFileControl;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.BooleanInput;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantImage;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.events.DefaultActionValueType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.expressions.BlockExpressionOperation;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.animatable.StackContainer;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.pcontrols.ptext.ptextarea.PXTextArea;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.StringUtils;
import com.synezo.utils.status.ActionStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Organize the different potential definitions of the Set value output
 * action.
 */
public class SetValueOptionsStepPane extends ActionPanelWithTooltip {

    /**
     * Identifier of this step pane
     */
    private static final String ID = "com.synezo.evc.igu.dialogs.events.actionCompos.setValue.SetValueOptionsStepComposite";

    /**
     * The types of value sources the Set Value Output event can have
     */
    private enum ValueOptionsType {
        /**
         * The single line source option
         */
        V_SINGLE,
        /**
         * The list source option
         */
        V_LIST,
        /**
         * The multiline source option
         */
        V_MULTI,
        /**
         * The image source option
         */
        V_IMAGE,
        /**
         * The checkbox source option
         */
        V_CHECKBOX
    }

    /**
     * Field storing whether we have selected the option that assigns the value
     * to the element through the data view
     */
    private boolean dataViewSelected;

    /**
     * Field storing the repeat option status
     */
    private boolean repeat;

    /**
     *  The single value text field
     */
    private BaseTextField singleValueField;

    /**
     *  The multivalue text field
     */
    private PXTextArea multiValueField;

    /**
     *  The image field
     */
    private InputImageFileControl imageField;

    /**
     *  The list field
     */
    private WidgetListEditor listField;

    /**
     *  The input field for the Checkbox items: a combobox with "yes" and "no"
     *  options mapped to true/false
     */
    private PComboBox<String> checkboxField;

    /**
     * The value toggle group
     */
    private ToggleGroup valueToggleGroup;

    /**
     * The fixed value radio button
     */
    private RadioButtonControl fixedToggle;

    /**
     * The calculated value radio button
     */
    private RadioButtonControl calculatedToggle;

    /**
     * The panes that allows to switch between different value source types
     */
    private StackContainer valueTypeSwitch;

    /**
     * The box for the expressions
     */
    private HBox expressionBox;

    /**
     * The add expression box
     */
    private HBox addExpressionBox;

    /**
     * The container box for the view expression function
     */
    private HBox viewExpressionBox;

    /**
     * The add expression button
     */
    private LinkLabel addExpressionLink;

    /**
     * The view expression button
     */
    private LinkLabel viewExpressionLink;

    /**
     * The remove expression button
     */
    private IconButton removeExpressionButton;

    /**
     * The calculated value expression
     */
    private AbstractExpressionItem expression;

    /**
     * The business object field we have selected as value source on the tree
     */
    private AbstractDataView businessObjectField;

    /**
     * The image resource currently assigned to the image element
     */
    protected ImageFile imageResource;

    /**
     * Instantiates a new set value options step pane.
     */
    public SetValueOptionsStepPane() {
        // buildLayout must run before bindListeners, because the listeners attach to the toggle
        // group, the links and the button that buildLayout creates.
        super();
        buildLayout();
        bindListeners();
    }

    /**
     * Lays out a label and one row holding, in this order, the fixed toggle, the value inputs, the
     * calculated toggle and the expression links.
     */
    private void buildLayout() {
        VBox container = ComponentFactory.create(VBox.class);
        setMargin(container, new Insets(22.0, 22.0, 1.0, 22.0));
        container.setSpacing(10.0);
        getChildren().add(container);

        PLabel valueLabel = ComponentFactory.create(PLabel.class);
        valueLabel.setText(Messages.getMessage("SetValueElementPane.action"));
        container.getChildren().add(valueLabel);
        HBox valueBox = ComponentFactory.create(HBox.class);
        container.getChildren().add(valueBox);
        valueBox.setSpacing(20.0);
        valueBox.setMinHeight(25.0);
        valueToggleGroup = new ToggleGroup();
        fixedToggle = ComponentFactory.create(RadioButtonControl.class);
        fixedToggle.setText(Messages.getMessage("SetValueElementPane.fixed"));
        valueBox.getChildren().add(fixedToggle);

        // The value inputs sit right after the fixed toggle, so they read as that option's value.
        addValueNodes(valueBox);

        calculatedToggle = ComponentFactory.create(RadioButtonControl.class);
        calculatedToggle.setText(Messages.getMessage("SetValueElementPane.calculated"));
        valueBox.getChildren().add(calculatedToggle);
        buildExpressionButtons(valueBox);

        // Both toggles join the group only here. No selection listener exists yet, so nothing
        // reacts to this.
        valueToggleGroup.getToggles().addAll(fixedToggle, calculatedToggle);
    }

    /**
     * Registers one pane per ValueOptionsType under the enum name; showValueOptions looks panes up
     * by that same name.
     */
    private void addValueNodes(HBox parent) {
        valueTypeSwitch = ComponentFactory.create(StackContainer.class);
        valueTypeSwitch.setAlignment(Pos.TOP_LEFT);
        valueTypeSwitch.setPrefWidth(100.0);
        valueTypeSwitch.addPage(ValueOptionsType.V_SINGLE.name(), createSingleInput());
        valueTypeSwitch.addPage(ValueOptionsType.V_LIST.name(), createListInput());
        valueTypeSwitch.addPage(ValueOptionsType.V_MULTI.name(), createMultiInput());
        valueTypeSwitch.addPage(ValueOptionsType.V_IMAGE.name(), createImageInput());
        valueTypeSwitch.addPage(ValueOptionsType.V_CHECKBOX.name(), createCheckboxInput());
        parent.getChildren().add(valueTypeSwitch);
    }

    private Node createSingleInput() {
        singleValueField = ComponentFactory.create(BaseTextField.class);
        singleValueField.setPrefWidth(175.0);
        singleValueField.setPromptText("Type something here...");
        return singleValueField;
    }

    private Node createMultiInput() {
        multiValueField = ComponentFactory.create(PXTextArea.class);
        multiValueField.setPrefWidth(175.0);
        multiValueField.setMaxHeight(60.0);
        multiValueField.setPromptText("Type something here...");
        return multiValueField;
    }

    private Node createImageInput() {
        imageField = ComponentFactory.create(InputImageFileControl.class);
        imageField.setCompactMode(true);
        imageField.setPadding(new Insets(3.0, 0.0, 0.0, 0.0));
        return imageField;
    }

    private Node createListInput() {
        listField = ComponentFactory.create(WidgetListEditor.class);
        listField.setBoxSpacing(9.0, 2.0);
        listField.setPrefWidth(175.0);
        listField.setMaxHeight(100.0);
        listField.setInputPrompt("Type something here...");
        return listField;
    }

    /**
     * Item order matters: index 0 means checked and index 1 unchecked, both for selectCheckedValue
     * and for onRemove.
     */
    private Node createCheckboxInput() {
        checkboxField = ComponentFactory.create(PComboBox.class);
        checkboxField.setPrefWidth(175.0);
        checkboxField.setItems(FXCollections.observableArrayList(Messages.getMessage("Checked.yes"), Messages.getMessage("Checked.no")));
        return checkboxField;
    }

    /**
     * null, "" and "true" select yes (index 0). Any other text, such as "false", selects no.
     */
    private void selectCheckedValue(String value) {
        if (value == null || value.equals("") || value.equals("true")) {
            checkboxField.getSelectionModel().select(0);
        } else {
            checkboxField.getSelectionModel().select(1);
        }
    }

    /**
     * The add link and the view/remove pair share one box and are shown alternately. View starts
     * hidden because no expression exists yet.
     */
    private void buildExpressionButtons(HBox parent) {
        expressionBox = ComponentFactory.create(HBox.class);
        expressionBox.setAlignment(Pos.CENTER_LEFT);
        parent.getChildren().add(expressionBox);
        addExpressionBox = ComponentFactory.create(HBox.class);
        addExpressionBox.setAlignment(Pos.CENTER_LEFT);

        addExpressionLink = ComponentFactory.create(LinkLabel.class);
        addExpressionLink.setText(Messages.getMessage("EventsPane.addExpression"));
        addExpressionBox.getChildren().add(addExpressionLink);
        viewExpressionBox = ComponentFactory.create(HBox.class);
        viewExpressionBox.setAlignment(Pos.CENTER_LEFT);
        viewExpressionBox.setSpacing(10.0);
        viewExpressionLink = ComponentFactory.create(LinkLabel.class);
        viewExpressionLink.setText(Messages.getMessage("EventsPane.viewExpression"));
        removeExpressionButton = ComponentFactory.create(IconButton.class);
        removeExpressionButton.setSize(IconButtonSize.SMALL);
        removeExpressionButton.addImageStyle(ImageResources.REMOVE_EXPRESSION_ICON.name());
        viewExpressionBox.getChildren().addAll(viewExpressionLink, removeExpressionButton);
        expressionBox.getChildren().addAll(addExpressionBox, viewExpressionBox);

        NodeThemes.setVisibleManaged(viewExpressionBox, false);
    }

    private void bindListeners() {
        // The value input shows only for the fixed option outside the data view, and the
        // expression links only for the calculated option. A null new toggle leaves both as they
        // are.
        valueToggleGroup.selectedToggleProperty().addListener((observable, oldToggle, newToggle) -> {
            if (newToggle != null) {
                NodeThemes.setVisibleManaged(valueTypeSwitch, newToggle.equals(fixedToggle) && !dataViewSelected);
                NodeThemes.setVisibleManaged(expressionBox, !newToggle.equals(fixedToggle));
            }
        });
        // Opens the expression editor. Only on OK does the add link give way to view/remove, with
        // the expression as tooltip.
        addExpressionLink.setOnMouseClicked(event -> {
            ActionStatus saveStatus = saveExpression();
            if (saveStatus.isOK()) {
                NodeThemes.setVisibleManaged(addExpressionBox, false);
                NodeThemes.setVisibleManaged(viewExpressionBox, true);
                setHelpTooltip(viewExpressionLink, expression);
            }
        });
        // Reopens the editor on the current expression; a cancelled edit keeps the old expression
        // and its tooltip.
        viewExpressionLink.setOnMouseClicked(event -> {
            ActionStatus saveStatus = saveExpression();
            if (saveStatus.isOK()) {
                setHelpTooltip(viewExpressionLink, expression);
            }
        });
        // Clears the expression, so validateData rejects the step while calculated stays selected.
        removeExpressionButton.setOnAction(event -> {
            NodeThemes.setVisibleManaged(addExpressionBox, true);
            NodeThemes.setVisibleManaged(viewExpressionBox, false);
            expression = null;
        });
    }

    /**
     * Switches the value input to the given type, carrying over the value
     * typed in the current input
     *
     * @param type the input type we should use: V_SINGLE for the single-line
     * text input, V_LIST for the list editor, V_MULTI for the multi-line text
     * input, V_IMAGE for the image editor, V_CHECKBOX for the checked box input
     */
    private void showValueOptions(ValueOptionsType type) {
        // The value is read from the pane still selected, before showPane switches it at the end.
        // Coming from the image or checkbox pane, both values stay empty.
        String selValue = "";
        List<String> itemValues = new ArrayList<>();
        if (valueTypeSwitch.getCurrentPage().equals(singleValueField)) {
            selValue = singleValueField.getText();
            itemValues = StringUtils.getListFromString(selValue);
        }
        if (valueTypeSwitch.getCurrentPage().equals(multiValueField)) {
            selValue = multiValueField.getText();
            itemValues = StringUtils.getListFromString(selValue);
        }
        if (valueTypeSwitch.getCurrentPage().equals(listField)) {
            itemValues.addAll(listField.getItems());
            selValue = StringUtils.getStringFromList(itemValues);
        }

        switch (type) {
            case V_SINGLE:
                // An empty value is not carried, so the target input keeps its own text.
                if (!selValue.equals("")) {
                    singleValueField.setText(selValue);
                }
                setSize(70, 175, 25);
                break;
            case V_LIST:
                // A single empty item is not carried. An empty list, as when coming from the image
                // or checkbox pane, does replace the items and so clears the list.
                if (itemValues.size() != 1 || !itemValues.get(0).equals("")) {
                    listField.setItems(FXCollections.observableArrayList(itemValues));
                }
                setSize(145, 175, 100);
                break;
            case V_MULTI:
                if (!selValue.equals("")) {
                    multiValueField.setText(selValue);
                }
                setSize(105, 175, 60);
                break;
            case V_IMAGE:
                setSize(73, 125, 28);
                break;
            case V_CHECKBOX:
                // Carried text "true" or "" selects yes; any other non-empty text selects no.
                selectCheckedValue(selValue);
                setSize(70, 175, 25);
                break;
            default:
        }
        // Must come last, since the reads above depend on the old selected pane.
        valueTypeSwitch.showPage(type.name());
    }

    /**
     * height fixes this whole step (min, max and preferred alike); width and paneHeight size only
     * the input switch. For a list, the step is 145 tall and the input 100.
     */
    private void setSize(int height, int width, int paneHeight) {
        valueTypeSwitch.setPrefHeight(paneHeight);
        valueTypeSwitch.setPrefWidth(width);
        setMaxHeight(height);
        setMinHeight(height);
        setPrefHeight(height);
    }

    /**
     * Gets the value of the tree entry element.
     *
     * @return the value expression
     */
    public AbstractExpressionItem getValueExpression() {
        // Calculated returns the stored expression, which is null until one is saved.
        if (fixedToggle.isSelected()) {
            if (dataViewSelected) {
                // The data view reads the VALUE property of the field's data object.
                // businessObjectField is set by setupSource, together with dataViewSelected.
                return new MutableExpressionValue(null, businessObjectField.getDataMaster().getProperty(MutablePropertyType.VALUE));
            }
            if (valueTypeSwitch.getCurrentPage().equals(singleValueField)) {
                return new ExpressionConstantText(null, singleValueField.getText());
            }
            if (valueTypeSwitch.getCurrentPage().equals(multiValueField)) {
                return new ExpressionConstantText(null, multiValueField.getText());
            }

            // Any other selected pane ends here and yields the joined list items; an empty list is
            // joined as one empty item.
            List<String> listItems = new ArrayList<>();
            listItems.addAll(listField.getItems());
            if (listItems.isEmpty()) {
                listItems.add("");
            }
            return new ExpressionConstantText(null, StringUtils.getStringFromList(listItems));

        } else {
            return expression;
        }
    }

    /**
     * Sets the value to be shown in the current input
     *
     * @param textValue the text to show in the current input
     */
    public void setValueText(String textValue) {
        // The checkbox pane is not handled here; setCheckedValue covers it.
        if (valueTypeSwitch.getCurrentPage().equals(singleValueField)) {
            singleValueField.setText(textValue);
        } else if (valueTypeSwitch.getCurrentPage().equals(multiValueField)) {
            multiValueField.setText(textValue);
        } else if (valueTypeSwitch.getCurrentPage().equals(listField)) {
            List<String> listItems = StringUtils.getListFromString(textValue);
            listField.setItems(FXCollections.observableArrayList(listItems));
        } else if (valueTypeSwitch.getCurrentPage().equals(imageField)) {
            imageField.setImagePath(textValue);
        }
    }

    /**
     * Sets the image resource assigned to an element in the image input
     *
     * @param ir the image resource to show, ignored if null
     */
    public void setImageResource(ImageFile ir) {
        // Acts only while the image pane is shown.
        if (valueTypeSwitch.getCurrentPage().equals(imageField)) {
            if (ir != null) {
                imageField.setImagePath(ir.getFullPath());
            }
        }
    }

    /**
     * For checkbox element, displays is status through a combo box. It displays
     * yes (checked) or no (not checked).
     *
     * @param checkedValue The checked-unchecked status of the checkbox.
     */
    public void setCheckedValue(String checkedValue) {
        if (valueTypeSwitch.getCurrentPage().equals(checkboxField)) {
            selectCheckedValue(checkedValue);
        }
    }

    /**
     * Save expression.
     *
     * @return the status of the expression edition
     */
    private ActionStatus saveExpression() {
        // The editor works on a copy, or on an EmptyValue when there is none, so a cancel leaves
        // expression untouched.
        AbstractExpressionItem originValue;
        if (expression == null) {
            originValue = new EmptyValue(null);
        } else {
            originValue = expression.getClone();
        }
        BlockExpressionOperation parameters = new BlockExpressionOperation(originValue);
        parameters.getSettings().setParameter(ParameterKeyType.EXPRESSION.name(), originValue);
        parameters.getSettings().setParameter(ParameterKeyType.IS_CONDITION.name(), false);
        parameters.getSettings().setParameter(ParameterKeyType.IS_EDITABLE.name(), true);
        // Runs the editor through the command service. The edited result is read back from the
        // EXPRESSION parameter only on OK.
        ActionStatus status = Application.instance.getCommandStack().execute(new CompoundCommand(parameters));
        if (status.isOK()) {
            expression = parameters.getSettings().getParameter(AbstractExpressionItem.class, ParameterKeyType.EXPRESSION.name());
        }
        return status;
    }

    /**
     * Validate step data.
     *
     * @param info the info
     * @return Boolean,String pair that indicates if the data is valid
     */
    @Override
    public Pair<Boolean, String> validateData(EventActionSettings info) {
        // The fixed option always passes; calculated needs a saved expression.
        if (calculatedToggle.isSelected() && expression == null) {
            return new Pair<>(false, Messages.getMessage("EventsDialog.errorExpression"));
        }
        return new Pair<>(true, "");
    }

    /**
     * Gets the step info.
     *
     * @return Info that identifies the step
     */
    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.SET_VALUE_OPTIONS;
    }

    /**
     * Resets the value settings of the action to their defaults
     *
     * @param info information relative to the action
     * @param isLoading the is loading
     */
    @Override
    protected void onUpdate(EventActionSettings info, boolean isLoading) {
        // Always writes these defaults, whether or not isLoading is set.
        info.setAlternateValueType(DefaultActionValueType.SIMPLE);
        info.setOpacityExpression((AbstractExpressionItem) null);
        info.setOffsetExpression(new ExpressionConstantText(null, "true"));
        info.setScaleExpression(new ExpressionConstantText(null, ""));
    }

    /**
     * When the step is removed, we store in memory the values from the inputs
     * typed on it
     *
     * @param info information relative to the action
     */
    @Override
    public void onRemove(EventActionSettings info) {

        DefaultActionValueType valueType;
        if (fixedToggle.isSelected()) {
            valueType = DefaultActionValueType.SIMPLE;
        } else {
            valueType = DefaultActionValueType.CALCULATED;
        }
        // The value type follows the toggle in every branch below.
        info.alternateValueType = valueType;

        // A checkbox value is stored only for a fixed, non-repeated, non-data-view target. Index 0
        // gives "true"; index 1 or no selection gives "false".
        if (fixedToggle.isSelected() && !repeat && !dataViewSelected && valueTypeSwitch.getCurrentPage().equals(checkboxField)) {
            String value = "false";
            if (checkboxField.getSelectionModel().getSelectedIndex() == 0) {
                value = "true";
            }
            info.offsetExpression = new ExpressionConstantText(null, value);
        } else {
            if (fixedToggle.isSelected() && !repeat && !dataViewSelected && valueTypeSwitch.getCurrentPage().equals(imageField)) {
                ImageFile ir = null;
                // Without a source path, the image path itself is loaded, and only if that file
                // exists.
                if (imageField.getImageName() == null || imageField.getImageName().isEmpty()) {
                    try {
                        File image = new File(imageField.getImagePath());
                        if (image.exists()) {
                            // Uses the project of the first source, so info.sourceItems must not be
                            // empty.
                            ir = new ImageFile(image, ((CanvasComponentModel) info.sourceItems.get(0)).getProject().getStorage());
                        }
                    } catch (IOException e) {
                        // the image cannot be loaded, it is stored as text below
                    }
                } else {
                    try {
                        // With a source path, the image is prepared from it first and then wrapped
                        // together with that source file.
                        String src = ThreadUtils.renderSvg(false, imageField.getImageName(), -1.0, -1.0, true, null, true);
                        ir = new SvgImageFile(new File(src), new File(imageField.getImageName()), ((CanvasComponentModel) info.sourceItems.get(0)).getProject().getStorage());
                    } catch (IOException e) {
                        // the image cannot be loaded, it is stored as text below
                    }
                }
                // If no resource could be built, including after an IOException, the image path is
                // kept as text.
                if (ir != null) {
                    info.scaleExpression = new ExpressionConstantImage(null, ir);
                } else {
                    info.scaleExpression = new ExpressionConstantText(null, imageField.getImagePath());
                }
            } else {
                // Repeated, data-view and calculated targets, and the text and list inputs, all
                // end here.
                info.opacityExpression = getValueExpression();
                if (calculatedToggle.isSelected()) {
                    // With calculated selected, all three settings receive the same expression
                    // instance.
                    info.scaleExpression = getValueExpression();
                    info.offsetExpression = getValueExpression();
                }
            }
        }
    }

    /**
     * Can be used to indicate the visibility of the step depending on info
     *
     * @param info information relative to the action
     * @return true, if the step should be shown
     */
    @Override
    public boolean isAvailable(Object info) {
        return true;
    }

    /**
     * Gets the animation type.
     *
     * @return the animation type
     */
    @Override
    public AnimationEnum.AnimationType getAnimationType() {
        return AnimationEnum.AnimationType.RESIZE;
    }

    /**
     * Updates the state of the composite depending on info when it's loaded
     * after step initialization
     *
     * @param info information relative to the action that encapsulates event and
     * action
     */
    @Override
    protected void onApply(EventActionSettings info) {
        // Repeated actions use the chosen variables (contexts) and others the source items. The
        // first element decides the input type.
        repeat = info.repeat;

        List<ModelElement> elements = new ArrayList<>();
        ModelElement object = null;

        if (repeat) {
            elements.addAll(info.contexts);
            if (info.contexts.size() > 0) {
                object = info.contexts.get(0);
            }

        } else {
            if (info.sourceItems != null && info.sourceItems.size() > 0) {
                elements.addAll(info.sourceItems);
                object = elements.get(0);
            }
        }
        // With no elements, nothing on the pane changes.
        if (!elements.isEmpty()) {
            // setupSource runs before the toggles are set, so dataViewSelected is current when the
            // toggle listener reads it.
            setupSource(elements, repeat, info);
            boolean calculated = info.alternateValueType == DefaultActionValueType.CALCULATED;
            fixedToggle.setSelected(!calculated);
            calculatedToggle.setSelected(calculated);
            if (calculated) {
                boolean hasValue = info.opacityExpression != null;
                expression = info.opacityExpression;
                // The view/remove pair shows only when a calculated expression was loaded;
                // otherwise the add link shows.
                if (hasValue) {
                    setHelpTooltip(viewExpressionLink, expression);
                }
                NodeThemes.setVisibleManaged(addExpressionBox, !hasValue);
                NodeThemes.setVisibleManaged(viewExpressionBox, hasValue);
            } else {
                if (!dataViewSelected) {
                    // Each saved value reaches its input only if setupSource selected the matching
                    // pane, since each setter checks the selected pane.
                    if (object instanceof BooleanInput) {
                        if (info.offsetExpression instanceof ExpressionConstantText) {
                            setCheckedValue(((ExpressionConstantText) info.offsetExpression).getText());
                        }
                    } else {
                        if (object instanceof ImageComponent && (info.scaleExpression instanceof ExpressionConstant) &&
                                ((ExpressionConstant) info.scaleExpression).getValueType() == AbstractValue.ValueType.EXPRESSION_CONSTANT_IMAGE) {
                            setImageResource(((ExpressionConstantImage) info.scaleExpression).getImage());
                        } else {
                            // An empty text is not loaded, so the input keeps what it had.
                            if (info.opacityExpression instanceof ExpressionConstantText && !((ExpressionConstantText) info.opacityExpression).getText().equals("")) {
                                setValueText(((ExpressionConstantText) info.opacityExpression).getText());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Configures the value inputs for the selected elements
     *
     * @param elements the selected elements
     * @param isRepeat if the current element is a repeater
     * @param info information relative to the action
     */
    private void setupSource(List<ModelElement> elements, boolean isRepeat, EventActionSettings info) {
        // Repeated targets always get the single-line input and never the data view.
        if (isRepeat) {
            showValueOptions(ValueOptionsType.V_SINGLE);
            dataViewSelected = false;
        } else {
            ModelElement singleRow = elements.get(0);
            // A business object field switches to the data view: the fixed option is relabeled and
            // the value input is hidden.
            if (singleRow instanceof AbstractDataView) {
                fixedToggle.setText(Messages.getMessage("SetValueElementPane.dataview"));
                NodeThemes.setVisibleManaged(valueTypeSwitch, false);
                dataViewSelected = true;
                businessObjectField = (AbstractDataView) singleRow;
                setSize(70, 175, 25);
            } else {
                fixedToggle.setText(Messages.getMessage("SetValueElementPane.fixed"));
                dataViewSelected = false;
                // Uses the toggle selection from before onApply sets it; the toggle listener
                // updates this once the selection changes.
                NodeThemes.setVisibleManaged(valueTypeSwitch, fixedToggle.isSelected());
                // Image elements get the image input, labels and unknown types the multi-line
                // text, image items the list, and boolean actions the checkbox.
                if (singleRow instanceof ImageComponent) {
                    if (info.scaleExpression instanceof ExpressionConstantImage) {
                        // Kept in imageResource only when the saved image setting is an image
                        // constant.
                        imageResource = ((ExpressionConstantImage) info.scaleExpression).getImage();
                    }
                    showValueOptions(ValueOptionsType.V_IMAGE);
                } else if (singleRow instanceof RichTextModel) {
                    showValueOptions(ValueOptionsType.V_MULTI);
                } else if (singleRow instanceof SelectInput) {
                    showValueOptions(ValueOptionsType.V_LIST);
                } else if (singleRow instanceof BooleanInput) {
                    showValueOptions(ValueOptionsType.V_CHECKBOX);
                } else {
                    showValueOptions(ValueOptionsType.V_MULTI);
                }
            }
        }
    }

    /**
     * Return true if the component is visible
     *
     * @return visibility
     */
    @Override
    public boolean isVisibleStep() {
        return true;
    }
}
