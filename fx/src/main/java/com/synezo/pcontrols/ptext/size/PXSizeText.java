/*
 * Compound input for a size: a spinner for the number beside either a px/% unit combo or, when
 * units are hidden, a fixed "px" label. initialize builds and lays out all four children and must
 * run before any other method, since every other method reads fields it sets. setUnitsVisible
 * swaps the combo and separator for the label and toggles the spinner's arrows, while getUnit
 * takes the unit from the combo only while it is shown. Focus on either the spinner or the combo
 * marks the whole box with the "focused" style class.
 */
package com.synezo.pcontrols.ptext.size;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.ThemeAware;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.StyledLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

/**
 * Allows the capture of a numeric value, with an optional size unit (px or %).
 * <p/>
 */
public class PXSizeText extends HBox implements ThemeAware {

    public static final String ID = "PSizeText";

    /**
     * Style class present on this box while setUnitsVisible(false) is in effect.
     */
    private static final String NO_UNITS_STYLE = "noUnits";

    private PComboBox<String> unitBox;
    protected PXSpinner valueSpinner;
    private Region separator;
    private StyledLabel unitLabel;

    @Override
    public void initialize() {
        setAlignment(Pos.CENTER_LEFT);

        valueSpinner = ControlFactory.createNode(PXSpinner.class);
        valueSpinner.setNullableValue(0d);
        valueSpinner.setArrowsVisible(false);

        separator = ControlFactory.createNode(Region.class);
        separator.getStyleClass().add("sizeSeparator");

        unitBox = ControlFactory.createNode(PComboBox.class);
        unitBox.getItems().addAll(SizeUnit.PIXELS.getPropertyName(), SizeUnit.PERCENTAGE.getPropertyName());
        // One listener shared by the spinner and the combo, so the style class follows whichever
        // inner control has focus; it is set on this HBox, not on the child.
        ChangeListener<Boolean> focusWrapper = (observable, oldValue, newValue) -> {
            if (newValue) {
                getStyleClass().add("focused");
            } else {
                getStyleClass().remove("focused");
            }
        };
        unitBox.focusedProperty().addListener(focusWrapper);
        valueSpinner.focusedProperty().addListener(focusWrapper);

        unitLabel = ControlFactory.createNode(StyledLabel.class);
        // The label always reads "px": it stands in for the hidden combo, and getUnit returns
        // PIXELS in that layout.
        unitLabel.setText(SizeUnit.PIXELS.getPropertyName());
        unitLabel.setPrefWidth(20);
        unitLabel.setMinWidth(20);
        HBox.setMargin(unitLabel, new Insets(0, 0, 0, 5));

        // Starts hidden with the combo shown; setUnitsVisible flips the two.
        NodeThemes.setVisibleManaged(unitLabel, false);

        getChildren().addAll(valueSpinner, separator, unitBox, unitLabel);
        // Only the spinner stretches; the combo and label keep their preferred widths.
        HBox.setHgrow(valueSpinner, Priority.SOMETIMES);
        HBox.setHgrow(unitBox, Priority.NEVER);
        HBox.setHgrow(unitLabel, Priority.NEVER);
    }

    public void setUnitsVisible(boolean visible) {
        NodeThemes.setVisibleManaged(unitBox, visible);
        NodeThemes.setVisibleManaged(separator, visible);
        NodeThemes.setVisibleManaged(unitLabel, !visible);
        // Arrows appear only when the unit combo is hidden.
        valueSpinner.setArrowsVisible(!visible);
        if (visible) {
            getStyleClass().remove(NO_UNITS_STYLE);
        } else {
            getStyleClass().add(NO_UNITS_STYLE);
        }
    }

    public Double getValue() {
        return valueSpinner.getValue();
    }

    /**
     * Drops the fraction toward zero: 12.9 gives 12 and -2.5 gives -2.
     */
    public int getIntValue() {
        return valueSpinner.getValue().intValue();
    }

    /**
     * The Integer is unboxed, so a null argument throws NullPointerException here.
     */
    public void setIntValue(Integer value) {
        valueSpinner.setNullableValue(value.doubleValue());
    }

    public void setValue(Double value) {
        valueSpinner.setNullableValue(value);
    }

    public void setMinValue(Double value) {
        valueSpinner.setMaximum(value);
    }

    public void setMaxValue(Double value) {
        valueSpinner.setMinimum(value);
    }

    /**
     * Selects by the unit's text, "px" or "%", which are the combo's only items.
     */
    public void setUnit(SizeUnit unit) {
        unitBox.setValue(unit.getPropertyName());
    }

    /**
     * The combo's text counts only while it is visible: visible with "%" gives PERCENTAGE, visible
     * with "px" gives PIXELS, and hidden gives PIXELS whatever it holds.
     */
    public SizeUnit getUnit() {
        String value = unitBox.getValue();
        if (unitBox.isVisible()) {
            if (!value.equals(SizeUnit.PIXELS.getPropertyName())) {
                return SizeUnit.PERCENTAGE;
            }
        }
        return SizeUnit.PIXELS;
    }

    public TextField getEditor() {
        return valueSpinner.getEditor();
    }

    /**
     * Exposed read-only: callers observe the spinner's value but change it through setValue or
     * setIntValue.
     */
    public ReadOnlyObjectProperty<Double> valueProperty() {
        return valueSpinner.valueProperty();
    }

    public ReadOnlyObjectProperty<String> unitProperty() {
        return unitBox.valueProperty();
    }

    public void setUnitDisabled(boolean disabled) {
        unitBox.setDisable(disabled);
    }

    public void setMinInt(int min) {
        valueSpinner.setStep(min);
    }

    public void setMaxInt(int max) {
        valueSpinner.setShiftStep(max);
    }

    public void commitValue() {
        valueSpinner.clampText();
    }

    public void setValueEditable(boolean editable) {
        valueSpinner.setNullValue(editable);
    }

    public boolean isValueValid() {
        return valueSpinner.isNullValue();
    }

    public void bindValue(DoubleProperty property) {
        valueSpinner.setExternalValue(property);
    }

    /**
     * Each constant's text is both the combo item and the string that setUnit and getUnit match
     * on.
     */
    public enum SizeUnit {
        PIXELS("px"),
        PERCENTAGE("%");

        String propertyName;

        SizeUnit(String propertyName) {
            this.propertyName = propertyName;
        }

        public String getPropertyName() {
            return propertyName;
        }
    }
}
