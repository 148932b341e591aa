package com.synezo.evc.gui.main.dialogs.events.events.actions.linkTo;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.actions.canvas.NewScreenAction;
import com.synezo.evc.gui.main.actions.canvas.NewScreenFromImageAction;
import com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode;
import com.synezo.evc.gui.main.editor.ui.palettes.screens.ScreensPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.screens.ScreenItem;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;

import javafx.collections.ListChangeListener;
import javafx.event.ActionEvent;
import javafx.scene.control.TreeItem;
import javafx.scene.layout.HBox;

/**
 * Screens palette used to choose the target screen of the link event action.
 * 
 */
public class LinkToScreenPalette extends ScreensPalette {

  /**
   * The header button that makes a new screen from an image file.
   */
  private IconButton screenFromImageButton;

  /**
   * Adds the new-screen-from-image button after the palette's own header tools.
   */
  @Override
  public void populateHeader(HBox box) {
    super.populateHeader(box);
    screenFromImageButton = ComponentFactory.create(IconButton.class);
    screenFromImageButton.setSize(IconButtonSize.MEDIUM);
    screenFromImageButton.addImageStyle(ImageResources.SCREEN_FROM_IMAGE.name());
    box.getChildren().add(screenFromImageButton);
  }

  /**
   * Release resources method.
   */
  @Override
  public void releaseResources() {
    // Nothing to release
  }

  /**
   * Callback executed after the tree is built.
   */
  @SuppressWarnings("unchecked")
  @Override
  protected void afterTreeBuilt() {
    // A click in the grid highlights the screen and also selects it in the tree, so the selection
    // listener and the action pane see the same choice.
    canvasGrid.setOnItemClicked((canvas) -> {
      // Highlight it in the grid and select it in the tree
      highlightCanvas(canvas);
      selectItem(canvas, true);
    });

    toolbar.setOnNewItem(() -> {
      NewScreenAction newScreen = new NewScreenAction();
      newScreen.setBackground(false);
      // The new screen is highlighted and selected only when the action reports OK; a cancelled
      // creation leaves the selection as it was.
      if (newScreen.executeNow().isOK()) {
        AbstractCanvas newScreen1 = newScreen.getCreatedCanvas();
        highlightCanvas(newScreen1);
        selectItem(newScreen1, true);
      }
    });

    screenFromImageButton.setOnAction((ActionEvent t) -> {
      // The dialog is owned by the grid's window, so the grid must be in a scene when the button
      // is pressed.
      NewScreenFromImageAction newScreenFromImage =
              new NewScreenFromImageAction(
                      canvasGrid.getScene().getWindow());
      newScreenFromImage.setBackground(false);
      if (newScreenFromImage.executeNow().isOK()) {
        AbstractCanvas newScreen1 = newScreenFromImage.getCreatedCanvas();
        highlightCanvas(newScreen1);
        selectItem(newScreen1, true);
      }
    });

    getTreeView().getTreeTable().getSelectionModel().getSelectedItems()
        .addListener((ListChangeListener.Change<?> c) -> {
          if (c.getList().isEmpty()) {
            highlightCanvas(null);
          }

          // Only the first selected row counts, and only when its item wraps a canvas in an
          // ModelObjectFolder; any other row clears the highlight.
          if ((c.getList().size() >= 1)
              && (((PaletteNode) ((TreeItem) c.getList().get(0)).getValue())
                      .getNode() instanceof ModelObjectFolder)) {
            AbstractCanvas screen = (AbstractCanvas) ((ModelObjectFolder) ((PaletteNode) ((TreeItem) c.getList().get(0)).getValue())
                    .getNode())
                            .getModelObject();

            highlightCanvas(screen);
          } else {
            highlightCanvas(null);
          }
        });
    // Refresh and finish setup run after the handlers are attached.
    canvasGrid.refresh();
    canvasGrid.finishSetup();
  }

  /**
   * Does nothing.
   */
  @Override
  protected void bindClickHandler(AutoWidthTreeTableView<AbstractFolder, ScreenItem> tree) {
    // Does nothing
  }

  /**
   * Does nothing.
   */
  @Override
  protected void bindKeyHandler(AutoWidthTreeTableView<AbstractFolder, ScreenItem> tree) {
    // Does nothing
  }

  /**
   * Highlight a screen in the grid.
   * 
   * @param canvas
   *          the canvas to highlight.
   */
  private void highlightCanvas(AbstractCanvas canvas) {
    // Clears "selected" from every grid item first, so at most one screen is highlighted; a null
    // canvas or one absent from the grid leaves none.
    canvasGrid.getItemsByUuid().values().forEach(v -> {
      v.getStyleClass().remove("selected");
    });

    if ((canvas != null) && (canvasGrid.getItemsByUuid().get(canvas.getUuid()) != null)) {
      canvasGrid.getItemsByUuid().get(canvas.getUuid()).getStyleClass().add("selected");
    }
  }

  /**
   * Build the tree based on elements of the parent class.
   */
  @Override
  protected void buildTree() {
    super.buildTree();

    // Header and root are hidden so only the screens and folders are listed.
    treeTable.getTreeTable().setHeaderVisible(false);
    treeTable.getTreeTable().setShowRoot(false);
  }
}
