/*
 * Step pane where the user picks a data master (business object) and a new, modify or delete
 * function on it, yielding one FBOData expression. onUpdate loads the current project's business
 * objects into setDataMasters, which rebuilds one radio button and one row per data master;
 * onApply then restores a stored expression or selects the first entry. Each radio button holds
 * its expression in its properties map under "expr". Each row HBox has the three function buttons
 * at child 0 and the expression area at child 1, and only one of the two is shown at a time.
 * onRemove and validateData both read "expr" from the selected radio button.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.action;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.datamaster.NewDataMasterAction2;
import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.editor.ui.palettes.events.ExpressionSkinBuilder;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.functions.FDelete;
import com.synezo.evc.model.businessLogic.functions.FModify;
import com.synezo.evc.model.businessLogic.functions.FNew;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.expressions.BlockExpressionOperation;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class ExecuteActionParametersStepPane extends ActionPanelWithTooltip {

    /**
     * Set in onUpdate and read in onApply, so onApply needs onUpdate to have run first.
     */
    private EVCProjectModel projectModel;
    private PLabel noDataLabel;
    private LinkLabel createButton;
    private ToggleGroup toggleGroup = new ToggleGroup();
    private VBox container;
    /**
     * Maps each radio button to its row; the selection listener, selectExpression and
     * executeAction find rows through it.
     */
    private HashMap<RadioButtonControl, HBox> rowsByButton = new HashMap<>();


    private enum ExecActionType {
        NEW,
        MODIFY,
        DELETE
    }

    /**
     * The constructor sets this to true; addExpressionArea adds the edit icon only when it is
     * true.
     */
    private boolean showEditButton;

    public ExecuteActionParametersStepPane() {
        this.showEditButton = true;
        buildLayout();
    }

    private void buildLayout() {
        ScrollPane scrollPane = ComponentFactory.create(ScrollPane.class);
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);

        VBox.setVgrow(scrollPane, Priority.ALWAYS);
        getChildren().add(scrollPane);

        VBox wrapper = ComponentFactory.create(VBox.class);
        container = ComponentFactory.create(VBox.class);
        VBox.setMargin(container, new Insets(15, 22, 22, 22));
        container.setSpacing(8);

        wrapper.getChildren().add(container);

        scrollPane.setContent(wrapper);

        // Only the row of the selected data master is shown
        toggleGroup.selectedToggleProperty().addListener((changed, oldToogle, newToogle) -> {
            // On each selection change only the newly selected button's row is shown; when the
            // selection becomes null every row is hidden.
            for (Toggle toggle : toggleGroup.getToggles()) {
                NodeThemes.setVisibleManaged(rowsByButton.get(toggle), toggle
                        .equals(newToogle));
            }
        });
    }

    private void addDataMasters(List<BusinessObject> dataMasters) {
        for (BusinessObject dataMaster : dataMasters) {
            addDataMaster(dataMaster);
        }
    }

    private void addDataMaster(BusinessObject dataMaster) {
        RadioButtonControl radioButton = ComponentFactory.create(RadioButtonControl.class);
        radioButton.setText(dataMaster.getName());

        HBox hBox = ComponentFactory.create(HBox.class);
        hBox.setPrefHeight(38);

        // The order matters: the function buttons become child 0 and the expression area child 1,
        // the indexes every other method uses.
        addActionButtons(hBox, dataMaster);
        addExpressionArea(hBox, radioButton);

        // A new row starts with the function buttons showing and the empty expression area hidden.
        NodeThemes.setVisibleManaged(hBox.getChildren().get(1), false);

        // The row is mapped before its button joins the toggle group, so the selection listener
        // can always find it.
        rowsByButton.put(radioButton, hBox);
        container.getChildren().addAll(radioButton, hBox);
        toggleGroup.getToggles().add(radioButton);
    }

    private void addNoDataMasterLabel() {
        noDataLabel = ComponentFactory.create(PLabel.class);
        noDataLabel.setText(Messages.getMessage("ExecuteActionParametersStepPane.noBO"));

        container.getChildren().add(noDataLabel);
        VBox.setMargin(noDataLabel, new Insets(12, 0, 5, 0));
    }

    private void addCreateButton() {
        createButton = ComponentFactory.create(LinkLabel.class);
        createButton.setText(Messages.getMessage("ExecuteActionParametersStepPane.createBO"));
        container.getChildren().add(createButton);
        // Only the change to pressed runs the action; the change back on release returns at once.
        createButton.pressedProperty().addListener((obs, wasPressed, isPressed) -> {
            if (!isPressed) {
                return;
            }
            NewDataMasterAction2 newDataMasterAction = new NewDataMasterAction2();
            newDataMasterAction.executeNow();

            // When the action yields no new data master, the list is left as it is.
            if (newDataMasterAction.getItem() != null) {
                if (null != noDataLabel) {
                    NodeThemes.setVisibleManaged(noDataLabel, false);
                }

                addDataMasters(Collections.singletonList(newDataMasterAction.getItem()));

                // Keep the create link at the end of the list
                container.getChildren().remove(createButton);
                container.getChildren().add(createButton);
                // The last toggle is the radio button just added, so selecting it shows its row.
                toggleGroup.selectToggle(toggleGroup.getToggles().get(toggleGroup.getToggles().size() - 1));
            }
        });
    }

    private void addActionButtons(HBox layout, BusinessObject dataMaster) {
        HBox hBox = ComponentFactory.create(HBox.class);
        hBox.setSpacing(15);

        PButton newBtn = ComponentFactory.create(PButton.class);
        newBtn.setButtonStyle(ButtonStyleClass.MEDIUM);
        newBtn.setText(Messages.getMessage("ExecuteActionParametersStepPane.new"));
        newBtn.setPrefWidth(80);
        // Each button stores its function type under "type" so one shared handler can serve all
        // three.
        newBtn.getProperties().put("type", ExecActionType.NEW);

        PButton modifyBtn = ComponentFactory.create(PButton.class);
        modifyBtn.setButtonStyle(ButtonStyleClass.MEDIUM);
        modifyBtn.setText(Messages.getMessage("ExecuteActionParametersStepPane.modify"));
        modifyBtn.setPrefWidth(80);
        modifyBtn.getProperties().put("type", ExecActionType.MODIFY);

        PButton deleteBtn = ComponentFactory.create(PButton.class);
        deleteBtn.setButtonStyle(ButtonStyleClass.MEDIUM);
        deleteBtn.setText(Messages.getMessage("ExecuteActionParametersStepPane.delete"));
        deleteBtn.setPrefWidth(80);
        deleteBtn.getProperties().put("type", ExecActionType.DELETE);

        // Builds a fresh FBOData of the clicked button's type for this row's data master and opens
        // it for editing.
        EventHandler<ActionEvent> handler = e -> {
            executeAction(createData((ExecActionType) ((PButton) e.getSource()).getProperties().get("type"), dataMaster),
                    layout);
        };

        newBtn.setOnAction(handler);
        modifyBtn.setOnAction(handler);
        deleteBtn.setOnAction(handler);

        hBox.getChildren().addAll(newBtn, modifyBtn, deleteBtn);
        layout.getChildren().add(hBox);
    }

    private void addExpressionArea(HBox layout, RadioButtonControl radioButton) {
        HBox hBox = ComponentFactory.create(HBox.class);
        HBox.setMargin(hBox, new Insets(3, 0, 0, 0));
        hBox.setSpacing(5);

        layout.getChildren().add(hBox);

        ScrollPane expressionSPane = ComponentFactory.create(ScrollPane.class);
        expressionSPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        // The expression scroll pane is capped at the pane's width minus 85, leaving room for the
        // icon buttons beside it.
        expressionSPane.maxWidthProperty().bind(widthProperty().subtract(85));

        HBox expressionPanel = ComponentFactory.create(HBox.class);
        expressionPanel.setSpacing(5);
        expressionSPane.setContent(expressionPanel);

        hBox.getChildren().add(expressionSPane);

        if (showEditButton) {
            IconButton btnEditAction = ComponentFactory.create(IconButton.class);
            btnEditAction.addImageStyle(ImageResources.EDIT_EXPRESSION_ICON.name());
            btnEditAction.setSize(IconButtonSize.SMALL);
            hBox.getChildren().add(btnEditAction);
            // Editing reopens the expression already stored on this radio button.
            btnEditAction.setOnAction(e ->
                    executeAction((FBOData) radioButton.getProperties().get("expr"), layout));
        }

        IconButton btnRemoveAction = ComponentFactory.create(IconButton.class);
        btnRemoveAction.addImageStyle(ImageResources.REMOVE_EXPRESSION_ICON.name());
        btnRemoveAction.setSize(IconButtonSize.SMALL);
        hBox.getChildren().add(btnRemoveAction);
        // Removing shows the function buttons again, hides this area and clears "expr", so
        // validateData fails until a new function is chosen.
        btnRemoveAction.setOnAction(e -> {
            NodeThemes.setVisibleManaged(layout.getChildren().get(0), true);
            NodeThemes.setVisibleManaged(layout.getChildren().get(1), false);
            radioButton.getProperties().put("expr", null);
        });

        // An expression is drawn only when the radio button already holds one, as when
        // selectExpression rebuilds the area after storing it.
        AbstractExpressionItem expr = (AbstractExpressionItem) radioButton.getProperties().get("expr");
        if (expr != null) {
            ExpressionSkinBuilder.render(expressionPanel, expr.toTokens());
        }

    }

    public void setDataMasters(List<BusinessObject> dataMasters) {

        // The container, toggle group and map are cleared together so no button or row from an
        // earlier call remains.
        container.getChildren().clear();
        toggleGroup.getToggles().clear();
        rowsByButton.clear();

        if (!dataMasters.isEmpty()) {
            addDataMasters(dataMasters);
        } else {
            addNoDataMasterLabel();
        }

        // The create link is always the last node in the list.
        addCreateButton();
    }

    private void selectExpression(AbstractExpressionItem expression) {

        // Expressions that are not FBOData leave the selection as it is.
        if (expression instanceof FBOData) {

            BusinessObject initialDataMaster = ((FBOData) expression).getTargetBusinessObject();
            Map.Entry<RadioButtonControl, HBox> entry = null;

            // Rows are matched by comparing the radio button's text with the data master's name;
            // the first match is selected.
            for (Map.Entry<RadioButtonControl, HBox> e : rowsByButton.entrySet()) {
                if (e.getKey().getText().equals(initialDataMaster.getName())) {
                    toggleGroup.selectToggle(e.getKey());
                    entry = e;
                    break;
                }
            }

            // The old expression area is removed and a new one appended after "expr" is stored, so
            // it renders the expression and lands again at index 1, visible, while the buttons are
            // hidden.
            NodeThemes.setVisibleManaged(entry.getValue().getChildren().get(0), false);
            entry.getValue().getChildren().remove(1);

            entry.getKey().getProperties().put("expr", expression);
            addExpressionArea(entry.getValue(), entry.getKey());
        }
    }

    private void executeAction(FBOData data, HBox layout) {

        // The expression is edited through a BlockExpressionOperation run as a CompoundCommand on
        // the application's command stack, with IS_CONDITION false and EXPRESSION holding the root
        // expression.
        AbstractExpressionItem expr = data.getRootExpression();
        BlockExpressionOperation parameters = new BlockExpressionOperation(expr);
        parameters.getSettings().put(ParameterKeyType.IS_CONDITION.name(), false);
        parameters.getSettings().put(ParameterKeyType.EXPRESSION.name(), expr);

        if (Application.instance.getCommandStack().execute(new CompoundCommand(parameters)).isOK()) {

            // On success the edited expression is read back from the EXPRESSION setting and stored
            // on the radio button whose row is this layout.
            AbstractExpressionItem expression = parameters.getSettings()
                    .get(AbstractExpressionItem.class, ParameterKeyType.EXPRESSION.name());

            for (Map.Entry<RadioButtonControl, HBox> e : rowsByButton.entrySet()) {
                if (e.getValue().equals(layout)) {
                    e.getKey().getProperties().put("expr", expression);
                }

            }

            // Path through the row: child 1 is the expression area HBox, its child 0 the
            // ScrollPane, whose content is the expression panel.
            Pane expressionPanel = (Pane) ((ScrollPane) ((HBox) layout.getChildren().get(1)).getChildren().get(0))
                    .getContent();

            ExpressionSkinBuilder.render(expressionPanel, expression.toTokens());

            // After a successful edit the row shows the rendered expression in place of the
            // function buttons.
            NodeThemes.setVisibleManaged(layout.getChildren().get(0), false);
            NodeThemes.setVisibleManaged(layout.getChildren().get(1), true);

            complete();
        }
    }

    /**
     * Builds the function with one empty argument per slot. NEW fills slots from 0, one per
     * attribute: three attributes give slots 0 to 2. MODIFY fills slot 0, then one per attribute
     * from 1: three attributes give slots 0 to 3. DELETE fills slot 0 only.
     */
    private FBOData createData(ExecActionType type, BusinessObject dataMaster) {
        FBOData data = null;

        if (type.equals(ExecActionType.NEW)) {
            data = new FNew(dataMaster);

            int id = 0;
            for (ObjectAttribute attribute : dataMaster.getAttributes()) {
                data.setArgument(id++, new EmptyValue(data));
            }

        } else if (type.equals(ExecActionType.MODIFY)) {
            data = new FModify(dataMaster);

            data.setArgument(0, new EmptyValue(data));

            int id = 1;
            for (ObjectAttribute attribute : dataMaster.getAttributes()) {
                data.setArgument(id++, new EmptyValue(data));
            }

        } else if (type.equals(ExecActionType.DELETE)) {
            data = new FDelete(dataMaster);

            data.setArgument(0, new EmptyValue(data));
        }

        return data;
    }


    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.DATAMASTER;
    }

    @Override
    public void onRemove(EventActionSettings data) {
        // Replaces the settings' expression list with a new one holding the selected button's
        // expression, or an empty list when there is none.
        List<AbstractExpressionItem> expressions = new ArrayList<>();

        if (toggleGroup.getSelectedToggle() != null) {
            AbstractExpressionItem expression = (AbstractExpressionItem) toggleGroup.getSelectedToggle().getProperties().get("expr");

            if (expression != null) {
                expressions.add(expression);
            }
        }

        data.expressions = expressions;
    }

    @Override
    protected void onUpdate(EventActionSettings data, boolean changed) {
        data.initExpressions(new ArrayList<>());

        // The project model is kept for onApply, which checks its business objects.
        projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        setDataMasters(projectModel.getBusinessObjects());
    }

    @Override
    protected void onApply(EventActionSettings data) {
        // A stored FBOData expression is restored onto its data master's row; otherwise the first
        // data master is selected when the project has any.
        if (data.expressions != null && !data.expressions.isEmpty() && data.expressions.get(0) instanceof FBOData) {
            selectExpression(data.expressions.get(0));
        } else if (projectModel.getBusinessObjects().size() > 0) {
            toggleGroup.selectToggle(toggleGroup.getToggles().get(0));
        }
    }

    @Override
    public boolean isAvailable(Object item) {
        return true;
    }

    @Override
    public AnimationEnum.AnimationType getAnimationType() {
        return AnimationEnum.AnimationType.NONE;
    }

    @Override
    public Pair<Boolean, String> validateData(EventActionSettings data) {

        // Valid only when a radio button is selected and holds an expression; both failing cases
        // return the same message.
        if (toggleGroup.getSelectedToggle() != null) {
            AbstractExpressionItem expression = (AbstractExpressionItem) toggleGroup.getSelectedToggle().getProperties().get("expr");

            if (expression == null) {
                return new Pair<Boolean, String>(false, Messages.getMessage("EventsDialog.noactionselected"));
            } else {
                return new Pair<Boolean, String>(true, "");
            }

        } else {
            return new Pair<Boolean, String>(false, Messages.getMessage("EventsDialog.noactionselected"));
        }
    }

    @Override
    public boolean isVisibleStep() {
        return true;
    }
}
