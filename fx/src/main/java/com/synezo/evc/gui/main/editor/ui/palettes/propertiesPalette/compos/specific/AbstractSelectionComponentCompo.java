/*
 * Builds a properties-palette panel for selection widgets and keeps it in step with the selected
 * model element. refresh lays out the rows once, and a subclass supplies the value editor through
 * createValueNode. setItems2 then reads the first selected widget into the controls, shows the
 * rows that fit its type, and asks the subclass to refill the values through refreshValues. In the
 * other direction, initCallbacks maps each parameter key to a lambda that reads the matching
 * control back into a model value, and markModified records which keys changed. refresh must run
 * before setItems2, because setItems2 uses the controls that refresh creates.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.gui.main.dialogs.businessObject.CategoryItemValuesDialogPane;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.editor.ui.controls.SmallInputImageFileControl;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PaletteRouter;
import com.synezo.evc.gui.main.gef.commands.CompoundCommand;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.SpacedAction;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.ImageSelectInput;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.widgets.modify.ListDataModifyOperation;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.io.File;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.util.Callback;

/**
 * AbstractSelectionComponentCompo.
 */
public abstract class AbstractSelectionComponentCompo extends BasePropertiesCompo implements
    PaletteRouter {

    /**
     * ID.
     */
    public static final String ID =
        "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette"
            + ".AbstractSelectionComponentCompo";

    /**
     * Gets component id.
     *
     * @return the component id
     */
    public static String getComponentId() {
        // The ID serves as the prefix of each control's name property set in this class, for
        // example ID + ".editValuesButton".
        return ID;
    }

    /**
     * Selection.
     */
    protected SelectInput selection;

    /**
     * Editable combo.
     */
    protected PComboBox<String> editableCombo;

    /**
     * Orientation combo.
     */
    protected PComboBox<String> orientationCombo;

    /**
     * Edit values button.
     */
    protected PButton editValuesButton;

    /**
     * Orientation row.
     */
    protected HBox orientationRow;

    /**
     * Spacing row.
     */
    protected HBox spacingRow;

    /**
     * Colors row.
     */
    protected HBox colorsRow;

    /**
     * Value node.
     */
    protected Node valueNode;

    /**
     * Check image.
     */
    protected SmallInputImageFileControl checkImageControl;

    /**
     * Uncheck image.
     */
    protected SmallInputImageFileControl uncheckImageControl;

    /**
     * Spacing spinner.
     */
    protected PXSpinner spacingSpinner;

    /**
     * Background color picker.
     */
    protected GradientColorCombo backgroundColorPicker;

    /**
     * Text color picker.
     */
    protected GradientColorCombo textColorPicker;

    /**
     * Check image container.
     */
    private HBox checkImageRow;

    /**
     * Uncheck image container.
     */
    private HBox uncheckImageRow;

    /**
     * Container.
     */
    protected VBox container;

    /**
     * Each call creates a new VBox, appends it to this pane and fills it top to bottom: value row,
     * orientation row, editable row, spacing row, colors row, then the uncheck and check image
     * rows. Only the value and editable rows start visible; setItems2 reveals the others according
     * to the widget type. The fields assigned here are read by setItems2, initCallbacks and the
     * subclasses, so this must run first.
     */
    @Override public void refresh() {
        container = ComponentFactory.create(VBox.class);
        container.setSpacing(8);
        container.setAlignment(Pos.TOP_LEFT);
        this.getChildren().add(container);



        HBox valueRow = ComponentFactory.create(HBox.class);
        valueRow.setSpacing(5);
        valueRow.setAlignment(Pos.TOP_LEFT);
        container.getChildren().add(valueRow);


        PLabel valueLabel = ComponentFactory.create(PLabel.class);
        valueLabel.setText(Messages.getMessage("SelectionComponentCompo.value"));
        // The other rows use the same 65 label width, so their controls start in one column.
        valueLabel.setPrefWidth(65);
        valueLabel.setPadding(new Insets(4, 0, 0, 0));

        VBox valueContainer = ComponentFactory.create(VBox.class);
        valueContainer.setSpacing(5);
        valueContainer.setAlignment(Pos.TOP_LEFT);

        valueRow.getChildren().addAll(valueLabel, valueContainer);

        // The subclass creates the editor here; it is kept in valueNode so that refreshValues and
        // the subclass callbacks can reach it.
        valueNode = this.createValueNode();

        editValuesButton = ComponentFactory.create(PButton.class);
        editValuesButton.setText(Messages.getMessage("SelectionComponentCompo.editValues"));
        editValuesButton.setButtonStyle(ButtonStyleClass.MEDIUM);
        editValuesButton.setPrefWidth(140);
        // The name property gives the button a lookup key built from the component ID.
        editValuesButton.getProperties()
            .put("name", AbstractSelectionComponentCompo.getComponentId() + ".editValuesButton");
        VBox.setMargin(editValuesButton, new Insets(3, 0, 10, 0));

        valueContainer.getChildren().addAll(valueNode, editValuesButton);

        // A click hands the list to a ListDataModifyOperation and runs it on the application
        // command stack inside a CompoundCommand. The settings carry the value source type, the
        // current values and the selection itself. The selection field is read at click time, so
        // the operation acts on the widget loaded by the latest setItems2.
        editValuesButton.setOnMouseClicked(new EventHandler<Event>() {
            @Override
            public void handle(Event event) {

                EvcBaseOperation operation = new ListDataModifyOperation(selection);

                operation.getSettings().put(ParameterKeyType.TYPE.name(), 
                    getValueType(selection));

                operation.getSettings().put(ParameterKeyType.VALUE
                    .name(), selection.getValues());
                operation.getSettings().put(ParameterKeyType.SELECTED.name(),
                    selection);

                Application.instance.getCommandStack()
                    .execute(new CompoundCommand(operation));

            }

            // Chooses the value source. An attribute binding takes priority over a category, and a
            // widget with neither counts as FIXED. For example, a widget that has both a binding
            // and a category yields ATTRIBUTE.
            protected 
                CategoryItemValuesDialogPane.CategoryValueType getValueType(SelectInput selectable) {
                if (selectable.getAttributeBinding() != null) {
                    return CategoryItemValuesDialogPane.CategoryValueType.ATTRIBUTE;
                } else if (selectable.getCategory() != null) {
                    return CategoryItemValuesDialogPane.CategoryValueType.DATAMASTER;
                }
                return CategoryItemValuesDialogPane.CategoryValueType.FIXED;
            }
        });

        orientationRow = ComponentFactory.create(HBox.class);
        orientationRow.setSpacing(5);
        orientationRow.setAlignment(Pos.CENTER_LEFT);
        container.getChildren().add(orientationRow);

        PLabel orientationLabel = ComponentFactory.create(PLabel.class);
        orientationLabel.setText(Messages.getMessage("MultiSelectionComponentCompo.orientation"));
        orientationLabel.setPrefWidth(65);

        // The combo is created bound to this compo under the ORIENTATION key, the same key whose
        // callback in initCallbacks reads its text back.
        orientationCombo = ComponentFactory.createBound(PComboBox.class, this, ParameterKeyType.ORIENTATION.name());

        // Item order matters: index 0 is horizontal and index 1 vertical. setItems2 relies on this
        // when it selects by index.
        orientationCombo.setItems(FXCollections.<String>observableArrayList(
            Messages.getMessage("Orientation.horizontal"),
            Messages.getMessage("Orientation.vertical")
        ));
        orientationCombo.setPrefWidth(140);
        orientationCombo.setEditable(false);

        orientationCombo.getProperties()
            .put("name", AbstractSelectionComponentCompo.getComponentId() + ".valueComboValue");

        orientationRow.getChildren().addAll(orientationLabel, orientationCombo);

        // Stays hidden until setItems2 sees an ImageSelectInput.
        NodeThemes.setVisibleManaged(orientationRow, false);

        HBox editableRow = ComponentFactory.create(HBox.class);
        editableRow.setSpacing(5);
        editableRow.setAlignment(Pos.CENTER_LEFT);
        container.getChildren().add(editableRow);

        PLabel editableLabel = ComponentFactory.create(PLabel.class);
        editableLabel.setText(Messages.getMessage("MultiSelectionComponentCompo.editable"));
        editableLabel.setPrefWidth(65);

        editableCombo = ComponentFactory.createBound(PComboBox.class, this, ParameterKeyType.EDITABLE.name());

        // Index 0 means yes and index 1 means no. setItems2 selects by that index, and the
        // EDITABLE callback compares the shown text with the yes message.
        editableCombo.setItems(FXCollections.<String>observableArrayList(
            Messages.getMessage("Editable.yes"),
            Messages.getMessage("Editable.no")
        ));
        editableCombo.setPrefWidth(140);
        editableCombo.setEditable(false);

        editableCombo.getProperties()
            .put("name", AbstractSelectionComponentCompo.getComponentId() + ".editableComboValue");

        editableRow.getChildren().addAll(editableLabel, editableCombo);

        // The row comes from the overridable createSpacingRow, so a subclass can replace it. It
        // stays hidden until setItems2 shows it for an ImageSelectInput or a SpacedAction.
        spacingRow = createSpacingRow(container);
        NodeThemes.setVisibleManaged(spacingRow, false);

        // Shown only for a SpacedAction that is not an ImageSelectInput.
        colorsRow = createColorsRow(container);
        NodeThemes.setVisibleManaged(colorsRow, false);

        // The uncheck row is added first, so it sits above the check row. Both stay hidden unless
        // the selection is an ImageSelectInput.
        uncheckImageRow = createUncheckImageRow(container);
        checkImageRow = createCheckImageRow(container);
        NodeThemes.setVisibleManaged(checkImageRow, false);
        NodeThemes.setVisibleManaged(uncheckImageRow, false);
    }

    /**
     * Create spacing row.
     *
     * @param container container
     * @return spacing row node
     */
    protected HBox createSpacingRow(VBox container) {
        // Appends the row to the given container and assigns the spacingSpinner field, which
        // setItems2 and the SPACING callback read. The spinner is bound under SPACING with an
        // upper bound of 999; no lower bound is set here.
        final HBox spacingRow = ComponentFactory.create(HBox.class);
        spacingRow.setSpacing(5);
        spacingRow.setAlignment(Pos.CENTER_LEFT);
        container.getChildren().add(spacingRow);

        PLabel spacingLabel = ComponentFactory.create(PLabel.class);
        spacingLabel.setText(Messages.getMessage("SelectionComponentCompo.spacing"));
        spacingLabel.setPrefWidth(65);

        spacingSpinner = ComponentFactory.createBound(PropertiesSpinner.class, this, ParameterKeyType.SPACING.name());
        spacingSpinner.getProperties()
            .put("name", AbstractSelectionComponentCompo.getComponentId() + ".spacingValue");
        spacingSpinner.setMaximum(999d);

        spacingRow.getChildren().addAll(spacingLabel, spacingSpinner);

        return spacingRow;
    }

    /**
     * Create colors row.
     *
     * @param container container
     * @return colors row node
     */
    private HBox createColorsRow(final VBox container) {
        // Places the selection text color picker and the selection background picker side by side,
        // each above a small caption and behind a Selected label. Each picker is bound under a
        // parameter key together with the style property name it edits: text color goes to COLOR
        // and background to BACKGROUND_COLOR.
        final HBox colorsRow = ComponentFactory.create(HBox.class);
        colorsRow.setSpacing(0);
        colorsRow.setAlignment(Pos.TOP_LEFT);
        container.getChildren().add(colorsRow);

        PLabel selectedLabel = ComponentFactory.create(PLabel.class);
        selectedLabel.setText(Messages.getMessage("SelectionComponentCompo.selected"));
        // A width of 70 with row spacing 0 matches the 65 label plus 5 spacing of the other rows,
        // so the pickers start at the same x as the other controls.
        selectedLabel.setPrefWidth(70);
        HBox.setMargin(selectedLabel, new Insets(5, 0, 0, 0));

        colorsRow.getChildren().add(selectedLabel);

        HBox colorsContainer = ComponentFactory.create(HBox.class);
        colorsContainer.setSpacing(15);
        colorsContainer.setAlignment(Pos.CENTER_LEFT);

        colorsRow.getChildren().add(colorsContainer);

        VBox textColorContainer = ComponentFactory.create(VBox.class);
        textColorContainer.setSpacing(3);
        textColorContainer.setAlignment(Pos.TOP_CENTER);

        colorsContainer.getChildren().add(textColorContainer);

        textColorPicker = ComponentFactory.createBound(GradientColorCombo.class, this, ParameterKeyType.COLOR.name(),
            StyleProperty.P_SELECTION_FOREGROUND_COLOR.getPropertyName());
        textColorPicker.setSwatchColumns(10);

        textColorPicker.getProperties()
            .put("name", getComponentId() + ".textColorComboValue");

        PLabel textColorLabel = ComponentFactory.create(PLabel.class);
        textColorLabel.setText(Messages.getMessage("SelectionComponentCompo.textColor"));
        textColorLabel.getStyleClass().add("font-small");

        textColorContainer.getChildren().addAll(textColorPicker, textColorLabel);

        VBox backgroundColorContainer = ComponentFactory.create(VBox.class);
        backgroundColorContainer.setSpacing(3);
        backgroundColorContainer.setAlignment(Pos.TOP_CENTER);

        colorsContainer.getChildren().add(backgroundColorContainer);

        backgroundColorPicker = ComponentFactory.createBound(GradientColorCombo.class, this, ParameterKeyType.BACKGROUND_COLOR.name(),
            StyleProperty.P_SELECTION_BACKGROUND_COLOR.getPropertyName());
        backgroundColorPicker.setSwatchColumns(10);

        backgroundColorPicker.getProperties()
            .put("name", getComponentId() + ".selectionColorComboValue");

        PLabel backgroundColorLabel = ComponentFactory.create(PLabel.class);
        backgroundColorLabel.setText(Messages.getMessage("SelectionComponentCompo.backgroundColor"));
        backgroundColorLabel.getStyleClass().add("font-small");

        backgroundColorContainer.getChildren().addAll(backgroundColorPicker, backgroundColorLabel);

        return colorsRow;
    }

    /**
     * Create check image row.
     *
     * @param container container
     * @return check image row
     */
    private HBox createCheckImageRow(VBox container) {
        // Builds the labelled image picker for the checked state, bound under CUSTOM_CHECK_IMAGE
        // with SVG files allowed. It assigns checkImageControl, which setItems2 fills and the
        // CUSTOM_CHECK_IMAGE and SVG_CUSTOM_CHECK_FILE_PATH callbacks read.
        final HBox checkImageRow = ComponentFactory.create(HBox.class);
        checkImageRow.setSpacing(5);
        checkImageRow.setAlignment(Pos.CENTER_LEFT);
        container.getChildren().add(checkImageRow);

        PLabel checkImageLabel = ComponentFactory.create(PLabel.class);
        checkImageLabel.setText(Messages.getMessage("BooleanCompo.checkImage"));
        checkImageLabel.setPrefWidth(65);

        checkImageRow.getChildren().add(checkImageLabel);

        checkImageControl = ComponentFactory.createBound(SmallInputImageFileControl.class, this, ParameterKeyType.CUSTOM_CHECK_IMAGE.name());
        checkImageControl.setSvgEnabled(true);
        checkImageRow.getChildren().add(checkImageControl);

        return checkImageRow;
    }

    /**
     * Create uncheck image row.
     *
     * @param container container
     * @return uncheck image row
     */
    private HBox createUncheckImageRow(VBox container) {
        // Mirrors the check image row for the unchecked state: it assigns uncheckImageControl,
        // bound under CUSTOM_UNCHECK_IMAGE with SVG files allowed.
        final HBox uncheckImageRow = ComponentFactory.create(HBox.class);
        uncheckImageRow.setSpacing(5);
        uncheckImageRow.setAlignment(Pos.CENTER_LEFT);
        container.getChildren().add(uncheckImageRow);

        PLabel uncheckImageLabel = ComponentFactory.create(PLabel.class);
        uncheckImageLabel.setText(Messages.getMessage("BooleanCompo.uncheckImage"));
        uncheckImageLabel.setPrefWidth(65);

        uncheckImageRow.getChildren().add(uncheckImageLabel);

        uncheckImageControl = ComponentFactory.createBound(SmallInputImageFileControl.class, this, ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name());
        uncheckImageControl.setSvgEnabled(true);
        uncheckImageRow.getChildren().add(uncheckImageControl);

        return uncheckImageRow;
    }

    /**
     * Get the value editor node.
     *
     * @return value editor node
     */
    protected abstract Node createValueNode();

    /**
     * Only the first selected widget drives the palette; an empty list throws. ImageSelectInput is
     * tested before SpacedAction, so a widget matching both gets orientation and spacing but not the
     * colors row.
     */
    @Override public void setItems2(List<ModelElement> selectedWidgets) {
        // The cast throws if the first widget is not a SelectInput. The widget is kept in
        // selection, which the edit button, refreshValues and subclass code read later.
        selection = (SelectInput)selectedWidgets.get(0);

        // isEditable true selects index 0 (yes); false selects index 1 (no).
        editableCombo.getSelectionModel().select(selection.isEditable() ? 0 : 1);

        // For an ImageSelectInput, the orientation and spacing rows are shown and loaded.
        // isHorizontal true picks index 0, the horizontal entry.
        if ((Object) selection instanceof ImageSelectInput) {
            NodeThemes.setVisibleManaged(orientationRow, true);
            orientationCombo.getSelectionModel().select(((ImageSelectInput) (Object) selection).isHorizontal() ? 0 : 1);

            NodeThemes.setVisibleManaged(spacingRow, true);
            spacingSpinner.setIntValue(((ImageSelectInput) (Object) selection).getSpacing());
        } else if ((Object) selection instanceof SpacedAction) {
            NodeThemes.setVisibleManaged(spacingRow, true);
            NodeThemes.setVisibleManaged(colorsRow, true);
            spacingSpinner.setIntValue(((SpacedAction) (Object) selection).getSpacing());

            backgroundColorPicker.setPaint((Paint) FxStyleUtils.toColor(selection.getBackgroundColor()));
            backgroundColorPicker.setColorVariable(Application.instance.getColorVariables().lookup(selection.backgroundProperty().getReferenceId()));

            textColorPicker.setPaint((Paint) FxStyleUtils.toColor(selection.getForegroundColor()));
            textColorPicker.setColorVariable(Application.instance.getColorVariables().lookup(selection.foregroundProperty().getReferenceId()));
        }

        // This subclass hook loads the values into valueNode and runs after the type-specific rows
        // are set.
        refreshValues();

        // A null pin clears its control, so no path from a previously loaded widget remains in it.
        if (selection instanceof ImageSelectInput) {
            NodeThemes.setVisibleManaged(checkImageRow, true);
            NodeThemes.setVisibleManaged(uncheckImageRow, true);

            ImageSelectInput selectableItem = (ImageSelectInput) selection;
            if (selectableItem.getFirstPin() != null) {
                checkImageControl.setImagePath(selectableItem.getFirstPin().getFullPath());
            } else {
                checkImageControl.setImagePath(null);
            }
            if (((ImageSelectInput)selection).getSecondPin() != null) {
                uncheckImageControl.setImagePath(selectableItem.getSecondPin().getFullPath());
            } else {
                uncheckImageControl.setImagePath(null);
            }
        }
    }

    /**
     * Refresh values.
     */
    protected abstract void refreshValues();

    /**
     * Each entry maps a parameter key to a lambda that reads the current control state back into
     * the model value for that key; none of these lambdas uses the param element. ORIENTATION
     * yields true when the combo shows the horizontal text, and EDITABLE yields true when it shows
     * the yes text.
     */
    @Override protected void initCallbacks() {
        callbacks.put(ParameterKeyType.ORIENTATION.name(), (Callback<ModelElement, Object>) param -> orientationCombo.getValue().equals(Messages.getMessage("Orientation.horizontal")));

        callbacks.put(ParameterKeyType.EDITABLE.name(), (Callback<ModelElement, Object>) param -> editableCombo.getValue().equals(Messages.getMessage("Editable.yes")));

        // The spinner's number is narrowed to an int with intValue.
        callbacks.put(ParameterKeyType.SPACING.name(), (Callback<ModelElement, Object>) param -> spacingSpinner.getValue().intValue());

        // A new Property is built on every call from the picker's current state. The selected
        // paint must be a plain Color, or the cast throws.
        callbacks.put(ParameterKeyType.BACKGROUND_COLOR.name(), (Callback<ModelElement, Object>) param -> {
            Property selectionColor = new Property(new EVCColor());
            selectionColor.setValue(FxStyleUtils.toEVCColor((Color) backgroundColorPicker.getPaint()));
            selectionColor.setVariable((Object) Application.instance.getColorVariables().lookup(backgroundColorPicker.getColorVariable()));

            return selectionColor;
        });

        callbacks.put(ParameterKeyType.COLOR.name(), (Callback<ModelElement, Object>) param -> {
            Property textColor = new Property(new EVCColor());
            textColor.setValue(FxStyleUtils.toEVCColor((Color) textColorPicker.getPaint()));
            textColor.setVariable((Object) Application.instance.getColorVariables().lookup(textColorPicker.getColorVariable()));

            return textColor;
        });

        // An image key yields a File for the chosen path, or null when the path is null or empty.
        // For example, an empty path "" gives null rather than a File with an empty name.
        callbacks.put(ParameterKeyType.CUSTOM_CHECK_IMAGE.name(),
            (Callback<ModelElement, Object>) param -> checkImageControl.getImagePath() != null && !checkImageControl.getImagePath().isEmpty() ? new File(checkImageControl.getImagePath()) : null);

        callbacks.put(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name(),
            (Callback<ModelElement, Object>) param -> uncheckImageControl.getImagePath() != null && !uncheckImageControl.getImagePath().isEmpty() ? new File(uncheckImageControl.getImagePath()) : null);

        // The SVG keys use the control's image name instead of its full path, with the same
        // null-or-empty rule.
        callbacks.put(ParameterKeyType.SVG_CUSTOM_CHECK_FILE_PATH.name(),
            (Callback<ModelElement, Object>) param -> checkImageControl.getImageName() != null && !checkImageControl.getImageName().isEmpty() ? new File(checkImageControl.getImageName()) : null);

        callbacks.put(ParameterKeyType.SVG_CUSTOM_UNCHECK_FILE_PATH.name(),
            (Callback<ModelElement, Object>) param -> uncheckImageControl.getImageName() != null && !uncheckImageControl.getImageName().isEmpty() ? new File(uncheckImageControl.getImageName()) : null);
    }

    /**
     * A change to either image marks both its image key and its matching SVG path key, so both
     * values are recorded as modified together. All other keys go to the base handling.
     */
    @Override protected void markModified(String key) {
        if (key.equals(ParameterKeyType.CUSTOM_CHECK_IMAGE.name())) {
            this.modifiedKeys.add(ParameterKeyType.CUSTOM_CHECK_IMAGE.name());
            this.modifiedKeys.add(ParameterKeyType.SVG_CUSTOM_CHECK_FILE_PATH.name());
        } else if (key.equals(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name())) {
            this.modifiedKeys.add(ParameterKeyType.CUSTOM_UNCHECK_IMAGE.name());
            this.modifiedKeys.add(ParameterKeyType.SVG_CUSTOM_UNCHECK_FILE_PATH.name());
        } else {
            super.markModified(key);
        }
    }
}
