/*
 * Builds and drives the options step of the rotate action. A combo holding every
 * RotateActionValueType chooses how the angle is given, and a degree spinner or a set of
 * add/view/remove expression links is shown for that choice beside an effect pane. onApply loads
 * an EventActionSettings into the widgets, first replacing the angle with a default when the
 * targets changed or no angle exists yet. onRemove writes the combo value, the angle expression
 * and the effect back into a settings object. The expression field is shared by the link handlers,
 * getExpression, validateData and onApply, while targets and targetsPending let onApply spot a
 * change of source items between calls.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.rotate;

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
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.RotateActionValueType;
import com.synezo.evc.model.events.effects.Effect;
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
import java.util.Iterator;
import java.util.List;

import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class RotateParametersStepComposite extends ActionPanelWithTooltip {
    
    private static final String ID = "com.synezo.evc.igu.dialogs.events.actionCompos.rotate.RotateParametersStepComposite";
    /**
     * Updated by onApply to the rotate type read from the settings.
     */
    RotateActionValueType valueType = RotateActionValueType.TO;
    private AbstractExpressionItem expression;
    private List<ModelElement> targets;
    /**
     * onRemove sets this when no targets have been recorded yet, so the next onApply fills the
     * default angle even if the settings already hold an expression.
     */
    private boolean targetsPending;
    private PComboBox<RotateActionValueType> typeCombo;
    private EffectPane effectPane;
    /**
     * Maps each angle type to the node that edits it. TO and BY share one spinner, so
     * showValueNode hides every node first and then shows the chosen one.
     */
    private HashMap<RotateActionValueType, Node> valueNodes = new HashMap<>();
    private PXSpinner angleSpinner;
    private LinkLabel addExpressionLink;
    private LinkLabel viewExpressionLink;
    private HBox addExpressionBox;
    private HBox viewExpressionBox;
    private IconButton removeButton;

    {
        // This runs after the field initializers above, so valueNodes already exists when buildUi
        // fills it.
        buildUi();
    }
    
    @Override
    public boolean isAvailable(Object data) {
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

    private void buildUi() {
        final HBox mainBox = ComponentFactory.create(HBox.class);
        setMargin(mainBox, new Insets(22, 22, 1, 22));
        mainBox.setSpacing(20);
        this.getChildren().add(mainBox);

            final VBox col1 = ComponentFactory.create(VBox.class);
            col1.setAlignment(Pos.CENTER_LEFT);
            col1.setSpacing(10);
            mainBox.getChildren().add(col1);
                final PLabel angleLabel = ComponentFactory.create(PLabel.class);
                angleLabel.setText(Messages.getMessage("RotateElementPane.angle"));
                col1.getChildren().add(angleLabel);
                
                final HBox twoCol1 = ComponentFactory.create(HBox.class);
                twoCol1.setSpacing(10);
                col1.getChildren().add(twoCol1);
                
                    typeCombo = ComponentFactory.create(PComboBox.class);
                    typeCombo.setPrefWidth(145);
                    typeCombo.setItems(FXCollections.observableArrayList(RotateActionValueType.values()));
                    // The first enum value starts selected. The value listener is attached only
                    // later, so this initial selection does not call showValueNode.
                    typeCombo.getSelectionModel().select(0);
                    typeCombo.setConverter(new StringConverter<RotateActionValueType>() {
                        @Override
                        public String toString(RotateActionValueType object) {
                            // Labels come from keys of the form RotateElementPane.<lower-case enum
                            // name>, for example RotateElementPane.to for TO.
                            return Messages.getMessage("RotateElementPane." + object.name().toLowerCase());
                        }

                        @Override
                        public RotateActionValueType fromString(String string) {
                            // The typed string is ignored and the value at the selected index is
                            // returned. The index matches because the items are values() in
                            // declaration order.
                            return RotateActionValueType.values()[typeCombo.getSelectionModel().getSelectedIndex()];
                        }
                    });
                    typeCombo.valueProperty().addListener((ObservableValue<? extends RotateActionValueType> observable, RotateActionValueType oldValue, RotateActionValueType newValue) -> {
                        // Each change of type swaps which value editor is visible.
                        showValueNode(newValue);
                    });
                    twoCol1.getChildren().add(typeCombo);
                    
                    final HBox angleExpressionBox = ComponentFactory.create(HBox.class);
                    angleExpressionBox.setAlignment(Pos.CENTER_LEFT);
                    twoCol1.getChildren().add(angleExpressionBox);
                    
                        Node angleSpinner = createAngleSpinner();
                        Node angleExpressionButtons = createExpressionButtons();
                        // TO and BY map to the same spinner instance, so switching between them
                        // keeps the entered angle. CALCULATED maps to the expression links.
                        valueNodes.put(RotateActionValueType.TO, angleSpinner);
                        valueNodes.put(RotateActionValueType.BY, angleSpinner);
                        valueNodes.put(RotateActionValueType.CALCULATED, angleExpressionButtons);
                        angleExpressionBox.getChildren().addAll(angleSpinner, angleExpressionButtons);
            
            final PSeparator separator = ComponentFactory.create(PSeparator.class);
            separator.setOrientation(Orientation.VERTICAL);
            separator.setPrefHeight(50.0);
            mainBox.getChildren().add(separator);

            effectPane = ComponentFactory.create(EffectPane.class);
            effectPane.setActive(false);
            mainBox.getChildren().add(effectPane);
    }
    
    private Node createAngleSpinner() {
        angleSpinner = ComponentFactory.create(PXSpinner.class);
        // The spinner is bounded to -10,000,000 through 10,000,000 degrees, so angles beyond one
        // turn, such as 720, are within range.
        angleSpinner.setMaximum(10000000.0);
        angleSpinner.setMinimum(-10000000.0);
        angleSpinner.setUnit("\u00b0");
        angleSpinner.setPrefWidth(65);
        return angleSpinner;
    }

    private Node createExpressionButtons() {
        final HBox expressionBox = ComponentFactory.create(HBox.class);
        
        addExpressionBox = ComponentFactory.create(HBox.class);
        addExpressionBox.setAlignment(Pos.CENTER_LEFT);
        addExpressionLink = ComponentFactory.create(LinkLabel.class);
        addExpressionLink.setText(Messages.getMessage("EventsPane.addExpression"));
        addExpressionBox.getChildren().add(addExpressionLink);
        
        viewExpressionBox = ComponentFactory.create(HBox.class);
        viewExpressionBox.setAlignment(Pos.CENTER_LEFT);
        viewExpressionBox.setSpacing(10);
        viewExpressionLink = ComponentFactory.create(LinkLabel.class);
        viewExpressionLink.setText(Messages.getMessage("EventsPane.viewExpression"));
        removeButton = ComponentFactory.create(IconButton.class);
        removeButton.setSize(IconButtonSize.SMALL);
        removeButton.addImageStyle(ImageResources.REMOVE_EXPRESSION_ICON.name());
        viewExpressionBox.getChildren().addAll(viewExpressionLink, removeButton);
        
        expressionBox.getChildren().addAll(addExpressionBox, viewExpressionBox);
        // At first only the add link is shown. The view link and remove button appear once an
        // expression exists.
        NodeThemes.setVisibleManaged(viewExpressionBox, false);
        
        addExpressionLink.setOnMouseClicked(e -> {
            // On an OK status the CALCULATED editor is shown, the add box is swapped for the view
            // box, and the new expression becomes the link's tooltip. A failed or cancelled edit
            // changes nothing.
            ActionStatus ok = openExpressionEditor();
            if (ok.isOK()) {
                showValueNode(RotateActionValueType.CALCULATED);
                NodeThemes.setVisibleManaged(addExpressionBox, false);
                NodeThemes.setVisibleManaged(viewExpressionBox, true);
                setHelpTooltip(viewExpressionLink, expression);
            }
        });
        
        viewExpressionLink.setOnMouseClicked(e -> {
            // Re-editing only refreshes the tooltip, because openExpressionEditor has already
            // stored the new expression.
            if (openExpressionEditor().isOK()) {
                setHelpTooltip(viewExpressionLink, expression);
            }
        });
        
        removeButton.setOnAction(e -> {
            NodeThemes.setVisibleManaged(addExpressionBox, true);
            NodeThemes.setVisibleManaged(viewExpressionBox, false);
            // With the expression cleared, validateData fails for as long as CALCULATED stays
            // selected.
            expression = null;
        });
        
        return expressionBox;
    }
    
    private void showValueNode(RotateActionValueType valueType) {
        Iterator<RotateActionValueType> it = valueNodes.keySet().iterator();
        while (it.hasNext()) {
            RotateActionValueType next = it.next();
            // Because every node is hidden before the chosen one is shown, a node shared by
            // several types, like the spinner for TO and BY, ends up visible whenever any of those
            // types is chosen.
            NodeThemes.setVisibleManaged(valueNodes.get(next), false);
        }
        NodeThemes.setVisibleManaged(valueNodes.get(valueType), true);
    }

    private AbstractExpressionItem getExpression() {
        AbstractExpressionItem nwExpression = null;

        // A disabled combo yields an empty constant text, whatever the spinner or the stored
        // expression holds.
        if (typeCombo.isDisabled()) {
            nwExpression = new ExpressionConstantText(null, "");
        } else {
            if (typeCombo.getValue().equals(RotateActionValueType.CALCULATED)) {
                // For CALCULATED the stored expression is returned unchanged, and it is null if
                // none was entered.
                nwExpression = expression;
            } else {
                // The spinner value is stored as text. For example, 45.0 becomes the text 45.0,
                // which onApply later parses back with Double.parseDouble.
                nwExpression = new ExpressionConstantText(null, String.valueOf((Object) angleSpinner.getValue()));
            }
        }

        return nwExpression;
    }

    private ActionStatus openExpressionEditor() {
        // The editor works on a clone of the current expression, or on a fresh EmptyValue when
        // there is none, so a cancelled edit leaves expression untouched.
        AbstractExpressionItem expressionData = expression == null ? new EmptyValue(null) : expression.getClone();
        final BlockExpressionOperation params = new BlockExpressionOperation(expressionData);
        
        params.getSettings().put(ParameterKeyType.EXPRESSION.name(), expressionData);
        params.getSettings().put(ParameterKeyType.IS_CONDITION.name(), false);
        params.getSettings().put(ParameterKeyType.IS_EDITABLE.name(), true);
        // The edit runs as a CompoundCommand on the application's command stack. Only an OK status
        // copies the edited expression back out of the operation's settings.
        ActionStatus res = Application.instance.getCommandStack().execute(new CompoundCommand(params));
        if (res.isOK()) {
            expression = params.getSettings().get(AbstractExpressionItem.class, ParameterKeyType.EXPRESSION.name());
        }
        return res;
    }
    
    @Override
    public Pair<Boolean, String> validateData(EventActionSettings actionSettings) {
        Pair<Boolean, String> result = new Pair<>(true, "");

        // Only CALCULATED is checked, and it needs a stored expression. TO and BY always pass.
        if (typeCombo.getValue().equals(RotateActionValueType.CALCULATED) && expression == null) {
            result = new Pair<>(false, Messages.getMessage("EventsDialog.errorExpression"));
        }

        return result;
    }
    
    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.OPTIONS;
    }
    
    @Override
    protected void onUpdate(EventActionSettings updated, boolean selected) {
        // Fills the given settings with defaults: a TO rotation and an effect of type NONE with
        // NONE easing. The selected flag is not read.
        updated.setRotateType(RotateActionValueType.TO);
        updated.setEffect(new Effect(EffectType.NONE, 500l, EffectEasing.NONE));
    }
    
    @Override
    public void onRemove(EventActionSettings destination) {
        // The widget state is copied in the same form that onApply reads back.
        destination.rotateType = typeCombo.getValue();
        destination.angleExpression = getExpression();
        destination.effect = effectPane.getSelectedEffect();
        // Before the first onApply no targets are known, so the next onApply is flagged to
        // recompute the default angle.
        if (targets == null) {
            targetsPending = true;
        }
    }
    
    private void fillDefaultExpression(EventActionSettings settings) {
        double angle = 0;
        // With exactly one source item, the default is that item's current angle. With zero or
        // several it is 0. The lone item is cast to CanvasComponentModel.
        if (settings.sourceItems.size() == 1) {
            CanvasComponentModel target = (CanvasComponentModel) settings.sourceItems.get(0);
            angle = target.getRotation();
        }
        
        // Only TO receives a default, and BY or CALCULATED keep their existing angleExpression.
        // For example, a single item at 30 degrees with type TO gives the text 30.0.
        if (settings.rotateType.equals(RotateActionValueType.TO)) {
            settings.angleExpression = new ExpressionConstantText(null, Double.toString(angle));
        }
    }
    
    @Override
    protected void onApply(EventActionSettings settings) {
        // targets changed or no value yet: start from the default angle
        if (targetsPending || settings.angleExpression == null || (targets != null && !sameElements(targets, settings.sourceItems))) {
            // The target comparison is skipped while targets is null, so on a first apply an
            // existing expression is kept unless targetsPending was set by onRemove.
            fillDefaultExpression(settings);
            targetsPending = false;
        }
            
        // rotate type
        targets = new ArrayList<>(settings.sourceItems);
        valueType = settings.rotateType;
        // Selecting a different type fires the combo listener. showValueNode below still runs when
        // the type is unchanged and the listener does not fire.
        typeCombo.getSelectionModel().select(valueType);
        
        switch (valueType) {
            case CALCULATED: {
                expression = settings.angleExpression;
                NodeThemes.setVisibleManaged(addExpressionBox, false);
                NodeThemes.setVisibleManaged(viewExpressionBox, true);
                setHelpTooltip(viewExpressionLink, expression);
                break;
            }
            default: {
                // For non-CALCULATED types the angle is read as a constant holding numeric text,
                // as written by getExpression or fillDefaultExpression.
                ExpressionConstant exConst = (ExpressionConstant) (Object) settings.angleExpression;
                try {
                    double value = Double.parseDouble(exConst.getValue());
                    angleSpinner.setNullableValue(value);
                } catch (NumberFormatException ex) {
                    // fail silently
                    angleSpinner.setNullableValue(0.0);
                }
                break;
            }
        }
        
        showValueNode(valueType);
        
        // effect
        if (settings.effect != null) {
            // A null effect leaves the effect pane as it was.
            effectPane.setEffect(settings.effect);
        }
    }

}
