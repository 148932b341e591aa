/*
 * Specializes the selection palette for drop-down widgets. The value editor is a combo whose first
 * entry is empty, there is no spacing row, and an extra row edits the drop icon image. setItems2
 * runs the base loading first, then reads the drop image and sets the colors row visibility from
 * the canvas device. The added callbacks read the values, the default value and the drop icon back
 * out.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.ui.controls.SmallInputImageFileControl;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Paint;
import javafx.util.Callback;

/**
 * SelectionComponentCompo.
 */
public class SelectionComponentCompo extends AbstractSelectionComponentCompo {

    /**
     * ID.
     */
    public static final String ID =
        "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.SelectionComponentCompo";

    /**
     * Drop image file control.
     */
    private SmallInputImageFileControl dropImageControl;

    @Override public void refresh() {
        super.refresh();
        // Runs after super.refresh, so the container already holds the rows that the insert index
        // in createDropIconRow counts from.
        createDropIconRow(container);
    }

    /**
     * Returns a new HBox that is never added to the container, so no spacing row appears in this
     * palette.
     */
    @Override protected HBox createSpacingRow(VBox container) {
        return new HBox();
    }

    /**
     * Builds the drop icon row and inserts it before the last three rows.
     *
     * @param container: The container of the row.
     */
    private void createDropIconRow(VBox container) {
        final HBox dropRow = ComponentFactory.create(HBox.class);
        dropRow.setSpacing(10.0);
        dropRow.setAlignment(Pos.CENTER_LEFT);
        // After the base refresh the container holds the value, orientation, editable, colors,
        // uncheck and check rows, six in all, because the spacing row was never added. The index 6
        // - 3 = 3 places the drop row after the editable row and before the colors row.
        container.getChildren().add(container.getChildren().size() - 3, dropRow);

        PLabel iconLabel = ComponentFactory.create(PLabel.class);
        iconLabel.setText(Messages.getMessage("CustomDropDownCompo.icon"));
        iconLabel.setPrefWidth(65.0);

        dropRow.getChildren().add(iconLabel);

        dropImageControl = ComponentFactory.createBound(SmallInputImageFileControl.class, this, ParameterKeyType.CUSTOM_DROP_IMAGE.name());
        dropImageControl.setSvgEnabled(true);
        dropRow.getChildren().add(dropImageControl);
    }

    /**
     * The first widget must be a DropDownAttributeForm, or the cast throws.
     */
    @Override public void setItems2(List<ModelElement> selectedWidgets) {
        super.setItems2(selectedWidgets);
        final DropDownAttributeForm action = (DropDownAttributeForm) selectedWidgets.get(0);
        if (action.getDropImage() != null) {
            dropImageControl.setImagePath(action.getDropImage().getFullPath());
        } else {
            dropImageControl.setImagePath(null);
        }

        // The colors row shows for a non-mobile device, or when either device check passes; any
        // other mobile device hides it. The pickers below are loaded in every case.
        boolean defaultSelection = false;
        final Device device = action.getCanvas().getDevice();
        if (!device.isMobile() || Device.isCustomDevice(device) || Device.isAppleWatch(device)) {
            defaultSelection = true;
        }
        NodeThemes.setVisibleManaged(colorsRow, defaultSelection);

        backgroundColorPicker.setPaint((Paint) FxStyleUtils.toColor(selection.getBackgroundColor()));
        backgroundColorPicker.setColorVariable(Application.instance.getColorVariables().lookup(selection.backgroundProperty().getReferenceId()));

        textColorPicker.setPaint((Paint) FxStyleUtils.toColor(selection.getForegroundColor()));
        textColorPicker.setColorVariable(Application.instance.getColorVariables().lookup(selection.foregroundProperty().getReferenceId()));
    }

    /**
     * The value combo: an empty entry first, for no default value, then the selection's values.
     */
    @Override protected Node createValueNode() {
        return ComponentFactory.create(PComboBox.class);
    }

    @Override protected void refreshValues() {
        PComboBox<String> valueCombo = (PComboBox<String>) valueNode;
        // setAll replaces every item with a single empty entry, and the values are then appended.
        // With values A and B and no selected values, the items become "", A, B and the combo
        // shows "". Only the first selected value is ever shown.
        valueCombo.getItems().setAll("");
        valueCombo.getItems().addAll(selection.getValues());
        List<String> selectedValues = selection.getSelectedValues();
        valueCombo.setValue(selectedValues.isEmpty() ? "" : selectedValues.get(0));
    }

    @Override protected void initCallbacks() {
        super.initCallbacks();
        callbacks.put(ParameterKeyType.VALUE.name(), (Callback<ModelElement, Object>) param -> {
            // Copies the items and drops index 0, the empty entry added by refreshValues; for
            // example, "", A, B gives A, B.
            List<String> valueList = new ArrayList<>(((PComboBox)valueNode).getItems());
            valueList.remove(0);
            return valueList;
        });
        callbacks.put(ParameterKeyType.DEFAULT_VALUE.name(), (Callback<ModelElement, Object>) param -> {
            // Always a one-element list holding the combo's current value, which is the empty
            // entry when no default is picked.
            List<String> defaultValue = new ArrayList<>();
            defaultValue.add((String) ((PComboBox)valueNode).getValue());
            return defaultValue;
        });
        // Follows the same null-or-empty rule as the base image keys, using the path for
        // CUSTOM_DROP_IMAGE and the image name for the SVG key.
        callbacks.put(ParameterKeyType.CUSTOM_DROP_IMAGE.name(),
            (Callback<ModelElement, Object>) param -> dropImageControl.getImagePath() != null && !dropImageControl.getImagePath().isEmpty() ? new File(dropImageControl.getImagePath()) : null);
        callbacks.put(ParameterKeyType.SVG_CUSTOM_DROP_ICON_FILE_PATH.name(),
            (Callback<ModelElement, Object>) param -> dropImageControl.getImageName() != null && !dropImageControl.getImageName().isEmpty() ? new File(dropImageControl.getImageName()) : null);
    }

    @Override protected void markModified(String key) {
        // As in the base class, a change to the drop image also marks its SVG path key.
        if (key.equals(ParameterKeyType.CUSTOM_DROP_IMAGE.name())) {
            this.modifiedKeys.add(ParameterKeyType.CUSTOM_DROP_IMAGE.name());
            this.modifiedKeys.add(ParameterKeyType.SVG_CUSTOM_DROP_ICON_FILE_PATH.name());
        } else {
            super.markModified(key);
        }
    }
}
