/*
 * Target step for the set-value action. The user picks either components, through the base
 * EventStepViewer content held in componentsBox, or variables, through a VariableSourcePane tree
 * in variablesBox. buildLayout creates every control and wires the listeners, so it must run
 * before any other method touches these fields. The chosen mode travels through
 * EventActionSettings.repeat. onRemove writes repeat and the selected variables into the settings,
 * and onApply reads them back to restore the tree selection and the radio button.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.setValue;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.EventStepViewer;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.pcontrols.Attachable;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Parent;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Panel: Seleccionar elementos cambiar componente
 */

public class SetValueTargetPane extends EventStepViewer implements Attachable
{

  private ToggleGroup toggleGroup;
  private RadioButtonControl componentsButton;
  private RadioButtonControl variablesButton;

  private VBox componentsBox;
  private VBox variablesBox;

  private VariableSourcePane selector;
  private Parent parentNode;

  @Override
  protected Pane getContentPane()
  {
    return componentsBox;
  }

  public void setParent(Parent parent)
  {
    this.parentNode = parent;
  }

  public void buildLayout()
  {
    toggleGroup = new ToggleGroup();

    componentsButton = ComponentFactory.create(RadioButtonControl.class);
    componentsButton.setText(Messages.getMessage("SetValueElementPane.components"));
    variablesButton = ComponentFactory.create(RadioButtonControl.class);
    variablesButton.setText(Messages.getMessage("SetValueElementPane.variables"));


    // Putting both buttons in one ToggleGroup makes them exclusive. Selecting one deselects the
    // other, so both selectedProperty listeners fire.
    toggleGroup.getToggles().addAll(componentsButton, variablesButton);

    HBox radioButtonsBox = ComponentFactory.create(HBox.class);
    VBox.setMargin(radioButtonsBox, new Insets(12, 22, 15, 22));
    radioButtonsBox.setMaxHeight(15);
    radioButtonsBox.setMinHeight(15);
    radioButtonsBox.setSpacing(20);
    radioButtonsBox.getChildren().addAll(componentsButton, variablesButton);

    componentsBox = ComponentFactory.create(VBox.class);
    VBox.setVgrow(componentsBox, Priority.ALWAYS);

    variablesBox = ComponentFactory.create(VBox.class);
    VBox.setVgrow(variablesBox, Priority.ALWAYS);

    getChildren().addAll(radioButtonsBox, componentsBox, variablesBox);

    selector = ComponentFactory.create(VariableSourcePane.class);

    selector.setContext(EditorContext.getInstance());
    VBox.setMargin(selector.getTab().getContent(), new Insets(0, 15, 15, 15));
    variablesBox.getChildren().add(selector.getTab().getContent());

    bindListeners();
  }

  private void bindListeners()
  {
    toggleGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) ->
    {
      // Exactly one box is shown and laid out: componentsBox when the components button is the
      // selected toggle, variablesBox otherwise.
      NodeThemes.setVisibleManaged(componentsBox, newValue.equals(componentsButton));
      NodeThemes.setVisibleManaged(variablesBox, !newValue.equals(componentsButton));
    });

    // This fires on both selection and deselection. A filled selection completes the step; with
    // nothing selected the step hides the later ones, so the wizard blocks Next instead of leaving
    // a stale state.
    componentsButton.selectedProperty().addListener((observable, oldValue, newValue) ->
    {
      if (getStepContents().size() > 0)
        complete();
      else
      {
        hide();
      }
    });
    variablesButton.selectedProperty().addListener((observable, oldValue, newValue) ->
    {
      if (getSelectedVariables().size() > 0)
        complete();
      else
      {
        hide();
      }
    });

    // Choosing variables in the tree completes the step once at least one Variable is selected. An
    // emptied selection does not hide the later steps here.
    selector.getTreeView().getTreeTable().getSelectionModel().getSelectedItems().addListener((ListChangeListener) c ->
    {
      if (!getSelectedVariables().isEmpty())
        complete();
    });
  }

  public boolean isComponentsSelected()
  {
    return componentsButton.isSelected();
  }

  @Override
  protected void onUpdate(EventActionSettings actionSettings, boolean visible)
  {
    super.onUpdate(actionSettings, visible);
    // Each update resets the contexts and sets repeat to true, and onApply treats repeat true as
    // variables mode.
    actionSettings.initContexts((List) null);
    actionSettings.setRepeat(Boolean.valueOf(true));
  }

  protected List<Variable> getSelectedVariables()
  {
    List<Variable> selectedVariables = new ArrayList<>();

    // Only ModelObjectFolder nodes count as variables; any other selected node is skipped.
    for (AbstractFolder node : selector.getSelectedItems2())
    {
      if (node instanceof ModelObjectFolder) {
        selectedVariables.add((Variable) ((ModelObjectFolder) node).getModelObject());
      }
    }

    return selectedVariables;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void onRemove(EventActionSettings actionSettings)
  {
    super.onRemove(actionSettings);

    // repeat records the mode. With the variables button on and two variables selected, contexts
    // gets both Variables and repeat becomes true. In components mode repeat is false, and
    // contexts still receives whatever the tree has selected.
    actionSettings.contexts = getSelectedVariables();
    actionSettings.repeat = !isComponentsSelected();
  }

  @Override
  protected void onApply(EventActionSettings actionSettings)
  {
    // Components mode restores the selection through the base class. Variables mode clears the
    // tree when contexts is empty, and otherwise selects a copy of the stored variables.
    if (actionSettings.repeat == false) {
      super.onApply(actionSettings);
    } else {
      if (actionSettings.contexts.size() == 0)
        selector.clearSelection2();
      else
        selector.selectItems(new ArrayList(actionSettings.contexts), true);
    }

    // The toggle is selected only after the selection is restored. When it changes, the
    // selectedProperty listeners see the restored components or variables and complete or hide the
    // step to match.
    toggleGroup.selectToggle(actionSettings.repeat ? variablesButton : componentsButton);
  }

  @Override
  public Pair<Boolean, String> validateData(EventActionSettings data)
  {
    if (isComponentsSelected())
      return super.validateData(data);

    // Variables mode is valid only when at least one Variable is selected.
    boolean valid = getSelectedVariables().size() > 0;

    return new Pair<>(valid, valid ? "" : Messages.getMessage("EventsDialog.setvaluevariable"));
  }

  @Override
  public void onInitialize() {
    // SetValueDialog calls this from releaseProject to release the tree selector's resources.
    selector.releaseResources();
  }
}
