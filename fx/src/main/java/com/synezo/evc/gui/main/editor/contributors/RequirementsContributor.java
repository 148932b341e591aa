/*
 * Builds the left section of the requirements editor toolbar: a home button, an add-requirement
 * button, a lock toggle and CSV import and export buttons, then binds their click handlers. The
 * lock toggle's click behaviour depends on the blocked flag. refreshBlockState reads that flag
 * from the teamwork manager, using the key of the project's requirements manager, and mirrors it
 * into the toggle's selection and tooltip. A click while unblocked runs a block action, and a
 * click while blocked runs a canvas refresh action. reload switches GefContext to the editor
 * context before the inherited reload.
 */
package com.synezo.evc.gui.main.editor.contributors;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.commentable.NewRequirementAction;
import com.synezo.evc.gui.main.actions.teamwork.BlockUnitsAction;
import com.synezo.evc.gui.main.actions.teamwork.RefreshCanvasesAction;
import com.synezo.evc.gui.main.dialogs.requirements.ExportRequirementsToCsvAction;
import com.synezo.evc.gui.main.dialogs.requirements.ImportRequirementsFromCsvAction;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.EditorContributor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.MenuEnum;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.ptoolbar.HorizontalToolbar;

import java.util.ArrayList;

import javafx.geometry.HPos;
import javafx.scene.Node;

/**
 * Contributor for the requirements toolbar.
 * 
 *
 */
public class RequirementsContributor extends EditorContributor {

  private IconButton addRequirementButton;

  private IconButton importButton;

  private IconButton exportButton;

  private ToggleIconButton blockButton;

  /**
   * Starts as true, so a click before the first refreshBlockState takes the refresh branch rather
   * than blocking.
   */
  private boolean blocked = true;

  /**
   * Constructor.
   * 
   * @param editor editor
   */
  public RequirementsContributor(Editor editor) {
    super(editor);

    // Exclude some menus
    excludedIds.add(MenuEnum.ARRANGE_MENU.name());
    excludedIds.add(MenuEnum.VIEW_MENU.name());
  }

  /** Toolbar items. */
  private ArrayList<Node> items;

  private HorizontalToolbar toolBar;

  @Override
  protected void buildLeftItems(HorizontalToolbar toolbar) {
    toolBar = toolbar;
    items = new ArrayList<>();

    addHomeButton(items);
    addRequirementButton =
        addTeamworkButton(items, Messages.getMessage("RequirementsContributor.addRequirement"),
            ImageResources.NEW_ITEM_ICON.name(), false);

    blockButton = addPrototypeToggle(items,
        Messages.getMessage("CommentsRequirementsToolbar.block"),
        ImageResources.LOCK_COMMENTS.name(), true);
    // Tags the toggle in its node properties map with the BLOCK parameter key set to true, for any
    // code that reads that key from the button.
    blockButton.getProperties().put(ParameterKeyType.BLOCK, true);

    importButton = addActionButton(items,
        ImageResources.MAINBAR_REQUIREMENTS_IMPORT_CSV_ICON.getResourceName(),
        ActionCommandEnum.IMPORT_REQUIREMENTS_FROM_CSV.getCommandID());
    exportButton = addActionButton(items,
        ImageResources.MAINBAR_REQUIREMENTS_EXPORT_CSV_ICON.getResourceName(),
        ActionCommandEnum.EXPORT_REQUIREMENTS_TO_CSV.getCommandID());

    // Both binding calls dereference the button fields, so they must run only after every button
    // above has been assigned.
    bindButtonActions();
    bindBlockAction();

    toolbar.addAllToSection(items, HPos.LEFT);
  }

  @Override
  public void reload() {
    GefContext.setInstance(EditorContext.getInstance());
    super.reload();
  }
  
  /**
   * The tooltip names what a click will do next: when blocked it shows the unblock message,
   * otherwise the block message. setSelected keeps the toggle's look in step with the flag.
   */
  public void refreshBlockState() {
    blocked = Application.instance.getTeamworkManager()
        .isBlocked(EditorContext.getProjectModel().getRequirementsManager().getKey());
    if (blocked) {
      setButtonTooltip(blockButton, Messages.getMessage("CommentsRequirementsToolbar.unblock"));
    }
    else {
      setButtonTooltip(blockButton, Messages.getMessage("CommentsRequirementsToolbar.block"));
    }
    blockButton.setSelected(blocked);
  }

  private void bindButtonActions() {
    addRequirementButton.setOnAction(event -> {
      new NewRequirementAction(new ArrayList<>()).executeNow();
    });
    importButton.setOnAction(event -> new ImportRequirementsFromCsvAction().executeNow());
    exportButton.setOnAction(event -> new ExportRequirementsToCsvAction().executeNow());
  }

  /** {@inheritDoc} */
  @Override
  protected void buildRightItems(HorizontalToolbar toolbar) {

  }

  private void bindBlockAction() {
    blockButton.setOnAction(event -> {
      // Branches on the cached flag from the last refreshBlockState, not on the toggle's own
      // selection state, so an out-of-date flag picks the wrong branch until the next refresh.
      if (!blocked) {
        new BlockUnitsAction(EditorContext.getProjectModel().getRequirementsManager()).executeNow();
      }
      else {
        // When already blocked, the click runs RefreshCanvasesAction on the requirements manager
        // rather than an unblock action.
        new RefreshCanvasesAction(EditorContext.getProjectModel().getRequirementsManager()).executeNow();
      }
    });
  }

  /**
   * Toolbar refresh.
   */
  public void refreshToolbar() {
    // Only makes the right toolbar's nodes visible; buildRightItems leaves that section empty
    // here.
    getRightToolbar().setNodesVisible(true);
  }

  public boolean readOnly = false;
}
