package com.synezo.evc.gui.main.dialogs.events.events.actions.linkTo;

import com.synezo.evc.gui.main.actions.canvas.NewScenarioAction;
import com.synezo.evc.gui.main.editor.scenarios.palettes.ScenariosPalette;
import com.synezo.evc.gui.main.editor.scenarios.palettes.ScenarioTreeItem;
import com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;

import javafx.collections.ListChangeListener;
import javafx.scene.control.TreeItem;

/**
 * Shows a list of registered scenarios, allow the user to select one or create
 * a new empty scenario. 
 * 
 */
public class LinkToScenarioPalette extends ScenariosPalette {
  
  /**
   * Release resources method.
   */
  @Override
  public void releaseResources() {
    // Nothing to release
  }
  

  /**
   * Add actions to modify this palette functionality after building the tree
   * elements.
   */
  @Override
  protected void afterTreeBuilt() {
    // A click in the grid highlights the scenario and selects it in the tree, which keeps both
    // views in step.
    canvasGrid.setOnItemClicked((canvas) -> {
      // Highlight it in the grid and select it in the tree
      highlightCanvas(canvas);
      selectItem(canvas, true);
    });

    toolbar.setOnNewItem(() -> {
      NewScenarioAction newScenario = new NewScenarioAction();
      newScenario.setBackground(false);
      // The new scenario is highlighted and selected only if the action reports OK; a cancelled
      // creation changes nothing.
      if (newScenario.executeNow().isOK()) {
        AbstractCanvas newScenario1 = newScenario.getCreatedCanvas();
        highlightCanvas(newScenario1);
        selectItem(newScenario1, true);
      }
    });

    getTreeView().getTreeTable().getSelectionModel().getSelectedItems()
        .addListener((ListChangeListener.Change<?> c) -> {
          if (c.getList().isEmpty()) {
            highlightCanvas(null);
          }

          // Only the first selected row counts, and only when its item wraps a canvas in an
          // ModelObjectFolder; any other row clears the highlight.
          if ((c.getList().size() >= 1) && 
              (((PaletteNode) ((TreeItem) c.getList().get(0)).getValue()).getNode() instanceof ModelObjectFolder)) {
            AbstractCanvas canvas = (AbstractCanvas) ((ModelObjectFolder) ((PaletteNode) ((TreeItem) c.getList().get(0)).getValue()).getNode()).getModelObject();
            highlightCanvas(canvas);
          } else {
            highlightCanvas(null);
          }
        });
    // Refresh and finish setup run after the handlers are attached.
    canvasGrid.refresh();
    canvasGrid.finishSetup();
  }

  /**
   * Clears "selected" from every grid item first, so at most one item is highlighted; a null
   * canvas or one missing from the grid leaves none.
   */
  private void highlightCanvas(AbstractCanvas canvas) {
    canvasGrid.getItemsByUuid().values().forEach(v -> {
      v.getStyleClass().remove("selected");
    });

    if (canvas != null && canvasGrid.getItemsByUuid().get(canvas.getUuid()) != null) {
      canvasGrid.getItemsByUuid().get(canvas.getUuid()).getStyleClass().add("selected");
    }
  }

  /**
   * Build the tree based on elements of the parent class.
   */
  @Override
  protected void buildTree() {
    super.buildTree();

    // Header and root are hidden so only the scenarios and folders are listed.
    treeTable.getTreeTable().setHeaderVisible(false);
    treeTable.getTreeTable().setShowRoot(false);
  }

  @Override
  protected void bindClickHandler(AutoWidthTreeTableView<AbstractFolder, ScenarioTreeItem> tree) {
    // Does nothing
  }

  @Override
  protected void bindKeyHandler(AutoWidthTreeTableView<AbstractFolder, ScenarioTreeItem> tree) {
    // Does nothing    
  }
}
