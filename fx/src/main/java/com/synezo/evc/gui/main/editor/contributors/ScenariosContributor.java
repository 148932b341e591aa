/*
 * Builds the Scenarios editor toolbar and keeps its toggles in step with the viewer's tool state.
 * The left section holds a home button, a selection tool, a screens menu with two screen actions,
 * six creation tools, three connection tools and a zoom control. Each tool toggle stores a
 * "toolType" and either a "modelType" or a connection type in its node properties. Listeners
 * attached in onStop watch the viewer's requested tool and creation type and use those properties
 * to select the matching toggle. The onStart listener shows the image actions menu only for
 * selections that hold an image node.
 */
package com.synezo.evc.gui.main.editor.contributors;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.models.listeners.SelectionChangeListener;
import com.synezo.evc.gef.viewers.scenarios.models.ConnectionModel;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.EditorContributor;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.editor.ui.controls.ActionMenuItem;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.ChoseToolsEnum;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.evc.gui.main.toolbars.toolItems.ArrowMenuToolItem;
import com.synezo.evc.gui.main.toolbars.toolItems.ZoomToolItem;
import com.synezo.evc.model.scenarios.ScenarioImageNode;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.iconbutton.pmenubutton.MenuIconButton;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.perspectives.PerspectiveMenuEnum;
import com.synezo.siteXmlDef.model.ModelElement;
import com.sun.javafx.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuSeparator;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Contributor for the toolbar of the Scenarios Editor.
 *
 */
public class ScenariosContributor extends EditorContributor {

  /**
   * Shared by the selection, creation and connection toggles; both tool listeners scan its toggles
   * in the order they were added.
   */
  private ToggleGroup toolGroup;

  /**
   * The values stored under this key are compared with ConnectionModel's connection type
   * property.
   */
  private final String CONNECTION_TYPE_KEY = "connectionType";

  /**
   * Must hold the same literal that addScenarioTool writes directly under "modelType", or the
   * listeners will never find a creation tool's type.
   */
  private final String MODEL_TYPE_KEY2 = "modelType";

  /**
   * Returned by getSelectTool; the tool-type listener deselects it when no toggle matches the new
   * tool.
   */
  private ArrowMenuToolItem selectionButton;

  /**
   * Set only through setImageActionsMenu; reload calls setVisible on it with no null check, so it
   * must be set before reload runs.
   */
  private MMenuElement imageActionsMenu;

  private MMenuSeparator imageActionsSeparator;

  private enum BUTTON_CONNECTION_TYPE {
    FREE, STRAIGHT, CURVED
  }

  /**
   * Constructor of the contributor.
   *
   * @param editor Editor.
   */
  public ScenariosContributor(Editor editor) {
    super(editor);
  }

  @Override
  protected void addToolbarContents() {
    // Created before the inherited method runs, so the group exists for any build step that method
    // triggers.
    toolGroup = new ToggleGroup();
    super.addToolbarContents();
  }

  @Override
  protected List<ChoseToolsEnum> getChoseTools() {
    // Extends the inherited list; the ARROW and PAN entries are handed to addChoseTools to fill
    // the selection tool's menu.
    List<ChoseToolsEnum> list = super.getChoseTools();
    list.add(ChoseToolsEnum.ARROW);
    list.add(ChoseToolsEnum.PAN);
    return list;
  }

  @Override
  protected void buildLeftItems(HorizontalToolbar toolbar) {
    ArrayList<Node> items = new ArrayList<>();

    addHomeButton(items);

    ArrowMenuToolItem trueButton = createSelectTool(toolGroup);
    selectionButton = trueButton;

    addChoseTools(trueButton, getChoseTools());

    // A right margin of 8 pixels separates the selection tool from the screens menu that follows.
    HBox.setMargin(selectionButton, new Insets(0, 8, 0, 0));
    items.add(selectionButton);
    registerNode(selectionButton);

    // screens
    ArrowMenuToolItem screensMenu = ComponentFactory.create(ArrowMenuToolItem.class);
    screensMenu.applyTint(TintEffectFactory.TintEffectType.TOOLBAR);
    screensMenu.setImageName(ImageResources.SCENARIOS_SCREEN_ICON.name());
    screensMenu.setToggleable(false);
    screensMenu.setOffset(-2, 13);
    HBox.setMargin(screensMenu, new Insets(0, 8, 0, 0));
    items.add(screensMenu);

    StyledTooltip screensTooltip = ComponentFactory.create(StyledTooltip.class);
    screensTooltip.setText(Messages.getMessage("ScenariosContributor.screens"));
    screensMenu.setTooltip(screensTooltip);

    // Each action is created once, when the toolbar is built; its menu item takes its label from
    // that same action instance.
    Action newScreenAction =
        ActionFactory.createAction(ActionCommandEnum.NEW_SCREEN_FROM_SCENARIO.getCommandID());
    screensMenu.addMenuItem(new ActionMenuItem(newScreenAction.getMenuLabel(),
        ImageResources.SCENARIOS_SCREEN_MENU_NEW_ICON.getResourceName(), false, null,
        newScreenAction));

    Action newByExistingScreenAction =
        ActionFactory.createAction(ActionCommandEnum.NEW_SCENARIO_SCREEN.getCommandID());
    screensMenu.addMenuItem(new ActionMenuItem(newByExistingScreenAction.getMenuLabel(),
        ImageResources.SCENARIOS_SCREEN_MENU_EXISTING_ICON.getResourceName(), false, null,
        newByExistingScreenAction));

    registerNode(screensMenu);


    // Create model tools
    addScenarioTool(items, ImageResources.SCENARIOS_DECISION_ICON.name(), toolGroup,
        ActionCommandEnum.NEW_SCENARIO_DIAMOND.getCommandID(),
        CreationModel.CreationModelType.SCENARIO_DIAMOND);
    
    // Each creation tool joins toolGroup, gets its shortcut added to the tooltip and carries its
    // CreationModelType, and the order of these calls sets their left-to-right order in the
    // section.
    addScenarioTool(items, ImageResources.RECTANGLE_ICON.name(), toolGroup,
        ActionCommandEnum.NEW_SCENARIO_SQUARE.getCommandID(),
        CreationModel.CreationModelType.SCENARIO_SQUARE);
    
    addScenarioTool(items, ImageResources.ELLIPSE_ICON.name(), toolGroup,
        ActionCommandEnum.NEW_SCENARIO_ELLIPSE.getCommandID(),
        CreationModel.CreationModelType.SCENARIO_ELLIPSE);
    
    addScenarioTool(items, ImageResources.TEXT_ICON.name(), toolGroup,
        ActionCommandEnum.NEW_SCENARIO_TEXT.getCommandID(),
        CreationModel.CreationModelType.SCENARIO_TEXT);
    
    addScenarioTool(items, ImageResources.SCENARIOS_NOTE_ICON.name(), toolGroup,
        ActionCommandEnum.NEW_SCENARIO_NOTE.getCommandID(),
        CreationModel.CreationModelType.SCENARIO_NOTE);
    
    addScenarioTool(items, ImageResources.IMAGE_ICON.name(), toolGroup,
        ActionCommandEnum.NEW_SCENARIO_IMAGE.getCommandID(),
        CreationModel.CreationModelType.SCENARIO_IMAGE);

    // Separates the creation tools from the connection tools in the same toggle group.
    addSeparator(items);

    // Connection buttons
    ToggleIconButton straightButton =
        addToggleButton(items, ImageResources.SCENARIOS_CONNECTION_STRAIGHT_ICON.name(), toolGroup,
            ActionCommandEnum.ACTIVATE_STRAIGHT_CONNECTION_TOOL.getCommandID());
    // The "toolType" and connection type values are what the tool-mode listener compares against
    // the mode and the ConnectionModel's type.
    straightButton.getProperties().put("toolType", ToolType.CONNECTION_TOOL);
    // Only the straight button gets its shortcut added to the tooltip; the free and curved buttons
    // keep their plain tooltips.
    straightButton.getProperties().put(CONNECTION_TYPE_KEY, "straightConnection");

    straightButton.applyTint(TintEffectFactory.TintEffectType.TOOLBAR);
    addShortcutToTooltip(straightButton,
        ActionCommandEnum.ACTIVATE_STRAIGHT_CONNECTION_TOOL.getCommandID());

    ToggleIconButton freeButton =
        addToggleButton(items, ImageResources.SCENARIOS_CONNECTION_FREE_ICON.name(), toolGroup,
            ActionCommandEnum.ACTIVATE_FREE_CONNECTION_TOOL.getCommandID());
    freeButton.getProperties().put("toolType", ToolType.CONNECTION_TOOL);
    freeButton.getProperties().put(CONNECTION_TYPE_KEY, "freeConnection");
    freeButton.applyTint(TintEffectFactory.TintEffectType.TOOLBAR);

    ToggleIconButton curvedButton = addToggleButton(items,
        ImageResources.SCENARIOS_CONNECTION_CURVED_ICON.name(), toolGroup,
        ActionCommandEnum.ACTIVATE_CURVED_CONNECTION_TOOL.getCommandID());
    curvedButton.getProperties().put("toolType", ToolType.CONNECTION_TOOL);
    curvedButton.getProperties().put(CONNECTION_TYPE_KEY, "curvedConnection");
    curvedButton.applyTint(TintEffectFactory.TintEffectType.TOOLBAR);
    // A right margin of 27 pixels separates the connection group from the zoom control, which is
    // added next on its own.
    HBox.setMargin(curvedButton, new Insets(0, 27, 0, 0));

    toolbar.addAllToSection(items, HPos.LEFT);

    // Zoom item
    ZoomToolItem zoomMenu = ControlFactory.createNode(ZoomToolItem.class);
    // Assumes the scenarios editor exposes a Double property under "zoom_property"; the cast and
    // the get below both depend on that.
    SimpleObjectProperty<Double> zoomProperty =
        (SimpleObjectProperty<Double>) Application.instance.getEditorManager()
            .getEditor(EditorManager.EDITORS.SCENARIOS).getObservables()
            .get("zoom_property");
    // Sets the initial text from the current factor: 1.25 becomes 125.0, formatted with no
    // decimals as "125%".
    zoomMenu.setZoomText(
        String.format("%.0f", zoomProperty.get() * 100) + "%");
    zoomMenu.bindZoom(zoomProperty);
    // Caps zoom at a factor of 4.0, shown as 400% on the same scale.
    zoomMenu.setMaxZoom(4.0);

    toolbar.addToSection(zoomMenu, HPos.LEFT);
    registerNode(zoomMenu);
  }

  @Override
  protected void buildRightItems(HorizontalToolbar toolbar) {
    // The right section is filled from the inherited buildToolbarNodes list.
    toolbar.addAllToSection(buildToolbarNodes(), HPos.RIGHT);

  }

  @Override
  protected void addViewOnDeviceButton(ArrayList<Node> items) {}

  @Override
  public void reload() {
    GefContext.setInstance(EditorContext.getInstance());

    super.reload();

    // Hide the image actions each time the toolbar is reloaded
    imageActionsMenu.setVisible(false);
    // Both items are hidden on every reload; the selection listener from onStart shows them again
    // once a matching selection arrives.
    imageActionsSeparator.setVisible(false);
  }

  /**
   * Finds the first ShortcutEnum whose command is not null and whose id equals commandId, and
   * appends its shortcut in brackets, so a tooltip "Note" with shortcut "X" becomes "Note (X)".
   * With no match the tooltip is left as it is, and calling this twice on one button appends the
   * shortcut twice.
   */
  private void addShortcutToTooltip(ToggleIconButton button, String commandId) {
    Tooltip tooltip = button.getTooltip();

    Optional<ShortcutEnum> shortcutFound =
        Stream.of(ShortcutEnum.values())
            .filter(e -> e.getCommand() != null && e.getCommand().getCommandID().equals(commandId))
            .findFirst();

    if (shortcutFound.isPresent()) {
      tooltip.setText(tooltip.getText() + " (" + shortcutFound.get().getShortcut() + ")");
    }
  }

  private ToggleIconButton addScenarioTool(ArrayList<Node> items, String icon,
      ToggleGroup toolGroup2, String commandId,
      CreationModel.CreationModelType type) {
    ToggleIconButton button = addToggleButton(items, icon, toolGroup2, commandId);

    addShortcutToTooltip(button, commandId);

    // All six creation tools share CREATION_TOOL, so the stored model type is what tells them
    // apart in both listeners.
    button.getProperties().put("toolType", ToolType.CREATION_TOOL);
    button.getProperties().put("modelType", type);

    return button;
  }

  @Override
  public void onStop() {

    // Listeners are attached only when the editor already has a viewer. Each call to onStop adds a
    // new pair, because every call builds fresh listener instances.
    if (((AbstractViewerEditor) getEditor()).getViewer() != null) {
      ToolStateModel toolType = ((AbstractViewerEditor) getEditor()).getViewer().getAdapter(ToolStateModel.class);

      if (toolType != null) {
        toolType.requestedToolProperty().addListener(createToolTypeListener());
        // Set only after the listener is attached, so a change to SELECTION_TOOL made here reaches
        // the listener and syncs the toggles.
        toolType.setRequestedTool(ToolType.SELECTION_TOOL);
      }

      CreationModel creationModel =
          ((AbstractViewerEditor) getEditor()).getViewer().getAdapter(CreationModel.class);

      if (creationModel != null) {
        creationModel.typeProperty().addListener(createModelTypeListener());
      }
    }
  }

  @Override
  protected ToggleGroup getToggleGroup() {
    // Hands the shared group and the selection tool to inherited code through these overrides.
    return toolGroup;
  }

  @Override
  protected ArrowMenuToolItem getSelectTool() {
    return selectionButton;
  }

  /**
   * On entering CREATION_TOOL it reads the creation model type, and returns early if there is no
   * CreationModel. On leaving CREATION_TOOL for anything other than OPEN_OPERATION_TOOL, null
   * included, it resets the active viewer's CreationModel. It then scans the toggles and selects
   * the first one that matches, and if none matches it clears the selection.
   */
  private ChangeListener<ToolType> createToolTypeListener() {
    return (obs, ov, newValue) -> {
      ObservableList<Toggle> toggles = toolGroup.getToggles();
      CreationModel.CreationModelType modelType = null;

      if (newValue.equals(ToolType.CREATION_TOOL)) {
        CreationModel creationModel = ((AbstractViewerEditor) getEditor()).getViewer()
            .getAdapter(CreationModel.class);

        if (creationModel == null) {
          return;
        }

        modelType = creationModel.getType();
      }
      else if (ov != null && ov.equals(ToolType.CREATION_TOOL)) {
        if (newValue == null || !newValue.equals(ToolType.OPEN_OPERATION_TOOL)) {
          // Uses the editor manager's active viewer, not this editor's viewer, so the reset hits
          // whichever viewer is active at the time.
          IViewer activeViewer = Application.instance.getEditorManager().getViewer();

          if (activeViewer != null && activeViewer.getAdapter(CreationModel.class) != null) {
            CreationModel model = activeViewer.getAdapter(CreationModel.class);
            model.reset();
          }
        }
      }

      ConnectionModel connectionAdapter = ((AbstractViewerEditor) getEditor()).getViewer()
          .getAdapter(ConnectionModel.class);

      for (Toggle t : toggles) {
        if (t instanceof MenuIconButton) {
          // Menu buttons are matched through their menu items' toolType; the matching item is also
          // selected inside the menu.
          for (MenuItem i : ((MenuIconButton) t).getItems()) {
            if (i.getProperties().get("toolType") != null
                && i.getProperties().get("toolType").equals(newValue)) {
              // For a creation tool, the menu button's own modelType must also equal the current
              // type, otherwise the scan goes on to later items and toggles.
              if (modelType != null) {
                if (t.getProperties().get(MODEL_TYPE_KEY2) != null
                    && t.getProperties().get(MODEL_TYPE_KEY2).equals(modelType)) {
                  t.setSelected(true);
                  ((MenuIconButton) t).selectItem(i);
                  return;
                }
              }
              else {
                t.setSelected(true);
                ((MenuIconButton) t).selectItem(i);
                return;
              }
            }
          }
        }
        else {
          if (t.getProperties().get("toolType") != null
              && t.getProperties().get("toolType").equals(newValue)) {
            // A connection toggle is selected only when its stored type equals the connection
            // adapter's current type, so three buttons can share ToolType.CONNECTION_TOOL.
            if (t.getProperties().get(CONNECTION_TYPE_KEY) != null
                && connectionAdapter != null) {
              if (t.getProperties().get(CONNECTION_TYPE_KEY)
                  .equals(connectionAdapter.getConnectionTypeProperty().get())) {
                t.setSelected(true);
                return;
              }
              // A connection toggle whose type does not match is skipped outright rather than
              // tested against the model type below.
              continue;
            }

            // A toggle with no modelType is selected on its toolType alone. The same happens when
            // modelType is null here, for example CREATION_TOOL with getType() returning null,
            // which selects the first creation tool in group order.
            if (t.getProperties().get(MODEL_TYPE_KEY2) != null && modelType != null) {
              if (t.getProperties().get(MODEL_TYPE_KEY2).equals(modelType)) {
                t.setSelected(true);
                return;
              }
            }
            else {
              t.setSelected(true);
              return;
            }
          }
        }
      }

      // Reached only when no toggle matched, for example PAN with no PAN toggle, so the selection
      // tool and any selected toggle are both cleared.
      selectionButton.setSelected(false);

      if (toolGroup.getSelectedToggle() != null) {
        toolGroup.getSelectedToggle().setSelected(false);
      }
    };
  }

  /**
   * Selects the first toggle whose stored modelType equals the new type and ignores null. When
   * nothing matches, the current selection is left unchanged.
   */
  private ChangeListener<CreationModel.CreationModelType> createModelTypeListener() {
    return (obs, ov, newValue) -> {
      ObservableList<Toggle> toggles = toolGroup.getToggles();

      if (newValue == null) {
        return;
      }

      for (Toggle t : toggles) {
        if (t.getProperties().get(MODEL_TYPE_KEY2) != null
            && t.getProperties().get(MODEL_TYPE_KEY2).equals(newValue)) {
          t.setSelected(true);

          return;
        }
      }
    };
  }

  @Override
  public void onStart() {
    SelectionChangeListener selectionChangeListener = (obs, ov, selection) -> {
      if (imageActionsMenu != null) {
        imageActionsMenu.setVisible(isImageActionsVisible(selection));
        // On a Mac the separator always stays visible; on other systems it follows the menu's
        // visibility.
        imageActionsSeparator.setVisible(Utils.isMac() || imageActionsMenu.isVisible());
      }
    };

    // Without a viewer no selection listener is attached, so the image actions stay hidden after
    // reload.
    if (((AbstractViewerEditor) getEditor()).getViewer() != null) {
      ElementSelectionModel selectionModel =
          ((AbstractViewerEditor) getEditor()).getViewer().getAdapter(ElementSelectionModel.class);
      if (selectionModel != null) {
        selectionModel.addSelectionListener((ChangeListener) selectionChangeListener);
      }
    }
  }

  /**
   * True only when the perspective enables the IMAGE_ACTIONS command and the selection holds a
   * ScenarioImageNode.
   */
  private boolean isImageActionsVisible(List<ModelElement> selection) {
    // If the perspective lacks the IMAGE_ACTIONS command, hidden is true and the result is false
    // whatever the selection holds.
    boolean hidden = !(Application.instance.getPerspective().getContextMenuCommandIds().contains(
        PerspectiveMenuEnum.IMAGE_ACTIONS.getCommandID())
        && containsInstanceOf(ScenarioImageNode.class, selection));
    return !hidden;
  }

  /**
   * Sets the image menu placeholder.
   *
   * @param mPlaceholder Placeholder from the application model.
   */
  public void setImageActionsMenu(MMenuElement mPlaceholder) {
    imageActionsMenu = mPlaceholder;
  }

  /**
   * Sets the separator before image actions.
   *
   * @param separator Separator from application model.
   */
  public void setImageActionsSeparator(MMenuSeparator separator) {
    imageActionsSeparator = separator;
  }
}
