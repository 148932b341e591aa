/*
 * Builds a dialog for exporting the current selection as images, where each row pairs a scale with
 * a file format, plus trim and background-color options. setData caches the incoming values;
 * postBuild turns them into rows and control states, adding one default row if none survive. Each
 * row keeps its current scale, extension and remove button in its node's properties map, which
 * createEmptyData reads back through getImageEntries. Adding or removing a row changes the window
 * height by 35 pixels, and the first row's remove button stays hidden while it is the only row.
 */
package com.synezo.evc.gui.main.dialogs.image;

import static com.synezo.evc.model.settings.images.ExportImagesSettings.ImageExportExtension.PNG;
import static com.synezo.evc.model.settings.images.ExportImagesSettings.ImageExportExtension.SVG;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.settings.images.ExportImagesSettings.ImageExportExtension;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.utils.ThreadUtils;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.iconbutton.IconButtonSize;
import com.synezo.pcontrols.iconbutton.piconbutton.IconButton;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pbrowseDirectory.BrowseDirectoryField;
import com.synezo.util.Pair;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.utils.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.stage.Window;
import javafx.util.StringConverter;

public class SaveSelectionAsImageDialogPane extends OperationDialogPane {

    private BrowseDirectoryField folderField;
    private TypedCheckBox trimCheckBox;
    private TypedCheckBox backgroundCheckBox;
    private GradientColorCombo colorPicker;
    private VBox rowsBox;

    private List<Pair<String, ImageExportExtension>> exportEntries;
    private boolean trimEnabled;
    private boolean backgroundEnabled;
    private boolean hasSvg;
    private EVCColor color;
    private String path;


    public SaveSelectionAsImageDialogPane() {
        setSize(315, 335);
        setControlFlags(2);
    }

    @Override
    public PGridPane addGridPane(VBox fixedArea) {
        PGridPane bodyPane = super.addGridPane(fixedArea);
        bodyPane.setColumns(2);
        bodyPane.setFlexibleColumn(1);
        bodyPane.setVgap(21f);
        bodyPane.setHgap(8f);

        VBox.setMargin(bodyPane, new Insets(22, 25, 0, 20));

        PLabel folderLabel = ComponentFactory.create(PLabel.class);
        folderLabel.setText(Messages.getMessage("SaveSelectionAsImageDialogPane.folder"));
        folderField = ComponentFactory.create(BrowseDirectoryField.class);
        folderField.setEditable(false);

        VBox fullSizeBox = ComponentFactory.create(VBox.class);
        fullSizeBox.setSpacing(15);
        fullSizeBox.setFillWidth(true);
        GridPane.setColumnSpan(fullSizeBox, 2);

        HBox formatsBox = ComponentFactory.create(HBox.class);
        formatsBox.setAlignment(Pos.CENTER_LEFT);
        fullSizeBox.getChildren().add(formatsBox);

        PLabel formatLabel = ComponentFactory.create(PLabel.class);
        formatLabel.setText(Messages.getMessage("SaveSelectionAsImageDialogPane.formats"));
        formatLabel.setPrefWidth(100);

        Region rg = ComponentFactory.create(Region.class);
        HBox.setHgrow(rg, Priority.ALWAYS);

        IconButton addRowButton = ComponentFactory.create(IconButton.class);
        addRowButton.setSize(IconButtonSize.SMALL);
        addRowButton.addImageStyle(ImageResources.ADD_ICON_LIST.name());
        addRowButton.applyTint(TintEffectFactory.TintEffectType.STRONG);
        // Each click appends a row with the defaults "1x" and PNG.
        addRowButton.setOnAction(ev -> addScaleRow("1x", PNG));
        formatsBox.getChildren().addAll(formatLabel, rg, addRowButton);

        rowsBox = ComponentFactory.create(VBox.class);
        rowsBox.setSpacing(10);
        rowsBox.setFillWidth(true);
        rowsBox.setAlignment(Pos.TOP_LEFT);
        fullSizeBox.getChildren().add(rowsBox);

        Line ln = new Line(0, 0, 265, 0);
        ln.setStroke(ThemeColors.separator);
        GridPane.setColumnSpan(ln, 2);
        GridPane.setMargin(ln, new Insets(5, 0, 0, 0));

        VBox optionsBox = ComponentFactory.create(VBox.class);
        GridPane.setColumnSpan(optionsBox, 2);
        optionsBox.setSpacing(5);
        optionsBox.setFillWidth(true);

        trimCheckBox = ComponentFactory.create(TypedCheckBox.class);
        trimCheckBox.setText(Messages.getMessage("SaveSelectionAsImageDialogPane.trim"));

        backgroundCheckBox = ComponentFactory.create(TypedCheckBox.class);
        backgroundCheckBox.setText(Messages.getMessage("SaveSelectionAsImageDialogPane.backgroundColor"));
        colorPicker = ComponentFactory.create(GradientColorCombo.class);
        colorPicker.create(2);
        colorPicker.setGradientsEnabled(false);
        // The color picker is enabled only while the background box is checked.
        backgroundCheckBox.selectedProperty().addListener((obs, oldValue, selected) -> colorPicker.setDisable(!selected));

        HBox bckgBox = ComponentFactory.create(HBox.class);
        bckgBox.setSpacing(15);
        bckgBox.getChildren().addAll(backgroundCheckBox, colorPicker);

        optionsBox.getChildren().addAll(trimCheckBox, bckgBox);

        // The folder label and field share the first grid row; the format rows, separator and
        // options each span both columns.
        bodyPane.addAll(folderLabel, folderField, fullSizeBox, ln, optionsBox);

        return bodyPane;
    }

    /**
     * Builds one scale/format row and appends it to rowsBox. It resizes the window, so the pane
     * must already be in a shown window's scene; postBuild and the add button meet that.
     */
    private void addScaleRow(String scale, ImageExportExtension extension) {
        HBox rowBox = ComponentFactory.create(HBox.class);
        rowBox.setAlignment(Pos.CENTER_LEFT);
        rowBox.setSpacing(12);

        PComboBox<String> scaleCombo = ComponentFactory.create(PComboBox.class);
        scaleCombo.setEditable(true);
        scaleCombo.setPrefWidth(60);
        scaleCombo.setItemList(Arrays.asList(ThreadUtils.SCALE_OPTIONS));
        // getImageEntries reads the row's "size" property rather than the combo, so this listener
        // keeps that property in step with every value change.
        scaleCombo.valueProperty().addListener((obs, oldV, newV) -> {
            rowBox.getProperties().put("size", newV);
        });

        // Accepts only non-negative scale values such as "2x", "300w" or "1.5h"; anything else falls back to "1x"
        scaleCombo.setConverter(new StringConverter<String>() {

            public String normalize(String string) {
                // Example: "1.5h" or "300w" are kept, "12." matches because digits after the dot
                // are optional, and "abc" becomes "1x".
                if (!string.startsWith("-") && string.matches("\\d+\\.?\\d*[xwh]{0,1}")) {
                    return string;
                }
                return "1x";
            }

            public String normalizeAndReset(String string) {
                if (!string.startsWith("-") && string.matches("\\d+\\.?\\d*[xwh]{0,1}")) {
                    return string;
                }
                if (scaleCombo.getValue().equals("1x")) {
                    scaleCombo.setValue("1x");
                    scaleCombo.getEditor().setText("1x");
                }
                return "1x";
            }


            @Override
            public String toString(String scale) {
                return normalize(scale);
            }

            @Override
            public String fromString(String scale) {
                return normalizeAndReset(scale);
            }
        });

        PComboBox<ImageExportExtension> extComboBox = ComponentFactory.create(PComboBox.class);
        extComboBox.setPrefWidth(60);
        // SVG is offered only when the selection supports it.
        extComboBox.setItemList(getAvailableExtensions());
        extComboBox.valueProperty().addListener((obs, oldV, newV) -> {
            rowBox.getProperties().put("extension", newV);
            // Choosing SVG locks the scale; forcing "1x" also fires the scale listener, so the
            // row's "size" property becomes "1x".
            scaleCombo.setDisable(newV.equals(SVG));
            if (newV.equals(SVG)) {
                scaleCombo.setValue("1x");
            }
        });

        IconButton removeRowButton = ComponentFactory.create(IconButton.class);
        removeRowButton.setSize(IconButtonSize.SMALL);
        removeRowButton.addImageStyle(ImageResources.DELETE_ICON_LIST.name());

        // The remove button is stored on the row so the visibility update can reach it from
        // rowsBox's children.
        rowBox.getProperties().put("remove", removeRowButton);
        removeRowButton.setOnAction(ev -> removeRow(rowBox));

        // The values are set after both listeners are registered so the row properties are filled
        // at once. Example: addScaleRow("2x", SVG) first records "2x", then the SVG choice resets
        // it to "1x".
        scaleCombo.setValue(scale);
        extComboBox.setValue(extension);

        Region rg = ComponentFactory.create(Region.class);
        HBox.setHgrow(rg, Priority.ALWAYS);

        rowBox.getChildren().addAll(scaleCombo, extComboBox, rg, removeRowButton);
        rowsBox.getChildren().add(rowBox);

        // The first row can only be removed while other rows exist
        ((Node) rowsBox.getChildren().get(0).getProperties().get("remove")).setVisible(rowsBox.getChildren().size() != 1);

        // Each added row makes the window 35 pixels taller; removeRow undoes this.
        Window d = getScene().getWindow();
        d.setHeight(d.getHeight() + 35);
    }

    private List<ImageExportExtension> getAvailableExtensions() {
        List<ImageExportExtension> list = new ArrayList<>();

        // Example: with hasSvg false the list holds every extension except SVG; with true it holds
        // all of them.
        for (ImageExportExtension e : ImageExportExtension.values()) {
            if (hasSvg || !e.equals(SVG)) {
                list.add(e);
            }
        }
        return list;
    }

    /**
     * Since the only remaining row has its remove button hidden, this can never empty rowsBox, so
     * reading child 0 afterwards finds a row.
     */
    private void removeRow(Pane row) {
        rowsBox.getChildren().remove(row);

        ((Node) rowsBox.getChildren().get(0).getProperties().get("remove")).setVisible(rowsBox.getChildren().size() != 1);

        Window d = getScene().getWindow();
        d.setHeight(d.getHeight() - 35);
    }

    @Override
    public void setData(OperationParameters data) {
        // These values are only cached here; postBuild applies them once the controls exist.
        exportEntries = data.getAs(List.class, ParameterKeyType.VALUE.name());
        trimEnabled = data.get(Boolean.class, ParameterKeyType.TRIM.name());
        backgroundEnabled = data.get(Boolean.class, ParameterKeyType.BACKGROUND.name());
        color = data.getAs(EVCColor.class, ParameterKeyType.COLOR.name());
        hasSvg = data.get(Boolean.class, ParameterKeyType.HAS_SVG.name());
        path = data.getAs(String.class, ParameterKeyType.PATH.name());
    }

    @Override
    public OperationParameters createEmptyData() {
        final OperationParameters data = super.createEmptyData();
        data.put(ParameterKeyType.PATH.name(), folderField.getText().trim());

        data.put(ParameterKeyType.VALUE.name(), getImageEntries());
        data.put(ParameterKeyType.TRIM.name(), trimCheckBox.isSelected());
        data.put(ParameterKeyType.BACKGROUND.name(), backgroundCheckBox.isSelected());
        // The paint is cast to Color, matching the picker's gradients having been turned off when
        // it was created.
        data.put(ParameterKeyType.COLOR.name(), FxStyleUtils.toEVCColor((Color) colorPicker.getPaint()));
        return data;
    }

    /**
     * Produces one pair per row in display order; the "1x" and PNG given to the constructor are
     * replaced by the row's stored properties.
     */
    private List<Pair<String, ImageExportExtension>> getImageEntries() {
        List<Pair<String, ImageExportExtension>> list = new ArrayList<>();
        for (Node n : rowsBox.getChildren()) {
            Pair<String, ImageExportExtension> p = new Pair<>("1x", PNG);
            p.first = (String) n.getProperties().get("size");
            p.second = (ImageExportExtension) n.getProperties().get("extension");

            list.add(p);
        }
        return list;
    }

    @Override
    protected void postBuild() {

        // SVG entries are dropped when the selection cannot be saved as SVG. Example: [(2x, PNG),
        // (1x, SVG)] with hasSvg false yields a single 2x PNG row.
        for (Pair<String, ImageExportExtension> p : exportEntries) {
            if (!hasSvg && p.second.equals(SVG)) {
                continue;
            }
            addScaleRow(p.first, p.second);
        }
        // Guarantees at least one row, for an empty stored list or one whose entries were all SVG.
        if (rowsBox.getChildren().size() == 0) {
            addScaleRow("1x", PNG);
        }

        // Sets the height to the dialog's base height plus 35 per row, e.g. base + 70 for two
        // rows.
        setHeight2(getDialogHeight() + 35 * rowsBox.getChildren().size());

        trimCheckBox.setSelected(trimEnabled);
        backgroundCheckBox.setSelected(backgroundEnabled);
        colorPicker.setColor(FxStyleUtils.toColor(color));
        // Set explicitly because the check box listener fires only on a change; if the box is
        // already unchecked, no event would disable the picker.
        colorPicker.setDisable(!backgroundEnabled);

        if (path != null) {
            folderField.selectPath(path);
        }
    }

    @Override
    public void validate(ValidationResult result) {
        super.validate(result);
        folderField.getStyleClass().remove("error");

        // Only path errors are reported here; an empty selection is not checked.
        if (result.get(ParameterKeyType.PATH.name()) != null) {
            folderField.getStyleClass().add("error");
            showError(ErrorMessages.getMessage(result.getError(String.class, ParameterKeyType.PATH.name())));
        }
    }

    @Override
    public void addBodyContent() {
        super.setTitleText(Messages.getMessage("SaveSelectionAsImageDialogPane.title"));
    }

}
