/*
 * Edits a navigation tree's show-lines flag and its pair of expand and collapse icons. Shared
 * state is the two icon paths and the showImages flag: setItems2 loads them from the tree,
 * applyImageMode switches between showing image previews and showing a plain divider, and
 * pickImages either clears both icons or asks for two new files. A new pair is kept only when both
 * files have an image extension, both load and both have the same size. initCallbacks reads the
 * paths and the checkbox back as parameter values, and markModified makes an EXPAND change mark
 * COLLAPSE too, so the two icons always travel together.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.editor.ui.controls.ImagePreviewPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PaletteRouter;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.File;
import java.util.List;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.util.Callback;

public class TreeCompo extends BasePropertiesCompo implements PaletteRouter {

    private static final String ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TreeCompo";
    /**
     * False at start, so the refresh shows the divider and hides the previews until setItems2 or
     * pickImages enters image mode.
     */
    protected boolean showImages = false;
    /**
     * An empty path stands for no icon, and the EXPAND and COLLAPSE callbacks return null for it.
     */
    protected String expandImagePath, collapseImagePath;
    protected NavigationTree treeItem;
    protected TypedCheckBox linesCheckBox;
    protected LinkLabel imageLink;
    protected PGridPane divider;
    protected ImagePreviewPane expandPreview;
    protected ImagePreviewPane collapsePreview;
    /**
     * Previews are loaded scaled to 14 by 14.
     */
    protected Point2D previewSize = new Point2D(14, 14);

    @Override
    public void refresh() {

        VBox vBox1 = ComponentFactory.create(VBox.class);
        vBox1.setSpacing(8D);
        vBox1.setAlignment(Pos.TOP_LEFT);
        getChildren().add(vBox1);

        PGridPane grid = ComponentFactory.create(PGridPane.class);
        grid.setAlignment(Pos.CENTER_LEFT);
        grid.setHgap(5D);
        grid.setVgap(5D);
        vBox1.getChildren().add(grid);

        PLabel expLab = ComponentFactory.create(PLabel.class);
        expLab.setText(Messages.getMessage("TreeCompo.expand"));
        expLab.setPrefWidth(68.0);
        expLab.setPrefHeight(24.0);
        grid.add(expLab, 0, 0);

        // The 1-pixel grey divider spans column 1 over both rows, the same cells the two previews
        // use, and it is shown only while they are hidden.
        divider = ComponentFactory.create(PGridPane.class);
        divider.setStyle("-fx-background-color: -grey_82888C;");
        divider.setPrefWidth(1D);
        grid.add(divider, 1, 0, 1, 2);

        expandPreview = ComponentFactory.create(ImagePreviewPane.class);
        grid.add(expandPreview, 1, 0);
        // A click on either preview calls pickImages(false), which always opens the dialogs to
        // replace both icons.
        expandPreview.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                pickImages(false);
            }
        });

        imageLink = ComponentFactory.create(LinkLabel.class);
        imageLink.setText(Messages.getMessage("TreeCompo.addImage"));
        // The link spans both rows in column 3. Its click passes true, which clears the icons in
        // image mode and opens the dialogs otherwise.
        grid.add(imageLink, 3, 0, 1, 2);
        imageLink.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                pickImages(true);
            }
        });

        PLabel colLab = ComponentFactory.create(PLabel.class);
        colLab.setText(Messages.getMessage("TreeCompo.collapse"));
        colLab.setPrefHeight(24.0);
        grid.add(colLab, 0, 1);

        collapsePreview = ComponentFactory.create(ImagePreviewPane.class);
        grid.add(collapsePreview, 1, 1);
        collapsePreview.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                pickImages(false);
            }
        });

        // Unlike the other panels' fields, the checkbox is bound under the SHOW_LINES key, which
        // matches the callback in initCallbacks.
        linesCheckBox = ComponentFactory.createBound(TypedCheckBox.class, this, ParameterKeyType.SHOW_LINES.name());
        linesCheckBox.setText(Messages.getMessage("TreeCompo.lines"));
        VBox.setMargin(linesCheckBox, new Insets(0, 0, 0, -3));
        vBox1.getChildren().add(linesCheckBox);

        // The initial layout follows showImages, the same way applyImageMode does later.
        collapsePreview.setManaged(showImages);
        expandPreview.setManaged(showImages);
        divider.setManaged(!showImages);
        
        collapsePreview.setVisible(showImages);
        expandPreview.setVisible(showImages);
        divider.setVisible(!showImages);
    }

    @Override
    public void setItems2(List<ModelElement> selectedItems) {

      // Only the first selected element is read. The list must be non-empty and its first element
      // a NavigationTree.
      treeItem = (NavigationTree) selectedItems.get(0);

      // Reading the flag straight from the tree replaces whatever the checkbox held for an earlier
      // selection.
      linesCheckBox.setSelected(treeItem.isShowLines());

      if (treeItem.getExpandIcon() != null) {
        expandImagePath = treeItem.getExpandIcon().getFilePath();
      }
      else {
        expandImagePath = "";
      }

      // Image mode depends on the collapse icon alone: a tree with an expand icon but no collapse
      // icon opens in no-image mode, with expandImagePath still holding its path.
      if (treeItem.getCollapseIcon() != null) {
        collapseImagePath = treeItem.getCollapseIcon().getFilePath();
        applyImageMode(true);
      }
      else {
        collapseImagePath = "";
        applyImageMode(false);
      }
    }

    /**
     * Stores the mode, then toggles previews against the divider, swaps the link text between
     * remove and add, and reloads or clears the previews from the current paths, so both paths
     * must be set before a call with true.
     */
    protected void applyImageMode(boolean showImages){

      this.showImages = showImages;

      collapsePreview.setManaged(showImages);
      expandPreview.setManaged(showImages);
      divider.setManaged(!showImages);

      if (this.showImages) {
        imageLink.setText(Messages.getMessage("TreeCompo.removeImage"));
      }
      else {
        imageLink.setText(Messages.getMessage("TreeCompo.addImage"));
      }

      collapsePreview.setVisible(showImages);
      expandPreview.setVisible(showImages);
      divider.setVisible(!showImages);

      // In image mode both previews are loaded from the current paths at 14 by 14; otherwise they
      // are cleared to null.
      expandPreview.setImage(this.showImages ? ThreadUtils.loadSizedImage(expandImagePath, previewSize, true) : null);
      collapsePreview.setImage(this.showImages ? ThreadUtils.loadSizedImage(collapseImagePath, previewSize, true) : null);
    }

    protected void pickImages(boolean clear) {

      // Clearing happens only when the link is clicked in image mode; any other click takes the
      // picking branch below.
      if (showImages && clear) {

        if (clear) {

          // Both paths are emptied together before the mode switch, so the callbacks then report
          // null for both icons.
          collapseImagePath = "";
          expandImagePath = "";

          applyImageMode(false);
          // The change is fired under EXPAND only; markModified in this class adds COLLAPSE
          // whenever EXPAND is marked.
          firePropertyChange(ParameterKeyType.EXPAND.name(), null, null);
        }
      }
      else {

        // The expand icon is chosen first; cancelling this dialog returns with nothing changed.
        File expFile = FileChooserUtils.getInstance().showDialog(
          FileChooserUtils.FileChooserType.SHOW_OPEN,
          getScene().getWindow(),
          Messages.getMessage("TreeCompo.dialogExpand"),
          null,
          FileChooserUtils.FileDirectory.FILE_DIRECTORY_IMAGES,
          FileChooserUtils.FileFilter.FILE_FILTER_IMAGES);

        String expPath = null;

        if (expFile != null)
          expPath = expFile.getAbsolutePath();

        if (expPath == null)
          return;

        // The collapse dialog comes second; cancelling it also drops the expand file chosen above,
        // so the pair is only ever replaced as a whole.
        File colFile = FileChooserUtils.getInstance().showDialog(
          FileChooserUtils.FileChooserType.SHOW_OPEN,
          getScene().getWindow(),
          Messages.getMessage("TreeCompo.dialogCollapse"),
          null,
          FileChooserUtils.FileDirectory.FILE_DIRECTORY_IMAGES,
          FileChooserUtils.FileFilter.FILE_FILTER_IMAGES);

        String colPath = null;

        if (colFile != null)
          colPath = colFile.getAbsolutePath();

        if (colPath == null)
          return;

        if (expPath != null || colPath != null) {

          if (expPath == null) {
            expPath = expandImagePath;
          }

          if (colPath == null) {
            colPath = collapseImagePath;
          }

          boolean expExtOk = false;

          // Each extension entry loses its first character before the endsWith test on the
          // lowercased path; for instance an entry "*.png" would become ".png" and match
          // "C:/icons/Open.PNG".
          String[] filters = ImageFile.getImageExtensions().toArray(new String[0]);
          for (int i = 0; i < filters.length && !expExtOk; ++i) {

            final String ext = filters[i].substring(1);
            expExtOk = expPath.toLowerCase().endsWith(ext);
          }

          boolean toExtOk = false;

          for (int i = 0; i < filters.length && !toExtOk; ++i) {

            final String ext = filters[i].substring(1);
            toExtOk = colPath.toLowerCase().endsWith(ext);
          }


          // A null preview means that file could not be loaded, which blocks the change below.
          Image preview1 = ThreadUtils.loadSizedImage(expPath, previewSize, true);
          Image preview2 = ThreadUtils.loadSizedImage(colPath, previewSize, true);

          // The pair is accepted only when both extensions match and both previews load.
          if (expExtOk && toExtOk && preview1 != null && preview2 != null) {

            // Only a same-size pair replaces the stored paths; the EXPAND change is fired before
            // applyImageMode reloads the previews.
            if (imagesSameSize(expPath, colPath)) {

              expandImagePath = expPath;
              collapseImagePath = colPath;

              firePropertyChange(ParameterKeyType.EXPAND.name(), null, null);
              applyImageMode(true);
            }
            else {
              showSizeError();
            }
          }
          else {

            // When the checks above fail, the error dialog appears only if either path is empty;
            // otherwise the pair is dropped without a message and the state is unchanged.
            if(colPath.equals("") || expPath.equals("")){
              showSizeError();
            }
          }
        }
      }
    }

    /**
     * Loads both images at full size and compares width and height; for example 16x16 against
     * 16x16 gives true, and 16x16 against 14x16 gives false. An image that fails to load counts as
     * 0 by 0.
     */
    private boolean imagesSameSize(String expPath, String colPath) {

      double expWidth = 0.0, colWidth = 0.0;
      double expHeight = 0.0, colHeight = 0.0;

      File expandTempImage = new File(expPath);
      File collapseTempImage = new File(colPath);

      if(expandTempImage != null) {

        String path = expandTempImage.getAbsolutePath();

        // When the File's name equals the whole given path, meaning the path has no directory
        // part, the tree's stored expand icon path is read instead, so the tree must have an
        // expand icon in that case.
        if (expandTempImage.getName().equals(expPath)) {
          path = treeItem.getExpandIcon().getFilePath();
        }

        Image expandImage = ThreadUtils.loadImage(path);

        if (expandImage != null) {
          expWidth = expandImage.getWidth();
          expHeight = expandImage.getHeight();
        }
      }

      if(collapseTempImage != null) {

        String path = collapseTempImage.getAbsolutePath();

        // Same rule for the collapse image, which reads the tree's stored collapse icon.
        if (collapseTempImage.getName().equals(colPath)) {
          path = treeItem.getCollapseIcon().getFilePath();
        }

        Image collapseImage = ThreadUtils.loadImage(path);

        if (collapseImage != null) {
          colWidth = collapseImage.getWidth();
          colHeight = collapseImage.getHeight();
        }
      }

      if ((expWidth == colWidth) && (expHeight == colHeight))
        return true;

      return false;
    }

    private void showSizeError() {

      // The dialog is shown with an empty title and the localized size message.
      IconMessageDialog.showError("", Messages.getMessage("TreeCompo.sizeError"));
    }

    @Override
    protected void initCallbacks() {

        // Each callback ignores its element argument and reads this panel's current state, so it
        // reports what was last picked or loaded.
        callbacks.put(ParameterKeyType.EXPAND.name(), (Callback<ModelElement, Object>) element -> {
            // An empty path gives null (no icon); any other path is wrapped in a File.
            return expandImagePath == "" ? null : new File(expandImagePath);
        });

        callbacks.put(ParameterKeyType.COLLAPSE.name(), (Callback<ModelElement, Object>) element -> {
            return collapseImagePath == "" ? null : new File(collapseImagePath);
        });

        callbacks.put(ParameterKeyType.SHOW_LINES.name(), (Callback<ModelElement, Object>) element -> {
            // Reports the checkbox state at the moment the callback runs.
            return linesCheckBox.isSelected();
        });


    }

  @Override
  protected void markModified(String key) {

    // EXPAND marks both icon keys, because pickImages only ever changes the two paths together;
    // every other key goes to the base behaviour.
    if(key == ParameterKeyType.EXPAND.name()){
      modifiedKeys.add(ParameterKeyType.EXPAND.name());
      modifiedKeys.add(ParameterKeyType.COLLAPSE.name());
    }else  
      super.markModified(key);
  }
}
