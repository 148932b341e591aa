/*
 * Builds a properties panel for slice elements with export rows (a scale combo plus a format
 * combo), trim and background-color options, a grid of snapshot previews and a button that exports
 * the selection to a chosen folder. refresh creates the controls and must run before setItems2,
 * which loads the selected slices into them, rebuilds the rows and redraws the previews. Row edits
 * store the previous and current scale/format pair and the row index in fields, then fire a LIST
 * property change. The LIST callback registered in initCallbacks packs those fields into the
 * returned value. The updating flag keeps programmatic value changes from firing these events.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.google.common.collect.Iterables;
import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.export.images.ImageExportAction;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PaletteRouter;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.PassiveActionElement;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.settings.images.ExportImagesSettings;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.utils.filechooser.FileChooserUtils;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.shape.Rectangle;
import javafx.scene.transform.Transform;
import javafx.util.Callback;
import javafx.util.StringConverter;

public class SliceCompo extends BasePropertiesCompo implements PaletteRouter {

    private TypedCheckBox trimCheckBox;
    private TypedCheckBox backgroundCheckBox;
    private GradientColorCombo colorPicker;

    private VBox rowsBox;
    private PButton exportButton;
    private PGridPane imageGrid;
    private ScrollPane scrollPane;

    /**
     * Scale/format pair a row held before the latest edit; null after an add, so the LIST callback
     * then sends only the new pair.
     */
    private Pair<String, ExportImagesSettings.ImageExportExtension> previousPair;
    /**
     * Pair a row holds after the latest edit; set to null when a row is removed.
     */
    private Pair<String, ExportImagesSettings.ImageExportExtension> currentPair;
    /**
     * Position of the edited row in rowsBox, or -1 after an add.
     */
    private int selectedIndex;
    private List<Slice> selectedElements;

    private boolean allTrimmed, allBackground, svgAllowed;
    /**
     * While true, the combo listeners still record their values on the row but do not fill the
     * pair fields or fire LIST changes.
     */
    private boolean updating;

    @Override
    public void refresh() {
        //Main container
        VBox mainContainer = ControlFactory.createNode(VBox.class);
        // refresh adds a new main container on each call, and the fields below are reassigned to
        // the new controls.
        mainContainer.setSpacing(8);
        mainContainer.setAlignment(Pos.TOP_LEFT);
        getChildren().add(mainContainer);

        //Header
        HBox header = ComponentFactory.create(HBox.class);
        header.setAlignment(Pos.CENTER_LEFT);
        mainContainer.getChildren().add(header);

        PLabel headerLabel = ComponentFactory.create(PLabel.class);
        headerLabel.setText(Messages.getMessage("SliceCompo.formats"));

        Region headerSpace = ComponentFactory.create(Region.class);
        HBox.setHgrow(headerSpace, Priority.ALWAYS);

        IconButton addButton = ComponentFactory.create(IconButton.class);
        addButton.setSize(IconButtonSize.SMALL);
        addButton.addImageStyle(ImageResources.ADD_ICON_LIST_GREY.name());
        // A new row always starts as 1x PNG. The index -1 marks an add, so the LIST callback
        // passes it on even when several slices are selected.
        addButton.setOnAction(event -> {
            addRow("1x", ExportImagesSettings.ImageExportExtension.PNG);
            previousPair = null;
            currentPair = new Pair<>("1x", ExportImagesSettings.ImageExportExtension.PNG);
            selectedIndex = -1;
            firePropertyChange(ParameterKeyType.LIST.name(), null, null);
        });

        header.getChildren().addAll(headerLabel, headerSpace, addButton);

        //Rows container
        rowsBox = ComponentFactory.create(VBox.class);
        rowsBox.setSpacing(10);
        rowsBox.setFillWidth(true);
        rowsBox.setAlignment(Pos.TOP_LEFT);
        VBox.setMargin(rowsBox, new Insets(0, 0, 5, 0));
        mainContainer.getChildren().add(rowsBox);

        // Create options container
        VBox optionsContainer = ComponentFactory.create(VBox.class);
        VBox.setMargin(optionsContainer, new Insets(0, 0, 5, 0));
        GridPane.setColumnSpan(optionsContainer, 2);
        optionsContainer.setFillWidth(true);
        mainContainer.getChildren().add(optionsContainer);

        {
            //TRIM
            trimCheckBox = ComponentFactory.createBound(TypedCheckBox.class, this, ParameterKeyType.TRIM.name());
            trimCheckBox.setText(Messages.getMessage("SliceCompo.trim"));

            //BACKGROUND
            backgroundCheckBox = ComponentFactory.createBound(TypedCheckBox.class, this, ParameterKeyType.BACKGROUND.name());
            backgroundCheckBox.setText(Messages.getMessage("SliceCompo.backgroundColor"));

            Region inlineSpace = ComponentFactory.create(Region.class);
            HBox.setHgrow(inlineSpace, Priority.ALWAYS);

            //COLOR
            colorPicker = ComponentFactory.createBound(GradientColorCombo.class, this, ParameterKeyType.COLOR.name());
            colorPicker.setColorMode(2);
            colorPicker.setRestoreCustomColors(false);

            // The color only applies with a background, so the picker is disabled whenever the
            // checkbox is cleared, whether by the user or by setItems2.
            backgroundCheckBox.selectedProperty().addListener((observable, oldValue, newValue) ->
                    colorPicker.setDisable(!newValue)
            );

            HBox checkBoxContainer = ComponentFactory.create(HBox.class);
            checkBoxContainer.getChildren().addAll(backgroundCheckBox, inlineSpace, colorPicker);

            optionsContainer.getChildren().addAll(trimCheckBox, checkBoxContainer);
        }

        imageGrid = ComponentFactory.create(PGridPane.class);
        imageGrid.setHgap(5);
        imageGrid.setVgap(5);

        scrollPane = ComponentFactory.create(ScrollPane.class);
        scrollPane.setContent(imageGrid);
        scrollPane.setFitToWidth(false);
        // Height and width are fixed at 140 by 205, which match the single-slice canvas size set
        // in setItems2.
        scrollPane.setMinHeight(140);
        scrollPane.setMaxHeight(140);
        scrollPane.setMaxWidth(205);
        VBox.setVgrow(scrollPane, Priority.ALWAYS);

        exportButton = ComponentFactory.create(PButton.class);
        exportButton.setText(Messages.getMessage("SliceCompo.export"));
        exportButton.setButtonStyle(ButtonStyleClass.MEDIUM);
        exportButton.setPrefWidth(205);
        exportButton.setOnAction(event -> {
            File dir = FileChooserUtils.getInstance().chooseDirectory(Application.instance.getPrimaryStage(), FileChooserUtils.FileDirectory.FILE_DIRECTORY_IMAGES);
            // Cancelling the chooser returns null and nothing is exported. Otherwise the action
            // gets the whole current selection and the absolute folder path under the PATH key.
            if (dir != null) {
                //Get dir
                String dirPath = dir.getAbsolutePath();
                if (dirPath != null) {
                    //Create and execute action
                    ImageExportAction action = new ImageExportAction(selectedElements);
                    action.putParam(ParameterKeyType.PATH.name(), dirPath);
                    action.executeNow();
                }
            }
        });

        mainContainer.getChildren().addAll(scrollPane, exportButton);
    }

    /**
     * Adds one export row to rowsBox. Each combo stores its current value in the row's properties
     * under "size" or "extension", and the remove button is stored under "remove" so that
     * visibility can be toggled later.
     */
    private void addRow(String scale, ExportImagesSettings.ImageExportExtension format) {
        //Base container
        HBox base = ComponentFactory.create(HBox.class);
        base.setAlignment(Pos.CENTER_LEFT);
        base.setSpacing(12);

        //Scale combo box
        PComboBox<String> comboScale = ComponentFactory.create(PComboBox.class);
        comboScale.setEditable(true);
        comboScale.setPrefWidth(75);
        comboScale.setItemList(Arrays.asList(ThreadUtils.SCALE_OPTIONS));

        // The row index is looked up when the event fires, so it stays right after earlier rows
        // are removed.
        comboScale.valueProperty().addListener((observable, oldValue, newValue) -> {
            base.getProperties().put("size", newValue);
            if (!updating) {
                previousPair = new Pair<>(oldValue, format);
                currentPair = new Pair<>(newValue, format);
                selectedIndex = rowsBox.getChildren().indexOf(base);
                firePropertyChange(ParameterKeyType.LIST.name(), null, null);
            }
        });

        comboScale.setConverter(new StringConverter<String>(){

            public String validateScale(String scale){
                // Accepts digits, an optional dot with more digits, and at most one trailing x, w
                // or h. For example "2x", "0.5" and "300w" pass, while ".5x" or "-2x" are shown as
                // "1x".
                if (scale.startsWith("-") || !scale.matches("\\d+\\.?\\d*[xwh]{0,1}")) {
                    return "1x";
                }
                return scale;
            }

            // Turns typed text into the committed value. Any text the pattern rejects becomes
            // "1x". When the combo already holds "1x", its value and editor text are also set back
            // to "1x", because the value does not change and no listener would refresh the editor.
            public String normalizeScale(String scale){
                String validScale = null;
                if (scale.startsWith("-") || !scale.matches("\\d+\\.?\\d*[xwh]{0,1}")) {
                    String newScale = comboScale.getValue();
                    if (newScale.equals("1x")) {
                        comboScale.setValue("1x");
                        comboScale.getEditor().setText("1x");
                        validScale = "1x";
                    } else {
                        validScale = "1x";
                    }
                } else {
                    validScale = scale;
                }
                return validScale;
            }

            @Override
            public String toString(String object) {
                return validateScale(object);
            }

            @Override
            public String fromString(String scale) {
               return normalizeScale(scale);
            }
        });

        // Format combo box
        PComboBox<ExportImagesSettings.ImageExportExtension> comboFormat = ComponentFactory.create(PComboBox.class);
        comboFormat.setPrefWidth(75);
        // The list is built when the row is created, so it reflects svgAllowed as set at that
        // time.
        comboFormat.setItemList(getAvailableExtensions());

        comboFormat.valueProperty().addListener((observable, oldValue, newValue) -> {
            base.getProperties().put("extension", newValue);

            //The scale can't be changed for SVG
            comboScale.setDisable(newValue.equals(ExportImagesSettings.ImageExportExtension.SVG));

            //SVG has no resolution, so the scale is reset to 1x
            String currentScale = comboScale.getValue();
            if (newValue.equals(ExportImagesSettings.ImageExportExtension.SVG)) {
                // Saves and restores the flag instead of clearing it. During addRow's initial
                // setValue calls, updating must stay true after this nested reset.
                boolean wasUpdating = updating;
                updating = true;
                // With updating true, the scale listener only stores "1x" under "size" and does
                // not fire its own LIST change. This format change then reports both edits in one
                // event.
                comboScale.setValue("1x");
                updating = wasUpdating;
            }

            if (!updating) {
                // Example: switching a 2x PNG row to SVG gives previousPair (2x, PNG) and
                // currentPair (1x, SVG).
                previousPair = new Pair<>(currentScale, oldValue);
                currentPair = new Pair<>(comboScale.getValue(), newValue);
                selectedIndex = rowsBox.getChildren().indexOf(base);
                firePropertyChange(ParameterKeyType.LIST.name(), null, null);
            }
        });

        //Remove button
        IconButton removeButton = ComponentFactory.create(IconButton.class);
        removeButton.setSize(IconButtonSize.SMALL);
        removeButton.addImageStyle(ImageResources.DELETE_ICON_LIST.name());
        base.getProperties().put("remove", removeButton);

        removeButton.setOnAction(event -> {
            selectedIndex = rowsBox.getChildren().indexOf(base);
            // Records the scale and format the row was created with, which are the parameters
            // passed to addRow, not the combos' current values.
            previousPair = new Pair<>(scale, format);
            currentPair = null;
            removeRow(base);
            firePropertyChange(ParameterKeyType.LIST.name(), null, null);
        });

        //Set initial values
        updating = true;
        comboScale.setValue(scale);
        comboFormat.setValue(format);
        updating = false;

        Region space = ComponentFactory.create(Region.class);
        HBox.setHgrow(space, Priority.ALWAYS);

        base.getChildren().addAll(comboScale, comboFormat, space, removeButton);

        rowsBox.getChildren().add(base);

        //We have to hide the "-" button if we only have a row in the container
        ((Node) rowsBox.getChildren().get(0).getProperties().get("remove")).setVisible(!(rowsBox.getChildren().size() == 1));
    }

    /**
     * Keeps the enum's order and drops SVG unless svgAllowed is true.
     */
    private List<ExportImagesSettings.ImageExportExtension> getAvailableExtensions() {
        List<ExportImagesSettings.ImageExportExtension> extensions = new ArrayList<>();
        for (ExportImagesSettings.ImageExportExtension imageExportExtension : ExportImagesSettings.ImageExportExtension.values()) {
            if (svgAllowed || !imageExportExtension.equals(ExportImagesSettings.ImageExportExtension.SVG)) {
                extensions.add(imageExportExtension);
            }
        }
        return extensions;
    }

    private void removeRow(Pane row) {
        // The remove button is hidden on a lone row, so at least one row is left here and get(0)
        // below has a row to read.
        rowsBox.getChildren().remove(row);

        //We have to hide the "-" button
        ((Node) rowsBox.getChildren().get(0).getProperties().get("remove")).setVisible(!(rowsBox.getChildren().size() == 1));
    }

    /**
     * Expects at least one Slice among the elements, since the first one's color and export list
     * are read without a check.
     */
    @Override
    public void setItems2(List<ModelElement> elements) {
        //Set selected elements
        this.selectedElements = elements.stream()
                .filter(e -> e instanceof Slice)
                .map(Slice.class::cast)
                .collect(Collectors.toList());

        // SVG is offered only if every element has at least one action and all its non-passive
        // actions are NamedComponent and flagged.
        svgAllowed = (this.selectedElements.stream().allMatch(
                e -> e.getChildren2().size() > 0 &&
                        e.getChildren2()
                                .stream()
                                .filter(ae -> !(ae instanceof PassiveActionElement))
                                .allMatch(ae -> ae instanceof NamedComponent &&  ((NamedComponent)ae).isExportable())
        ));


        // A checkbox shows as checked only when every selected slice has the flag. Mixed
        // selections show it cleared.
        allTrimmed = this.selectedElements.stream().allMatch(e -> e.isTrim());
        allBackground = this.selectedElements.stream().allMatch(e -> e.isBackground());

        //Set background color
        colorPicker.setColor(
                FxStyleUtils.toColor((EVCColor) this.selectedElements.get(0).getColor())
        );

        //Set checkBoxes
        trimCheckBox.setSelected(allTrimmed);
        // colorPicker is set explicitly as well, in case the checkbox state does not change and
        // its listener does not fire.
        backgroundCheckBox.setSelected(allBackground);
        colorPicker.setDisable(!allBackground);

        //Merge the export pairs of all elements
        ArrayList<Pair<String, ExportImagesSettings.ImageExportExtension>> exportList = new ArrayList<>();
        // Merges the export lists in order, using Pair.equals to skip pairs already present.
        // Example: A has (1x, PNG) and B has (1x, PNG) and (2x, PNG), which gives the rows 1x PNG
        // and 2x PNG.
        exportList.addAll(this.selectedElements.get(0).getImageExports());
        for (Slice e : Iterables.skip(this.selectedElements, 1)) {
            for (Pair<String, ExportImagesSettings.ImageExportExtension> pair2 : e.getImageExports()) {
                boolean exists = false;
                for (Pair<String, ExportImagesSettings.ImageExportExtension> pair1 : exportList) {
                    if (pair1.equals(pair2)) {
                        exists = true;
                    }
                }
                if (!exists) {
                    exportList.add(pair2);
                }
            }
        }

        //Clear rows and add of new
        updating = true;
        rowsBox.getChildren().removeAll(rowsBox.getChildren());

        for (Pair<String, ExportImagesSettings.ImageExportExtension> tuple : exportList) {
            // Each addRow call sets updating true and then false itself. The rows therefore still
            // fire no events while they are built.
            if (svgAllowed || !tuple.second.equals(ExportImagesSettings.ImageExportExtension.SVG)) {
                addRow(tuple.first, tuple.second);
            }
        }
        updating = false;

        // Reset image preview panel
        imageGrid.reset();
        this.imageGrid.getChildren().clear();

        // Set columns
        imageGrid.setColumns(selectedElements.size() == 1 ? 1 : 2);

        // One slice gets a 205 by 140 canvas in a single column. Several slices get 90 by 90
        // canvases in two columns, with a vertical scroll bar as needed inside the fixed
        // 140-pixel-high pane.
        int widthCanvas = selectedElements.size() == 1 ? 205 : 90;
        int heightCanvas = selectedElements.size() == 1 ? 140 : 90;
        // Cells are 12 pixels square, so 18 cells cover 216 pixels, enough for 205 by 140. Nine
        // cells cover 108 pixels, enough for 90 by 90.
        int sizeSquares = selectedElements.size() == 1 ? 18 : 9;

        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setVbarPolicy(selectedElements.size() == 1 ? ScrollPane.ScrollBarPolicy.NEVER : ScrollPane.ScrollBarPolicy.AS_NEEDED);

        //Create the image elements
        for (Slice compositeTarget : selectedElements) {
            // Prepare stack pane
            StackPane stackPane = ComponentFactory.create(StackPane.class);

            // Prepare the canvas for the background
            Canvas canvas = new Canvas(widthCanvas, heightCanvas);
            GraphicsContext gc = canvas.getGraphicsContext2D();
            int sizeSquare = 12;
            Color gray = Color.rgb(224, 226, 228);
            for (int i = 0; i < sizeSquares; i++) {
                for (int j = 0; j < sizeSquares; j++) {
                    // A cell is gray when its column and row indexes have the same parity and
                    // white otherwise, which gives a checkerboard that shows transparency behind
                    // the snapshot.
                    if ((j % 2 == 1 && i % 2 == 1) || (j % 2 == 0 && i % 2 == 0)) {
                        gc.setFill(gray);
                    } else {
                        gc.setFill(Color.WHITE);
                    }
                    gc.fillRect(i * sizeSquare, j * sizeSquare, sizeSquare, sizeSquare);
                }
            }

            // Create the image view
            boolean backGroundEnabled = compositeTarget.isBackground();

            ImageView imageView = ComponentFactory.create(ImageView.class);
            imageView.setPreserveRatio(true);
            StackPane.setAlignment(imageView, Pos.CENTER);


            Image image = null;
            SnapshotParameters params = new SnapshotParameters();

            // The snapshot is filled with the slice's own color only when that slice has a
            // background enabled. Otherwise it stays transparent over the checkerboard.
            params.setFill(backGroundEnabled ? FxStyleUtils.toColor((EVCColor) compositeTarget.getColor()) : Color.TRANSPARENT);

            // Scale up elements smaller than the minimum resolution
            double scale = 1;
            int minRes = 200;
            Size dataSize = compositeTarget.getSize();
            double dataMinSize = Math.min(dataSize.width, dataSize.height);
            // Slices whose smaller side is under 200 are enlarged, with 1.5 added to the ratio.
            // Example: a 100 by 50 slice gives 200 / 50 = 4, so it is scaled by 5.5. A 400 by 300
            // slice gives about 0.67, so no transform is set.
            scale = minRes / dataMinSize;
            if (scale > 1) {
                scale += 1.5;
                Transform transform = Transform.scale(scale, scale);
                params.setTransform(transform);
            }

            // Uses the combined flag for the whole selection, so every preview follows the trim
            // checkbox and not each slice's own trim value.
            boolean trimmedState = this.allTrimmed;

            // Set viewport if trimmed
            if (trimmedState) {
                Rectangle2D untrimmedBounds = new Rectangle2D(compositeTarget.getPosition().x, compositeTarget.getPosition().y, compositeTarget.getSize().width, compositeTarget.getSize().height);
                SnapshotParameters params2 = new SnapshotParameters();
                params2.setFill(Color.TRANSPARENT);
                // The trimmed bounds are measured on a transparent snapshot, independent of the
                // background fill used for the preview.
                Rectangle2D trimmedBounds = EditorContext.getInstance().computeTrimmedBounds(compositeTarget, params2, untrimmedBounds);
                // The viewport takes the trimmed bounds and shifts each corner coordinate back by
                // half the slice's width or height.
                params.setViewport(new Rectangle2D(trimmedBounds.getMinX() - compositeTarget.getSize().width/2.0, trimmedBounds.getMinY() - compositeTarget.getSize().height/2.0, trimmedBounds.getWidth(), trimmedBounds.getHeight()));
            }

            //Check if the image is available
            try {
                // Any failure leaves image null. The view then shows nothing, and only the
                // checkerboard stays visible.
                image = EditorContext.getInstance().snapshot(compositeTarget, null, params);
            } catch (Exception ignored) {
            }

            imageView.setImage(image);

            // Fit the image view to the canvas
            imageView.setFitWidth(canvas.getWidth());
            imageView.setFitHeight(canvas.getHeight());

            // Clip the image view bounds into the background
            Rectangle clip = new Rectangle(
                    imageView.getBoundsInLocal().getMinX(),
                    imageView.getBoundsInLocal().getMinY(),
                    imageView.getBoundsInLocal().getWidth(),
                    imageView.getBoundsInLocal().getHeight()
            );

            canvas.setClip(clip);
            clip.layoutXProperty().bind(imageView.layoutXProperty());
            clip.layoutYProperty().bind(imageView.layoutYProperty());

            stackPane.getChildren().addAll(canvas, imageView);

            imageGrid.add(stackPane);
        }
    }

    @Override
    protected void initCallbacks() {
        // These callbacks read the controls' live state. COLOR casts the picker's paint to Color,
        // so it expects a plain color and not a gradient.
        callbacks.put(ParameterKeyType.TRIM.name(), (Callback<ModelElement, Object>) param -> trimCheckBox.isSelected());
        callbacks.put(ParameterKeyType.BACKGROUND.name(), (Callback<ModelElement, Object>) param -> backgroundCheckBox.isSelected());
        callbacks.put(ParameterKeyType.COLOR.name(), (Callback<ModelElement, Object>) param -> FxStyleUtils.toEVCColor((Color) colorPicker.getPaint()));
        // Returns the list with currentPair first and previousPair added only when it is not null.
        // On removal the first entry is null.
        callbacks.put(ParameterKeyType.LIST.name(), (Callback<ModelElement, Object>) param -> {
            List<Pair<String, ExportImagesSettings.ImageExportExtension>> list = new ArrayList<>();

            list.add(currentPair);

            if (previousPair != null) {
                list.add(previousPair);
            }

            // The row index is passed on for a single selection or for an add (-1), and null
            // otherwise. Example: editing the second row with one slice selected gives index 1,
            // while the same edit with two slices selected gives null.
            return new Pair<>(list, (selectedElements.size() == 1 || selectedIndex < 0) ? selectedIndex : null);
        });
    }
}
