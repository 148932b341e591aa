/*
 * Extends the data-field block with an image chooser and a toolbar of flip, original-size and
 * export buttons that act on the current selection. refresh builds a container holding the
 * chooser, whose toolbar buttonsBuild fills. setItems2 shows the first item's image path, embedded
 * flag and library, and enables the buttons from what all items hold; then updateFromItems applies
 * override styling. The callbacks turn the chooser's path and name into File objects, and a PATH
 * change also marks SVG_FILE_PATH modified.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.image.FlipImageAction;
import com.synezo.evc.gui.main.actions.image.OriginalSizeImageAction;
import com.synezo.evc.gui.main.actions.image.ExportImagesAction;
import com.synezo.evc.gui.main.editor.ui.controls.ImageFileInput;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.OverrideStyled;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.libraries.WidgetLibrary;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.SpecificGraphicalLookProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.ComponentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Separator;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

public class ImageContentCompo extends DataFieldCompo implements OverrideStyled {

    public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.ImageContentCompo";

    //GUI components.
    protected ImageFileInput imageChooser;
    protected IconButton expandButton;
    protected IconButton flipHorizontalButton;
    protected IconButton flipVerticalButton;
    protected IconButton downloadButton;

    /**
     * Full path of the first item's image, or null when it has none. The download handler acts
     * only when it is non-empty.
     */
    protected String imagePath = null;
    /**
     * Kept only when the first item's image file is an ImageFile; otherwise null.
     */
    protected String imageName;
    /**
     * The box that receives the override styling in updateFromItems.
     */
    private VBox container;

    @Override
    public void refresh() {
        // Each call builds a fresh container, chooser and buttons and appends them, so the fields
        // always point at the newest set.
        container = ComponentFactory.create(VBox.class);
        container.setSpacing(5);
        container.setAlignment(Pos.TOP_LEFT);
        container.getStyleClass().add("box-border");
        container.setPrefWidth(227.0);
        getChildren().add(container);
        getStyleClass().add("image-content-compo");
        // Must come before the chooser is added, because buildButtons is what creates
        // imageChooser.
        buildButtons();
        container.getChildren().add(imageChooser);
    }

    protected boolean locked = false;

    private void buildButtons() {

        //Building buttons.
        imageChooser = ComponentFactory.createBound(ImageFileInput.class, this, ParameterKeyType.PATH.name());
        // Holds the buttons and a separator in display order. They go into the chooser toolbar's
        // left section at the end.
        ObservableList buttonList = FXCollections.observableArrayList();

        //Vertical flip Image.
        flipVerticalButton = ComponentFactory.create(IconButton.class);
        flipVerticalButton.getProperties().put("name", ID + ".flipVerticalButton");
        buttonList.add(flipVerticalButton);
        flipVerticalButton.addImageStyle(ImageResources.FLIPVERT.name());
        // The flip runs at once on the whole selection, read from the current viewer at click
        // time. Nothing happens if the viewer has no selection adapter.
        flipVerticalButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                ElementSelectionModel selection = EditorContext.getInstance().getCurrentViewer().getAdapter(ElementSelectionModel.class);
                if (selection != null) {
                    FlipImageAction flipImg = new FlipImageAction(selection.getSelectedElements(), Orientation.HORIZONTAL);
                    flipImg.executeNow();
                }
            }
        });

        //Horizontal flip Image.
        flipHorizontalButton = ComponentFactory.create(IconButton.class);
        flipHorizontalButton.getProperties().put("name", ID + ".flipHorizontalButton");
        buttonList.add(flipHorizontalButton);
        flipHorizontalButton.addImageStyle(ImageResources.FLIPHORZ.name());
        flipHorizontalButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                ElementSelectionModel selection = EditorContext.getInstance().getCurrentViewer().getAdapter(ElementSelectionModel.class);
                if (selection != null) {
                    FlipImageAction flipImg = new FlipImageAction(selection.getSelectedElements(), Orientation.VERTICAL);
                    flipImg.executeNow();
                }
            }
        });

        //Adding separator.
        buttonList.add(new Separator());

        expandButton = ComponentFactory.create(IconButton.class);
        expandButton.getProperties().put("name", ID + ".expandImageButton");
        buttonList.add(expandButton);
        expandButton.addImageStyle(ImageResources.EXPANDIM.name());
        // Resets the selected images to their original size through OriginalSizeImageAction.
        expandButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                ElementSelectionModel selection = EditorContext.getInstance().getCurrentViewer().getAdapter(ElementSelectionModel.class);
                if (selection != null) {
                    OriginalSizeImageAction action = new OriginalSizeImageAction(selection.getSelectedElements());
                    action.executeNow();
                }
            }
        });

        downloadButton = ComponentFactory.create(IconButton.class);
        buttonList.add(downloadButton);
        downloadButton.addImageStyle(ImageResources.DOWNLOADIM.name());
        downloadButton.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Export runs only when the shown item has an image path. Only ImageComponent
                // elements of the selection are exported, and nothing happens if there are none.
                if (imagePath != null && !imagePath.isEmpty()) {
                    ElementSelectionModel selection = EditorContext.getInstance().getCurrentViewer().getAdapter(ElementSelectionModel.class);
                    List<ImageComponent> elements = selection.getSelectedElements().stream()
                            .filter(el -> el instanceof ImageComponent)
                            .map(el -> (ImageComponent)el)
                            .collect(Collectors.toList());
                    if (!elements.isEmpty()) {
                        ExportImagesAction action = new ExportImagesAction(elements);
                        action.executeNow();
                    }
                }
            }
        });

        imageChooser.getToolbar().addAllToSection(buttonList, HPos.LEFT);

    }

    @Override
    public void setItems2(List<ModelElement> items) {
        // The first item drives the path, name and library shown. Every item must be an
        // ImageComponent because the streams below cast each one.
        ImageComponent el = (ImageComponent) items.get(0);
        if (el.getImageFile() != null) {
            imagePath = el.getImageFile().getFullPath();

            // True when any item holds an image file of type ImageFile.
            boolean hasActionModel = items.stream()
                    .anyMatch((widget) -> ((ImageComponent)widget).getImageFile() instanceof ImageFile);

            // True when any item has no image file. For example, if the first item has an image
            // and the second does not, the flips and original size are disabled.
            boolean hasNullAction = items.stream()
                    .anyMatch((widget) -> ((ImageComponent)widget).getImageFile() == null);

            imageName = el.getImageFile() instanceof ImageFile ? el.getImageFile().getName() : null;

            Size size = new Size(el.getImageFile().getWidth(), el.getImageFile().getHeight());
            // Original size is disabled when the first image already matches its element size and
            // no item holds an ImageFile image, or when the first element is locked.
            if ((size.equals(el.getSize()) && !hasActionModel) || el.isLocked()) {
                expandButton.setDisable(true);
            } else {
                expandButton.setDisable(hasNullAction);
            }

            flipHorizontalButton.setDisable(hasNullAction);
            flipVerticalButton.setDisable(hasNullAction);
            // The chooser shows the image's full path, the same path imagePath keeps for the
            // export check.
            imageChooser.setPath(el.getImageFile().getFullPath());
            imageChooser.setEmbedded(el.getImageFile().isEmbedded());
            // The library linked with the image: the project's library whose storage holds its file.
            WidgetLibrary lib = Application.instance.getLibraryManager().getProjectLibraries(Application.instance.getEditorManager().getProject())
                    .stream().filter(library -> library.getStorage() == el.getImageFile().getStorage()).findFirst().orElse(null);
            // The library is null when no project library shares the image's storage.
            imageChooser.setLibrary(lib);
            // Export is enabled whenever the first item has an image, regardless of the other
            // items.
            downloadButton.setDisable(false);
        } else {
            // With no image on the first item, the chooser is cleared and all four buttons are
            // disabled.
            imagePath = null;
            imageName = null;
            imageChooser.setPath(null);
            imageChooser.setEmbedded(false);
            imageChooser.setLibrary((WidgetLibrary) null);
            flipHorizontalButton.setDisable(true);
            flipVerticalButton.setDisable(true);
            expandButton.setDisable(true);
            downloadButton.setDisable(true);
        }
        // Runs on both branches, so the override styling always follows the new items.
        updateFromItems(items);
    }

    @Override
    public void updateFromItems(List<ModelElement> items) {
        List<LocalizedProperty> keys = new ArrayList<>();
        // Common properties are computed only for a single item. With several items, the list
        // stays empty.
        if (items.size() == 1) {
            keys = ComponentUtils.commonProperties(Arrays.asList((CanvasComponentModel) items.get(0)));
        }
        // Only P_VALUE is checked when deciding the override styling of the container.
        applyOverrideIfShared(container, keys, Arrays.asList(
                SpecificGraphicalLookProperty.P_VALUE
        ));
    }

    @Override
    protected String getCompoId() {
        return ID;
    }

    @Override
    protected void initCallbacks() {
        // A null or empty chooser path yields null. Otherwise the callback yields a File built
        // from that path.
        callbacks.put(ParameterKeyType.PATH.name(), widget -> {
            return imageChooser.getImagePath() != null && !imageChooser.getImagePath().isEmpty() ? new File(imageChooser.getImagePath()) : null;
        });
        // SVG_FILE_PATH is built from the chooser's image name, not its path.
        callbacks.put(ParameterKeyType.SVG_FILE_PATH.name(), widget -> {
            return imageChooser.getImageName() != null && !imageChooser.getImageName().isEmpty() ? new File(imageChooser.getImageName()) : null;
        });
        callbacks.put(ParameterKeyType.DATA_FIELD.name(), widget -> {
            return resolveReference(dataFieldCombo.getValue());
        });
    }

    @Override
    protected void markModified(String key) {
        if (key.equals(ParameterKeyType.DATA_FIELD.name()))  {
            modifiedKeys.add(key);
        } else if (key.equals(ParameterKeyType.PATH.name())) {
            modifiedKeys.add(ParameterKeyType.PATH.name());
            modifiedKeys.add(ParameterKeyType.SVG_FILE_PATH.name());
        }
    }
}
