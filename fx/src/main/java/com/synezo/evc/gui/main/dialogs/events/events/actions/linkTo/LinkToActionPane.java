/*
 * Lets the user choose where a link event action navigates: a screen, the previous screen, an
 * external URL or a scenario. Four radio buttons share one toggle group, and each carries an
 * EventActionType under the "eventActionType" property key; that value names the StackContainer
 * page that is shown and is what getActionType returns. onApply copies saved settings into the
 * controls and then selects the matching radio, which fires the toggle listener. onRemove copies
 * the controls back into the settings, and validateData checks that the chosen type has the value
 * it needs. The layout must be built before the listeners are bound, because binding reaches into
 * the toggle group and both palettes.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.linkTo;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.events.events.actions.ActionPanelWithTooltip;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.actions.TransitionPane;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.editor.scenarios.palettes.ScenariosPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.screens.ScreensPalette;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.animatable.StackContainer;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.pcontrols.ptext.ptext.BaseTextField;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.util.Pair;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * This class corresponds to the step pane of the link event action.
 * 
 */
public class LinkToActionPane extends ActionPanelWithTooltip {

  /**
   * CSS style class put on the screen and scenario page boxes that hold the embedded palettes.
   */
  public static String PARENT_STYLE_CLASS = "event-palette-parent-node";

  /**
   * The last type applied or switched to. The toggle listener reads it before overwriting it, and
   * onRemove uses it to pick which transition picker supplies the navigation type.
   */
  private EventActionType actionType;
  
  private RadioButtonControl screenRadio;
  private RadioButtonControl previousScreenRadio;
  private RadioButtonControl urlRadio;
  private RadioButtonControl scenarioRadio;
  private ToggleGroup typeGroup;
  
  private StackContainer contentPane;
  
  private ScreensPalette screenPalette;
  private ScenariosPalette scenarioPalette;
  /**
   * Holds the scenario radio's selected state from just before its latest change, because the
   * listener stores the old value; onApply reads it to decide whether to disable that radio.
   */
  private boolean scenarioWasSelected = false;

  private BaseTextField urlField;
  /**
   * The URL page and the previous-screen page each have their own picker; onApply gives both the
   * same navigation type, and onRemove reads only one of them.
   */
  private OpenInTabPane urlTransitionPicker;

  private TransitionPane previousScreenOptions;
  private OpenInTabPane previousScreenTransitionPicker;

  /**
   * Constructs the pane and its layout.
   */
  public LinkToActionPane() {
    // Must come after buildLayout, since bindListeners attaches to typeGroup and to the palettes'
    // selection models, which buildLayout creates.
    buildLayout();

    bindListeners();
  }

  /**
   * Builds the layout of the pane.
   */
  @SuppressWarnings("unchecked")
  public void buildLayout() {
    VBox mainLayout = ComponentFactory.create(VBox.class);
    VBox.setVgrow(mainLayout, Priority.ALWAYS);
    setMargin(mainLayout, new Insets(22));
    mainLayout.setSpacing(15);
    
    buildToggleBar(mainLayout);
    
    // Each build*Section call below registers a page under an EventActionType name, and the toggle
    // listener shows pages by the same name, so each page key must match its radio's property.
    contentPane = ComponentFactory.create(StackContainer.class);
    VBox.setVgrow(contentPane, Priority.ALWAYS);

    buildLinkSection(contentPane);
    buildPreviousScreenSection(contentPane);
    buildUrlSection(contentPane);
    buildScenarioSection(contentPane);

    mainLayout.getChildren().add(contentPane);
    
    getChildren().add(mainLayout);
  }
  
  /**
   * Builds the layout of a Pane containing the link type choices
   * @param pane the pane that receives the bar of radio buttons
   */
  private void buildToggleBar(Pane pane) {
    HBox toggleBar = ComponentFactory.create(HBox.class);
    toggleBar.setSpacing(25);
    toggleBar.setMaxHeight(14);
    toggleBar.setMinHeight(14);
    pane.getChildren().add(toggleBar);
    
    typeGroup = new ToggleGroup();

    screenRadio = ComponentFactory.create(RadioButtonControl.class);
    screenRadio.setText(Messages.getMessage("LinkTypeStepPane.screen"));
    // This property ties a radio to its contentPane page and to the value getActionType returns.
    screenRadio.getProperties().put("eventActionType", EventActionType.NAVIGATE_LINK);

    previousScreenRadio = ComponentFactory.create(RadioButtonControl.class);
    previousScreenRadio.setText(Messages.getMessage("LinkTypeStepPane.previousScreen"));
    previousScreenRadio.getProperties().put("eventActionType", EventActionType.NAVIGATE_PREVIOUS_SCREEN);    

    urlRadio = ComponentFactory.create(RadioButtonControl.class);
    urlRadio.setText(Messages.getMessage("LinkTypeStepPane.externalURL"));
    urlRadio.getProperties().put("eventActionType", EventActionType.NAVIGATE_URL);

    scenarioRadio = ComponentFactory.create(RadioButtonControl.class);
    scenarioRadio.setText(Messages.getMessage("LinkTypeStepPane.scenario"));
    scenarioRadio.getProperties().put("eventActionType", EventActionType.NAVIGATE_SCENARIO);
    // Stores the old value, not the new one: when the radio goes from selected to unselected the
    // flag becomes true, and when it goes from unselected to selected the flag becomes false.
    scenarioRadio.selectedProperty().addListener((ChangeListener)(obs, o, n) -> scenarioWasSelected = (Boolean) o);
    
    // Putting all four radios in one group means at most one can be selected at a time, so
    // getActionType sees a single type.
    typeGroup.getToggles().addAll(
        screenRadio,
        previousScreenRadio,
        urlRadio,
        scenarioRadio
    );

    toggleBar.getChildren().addAll(
        screenRadio,
        previousScreenRadio,
        urlRadio,
        scenarioRadio
    );
  }
  
  /**
   * Builds the layout of the screens section of the choices
   * @param pane pane
   */
  @SuppressWarnings("unchecked")
  private void buildLinkSection(StackContainer pane) {
    VBox screenBox = ComponentFactory.create(VBox.class);
    pane.addPage(EventActionType.NAVIGATE_LINK.name(), screenBox);
    screenBox.getStyleClass().add(PARENT_STYLE_CLASS);
    
    
    screenPalette = ComponentFactory.create(LinkToScreenPalette.class);
    screenPalette.setContext(EditorContext.getInstance());
    screenPalette.clearSelection2();
    // Only the palette tab's content node is placed in the page, not the tab itself.
    screenBox.getChildren().add(screenPalette.getTab().getContent());
  }
  
  /**
   * Builds the layout of the previous screen section of the choices
   * @param pane pane
   */
  private void buildPreviousScreenSection(StackContainer pane) {
    VBox previousScreenBox = ComponentFactory.create(VBox.class);
    previousScreenBox.setSpacing(10);
    pane.addPage(EventActionType.NAVIGATE_PREVIOUS_SCREEN.name(), previousScreenBox);
    
    previousScreenOptions = ComponentFactory.create(TransitionPane.class);

    previousScreenTransitionPicker = ComponentFactory.create(OpenInTabPane.class);
    

    previousScreenBox.getChildren().addAll(
        previousScreenOptions,
        previousScreenTransitionPicker
    );
  }
  
  /**
   * Builds the layout of the url section of the choices
   * @param pane pane
   */
  private void buildUrlSection(StackContainer pane) {
    VBox urlBox = ComponentFactory.create(VBox.class);
    urlBox.setSpacing(10);
    urlBox.setFillWidth(false);
    pane.addPage(EventActionType.NAVIGATE_URL.name(), urlBox);

    urlField = ComponentFactory.create(BaseTextField.class);
    urlField.setPrefWidth(350);
    // Starting text; onApply replaces it with settings.key, and onUpdate resets the key to the
    // same prefix.
    urlField.setText("http://");
    
    urlTransitionPicker = ComponentFactory.create(OpenInTabPane.class);
    
    
    urlBox.getChildren().addAll(
        urlField,
        urlTransitionPicker
    );
  }
  
  /**
   * Builds the layout of the scenario section of the choices
   * @param pane pane
   */
  @SuppressWarnings("unchecked")
  private void buildScenarioSection(StackContainer pane) {
    VBox scenarioBox = ComponentFactory.create(VBox.class);
    pane.addPage(EventActionType.NAVIGATE_SCENARIO.name(), scenarioBox);
    scenarioBox.getStyleClass().add(PARENT_STYLE_CLASS);
    
    scenarioPalette = ComponentFactory.create(LinkToScenarioPalette.class);
    scenarioPalette.setContext(EditorContext.getInstance());
    scenarioBox.getChildren().add(scenarioPalette.getTab().getContent());
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void onApply(EventActionSettings settings) {
    // The option controls are filled before any radio is selected, so they already hold the saved
    // values when the toggle listener fires.
    previousScreenOptions.setTransition(settings.transition);
    previousScreenTransitionPicker.setNavigationType(settings.navigationType);
    urlTransitionPicker.setNavigationType(settings.navigationType);

    urlField.setText(settings.key);

    // Set before the radio is selected so the listener's check on the previous type sees the
    // applied type. For example, applying NAVIGATE_URL means the listener does not find
    // NAVIGATE_LINK and fires no "step_update".
    actionType = settings.actionType;
    switch (settings.actionType) {
    case NAVIGATE_LINK :
      if(settings.target != null) {
        // The saved target is selected before the radio, so the listener finds a palette selection
        // and calls complete() instead of hideAt(2).
        screenPalette.selectItem(settings.target, true);
      }
      
      screenRadio.setSelected(true);
      
      break;
    case NAVIGATE_PREVIOUS_SCREEN :
      previousScreenRadio.setSelected(true);

      break;
    case NAVIGATE_URL :
      urlRadio.setSelected(true);

      break;
    case NAVIGATE_SCENARIO:
      if (settings.scenario != null) {
        scenarioPalette.selectItem(settings.scenario, true);
      }

      scenarioRadio.setSelected(true);
      break;
    default:
        break;
    }
    
    // Whether the project currently has any scenarios.
    boolean applicationHasScenarios = !Application.instance.getEditorManager().getProject().getScenarios().isEmpty();

    // When no scenarios exist, the scenario radio is disabled unless it is selected now or was
    // selected just before; in that case the radio stays enabled and the palette content is
    // disabled instead. Example: an empty scenario list with type NAVIGATE_URL leaves the radio
    // disabled.
    if (!scenarioRadio.isSelected() && !scenarioWasSelected) {
      scenarioRadio.setDisable(!applicationHasScenarios);
    } else {
      scenarioRadio.setDisable(false);
      scenarioPalette.getTab().getContent().setDisable(!applicationHasScenarios);
    }
  }

  @Override
  public Pair<Boolean, String> validateData(EventActionSettings settings) {
    // The type comes from the selected toggle, not from settings.actionType, so a toggle must be
    // selected.
    EventActionType type = getActionType();

    if (type.equals(EventActionType.NAVIGATE_LINK) && settings.target == null) {
      return new Pair<>(false, Messages.getMessage("EventsDialog.noScreenSelected"));
    } else if (type.equals(EventActionType.NAVIGATE_URL) && urlField.getText().trim().equals("")) {
      return new Pair<>(false, Messages.getMessage("EventsDialog.noURL"));
    } else if (type.equals(EventActionType.NAVIGATE_SCENARIO) && settings.scenario == null) {
        return new Pair<>(false, Messages.getMessage("EventsDialog.noScenarioSelected"));
    } else {
      // Success carries an empty message.
      return new Pair<>(true, "");
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public StepInfo getStepInfo() {
    return EventStepsEnum.LINKTO;
  }
  
  /**
   * Binds the listeners of the link type toggles and of the palettes.
   */
  @SuppressWarnings("unchecked")
  private void bindListeners() {
    // Runs on every change of selection, including changes made by onApply through setSelected.
    typeGroup.selectedToggleProperty().addListener((obs, o, n) -> {
      Toggle t = n;
      contentPane.showPage(
          ((EventActionType) t.getProperties().get("eventActionType")).name()
      );
      
      // The screen and scenario choices complete the step only if their palette already has a
      // selection; otherwise the step is updated and hideAt(2) is called.
      if (t.equals(screenRadio)) {
        if (screenPalette.getSelectedItems2().size() > 0) {
          complete();
        } else {
          update();
          hideAt(2);
        }
        
        actionType = EventActionType.NAVIGATE_LINK;
      } else if (t.equals(scenarioRadio)) {
        if (scenarioPalette.getSelectedItems2().size() > 0) {
          complete();
        } else {
          update();
          hideAt(2);
        }
        
        actionType = EventActionType.NAVIGATE_SCENARIO;
      } else {
        update();
        // Switching away from a completed screen choice to the previous-screen or URL choice fires
        // "step_update" with the next step index before restart.
        if (actionType.equals(EventActionType.NAVIGATE_LINK) && isDone()) {
          firePropertyChange("step_update", null, getStep() + 1);
        }
        restart();
        
        // Assigned last so that the check above still sees the previous choice.
        actionType = t.equals(previousScreenRadio) ? EventActionType.NAVIGATE_PREVIOUS_SCREEN : EventActionType.NAVIGATE_URL;
      }
    });

    // Any non-empty selection in the screen tree completes the step; emptying the selection
    // triggers nothing here.
    screenPalette.getTreeView().getTreeTable().getSelectionModel().getSelectedItems().addListener(
         (ListChangeListener.Change<?> c) ->{
         if (!screenPalette.getTreeView().getTreeTable().getSelectionModel().getSelectedItems().isEmpty()) {
         complete();
     }
   });
    
    // Same rule for the scenario tree: a non-empty selection completes the step.
    scenarioPalette.getTreeView().getTreeTable().getSelectionModel().getSelectedItems().addListener(
        (ListChangeListener.Change<?> c) -> {
          if (!scenarioPalette.getTreeView().getTreeTable().getSelectionModel().getSelectedItems().isEmpty()) {
            complete();
          }
        });
  }  

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onUpdate(EventActionSettings settings, boolean initial) {
    // Reset the settings to their default values
    settings.setActionType(EventActionType.NAVIGATE_LINK);
    settings.setTarget((ScreenAction) null);
    settings.setKey("http://");
    settings.setScenario((Scenario) null);
    settings.setNavigationType(NavigationEventType.WINDOW);
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  @Override
  public void onRemove(EventActionSettings settings) {
    // Every control is read whatever the chosen type, so the settings hold the screen target, URL,
    // scenario and transition together.
    settings.actionType = getActionType();
    // Only the first selected item is used, and only when it is a ModelObjectFolder; any other
    // item gives a null target.
    settings.target =
        screenPalette.getSelectedItems2().isEmpty() ? null
                 : screenPalette.getSelectedItems2().get(0) instanceof ModelObjectFolder ? (ScreenAction) ((ModelObjectFolder<AbstractCanvas>) screenPalette.getSelectedItems2().get(0)).getModelObject() : null;
    settings.key = urlField.getText().trim();
    settings.scenario = scenarioPalette.getSelectedItems2().isEmpty() ? null
        : scenarioPalette.getSelectedItems2().get(0) instanceof ModelObjectFolder
            ? (Scenario) ((ModelObjectFolder<AbstractCanvas>) scenarioPalette.getSelectedItems2().get(0)).getModelObject() : null;
    // The transition always comes from the previous-screen options pane.
    settings.transition = previousScreenOptions.getTransition();

    // Uses the actionType field rather than getActionType, so the picker follows the last type
    // applied or switched to.
    if (actionType.equals(EventActionType.NAVIGATE_PREVIOUS_SCREEN)) {
      settings.navigationType = previousScreenTransitionPicker.getNavigationType();
    } else {
      settings.navigationType = urlTransitionPicker.getNavigationType();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isAvailable(Object family) {
    // This step is available to any family of trigger
    return true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public AnimationEnum.AnimationType getAnimationType() {
    return AnimationEnum.AnimationType.FADE;
  }

  @Override
  public boolean isVisibleStep() {
    if (typeGroup.getSelectedToggle().getProperties().get("eventActionType") == EventActionType.NAVIGATE_LINK
        && typeGroup.getSelectedToggle().getProperties().get("eventActionType") == EventActionType.NAVIGATE_SCENARIO) {
      return false;
    }
    return true;
  }
  
  public boolean isScenarioSelected() {
    return scenarioRadio.isSelected();
  }

  public EventActionType getActionType() {
    // Reads the type from the selected radio's properties and casts it; this requires a selected
    // toggle.
    return (EventActionType) typeGroup.getSelectedToggle().getProperties().get("eventActionType");
  }

  @Override
  public void onInitialize() {
    // Both palettes are activated before their roots are reached through the tree tables below.
    screenPalette.onActivate();
    scenarioPalette.onActivate();
    // the palettes' trees stop following the project's folders, as a closed palette's root is disposed
    screenPalette.getTreeView().getTreeTable().getRoot().getValue().dispose();
    scenarioPalette.getTreeView().getTreeTable().getRoot().getValue().dispose();
  }
}
