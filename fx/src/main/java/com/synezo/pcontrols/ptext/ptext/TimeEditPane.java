/*
 * Dialog content for editing a time of day on a 12-hour clock. addGridPane builds one row with an
 * hour spinner (0–12), a minute spinner (0–59) and an AM/PM combo, and getTime folds the three
 * into a 24-hour LocalTime that getTemporal hands out through TemporalProvider. addGridPane must
 * have run before getTime, since the spinner and combo fields stay null until then. Both spinners
 * share one converter that shows whole numbers padded to two digits.
 */
package com.synezo.pcontrols.ptext.ptext;

import com.synezo.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.pdialog.TemporalProvider;
import com.synezo.pcontrols.pdialog.ptitleareadialog.TitleAreaDialogPane;
import com.synezo.pcontrols.plabel.StyledLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;

import java.time.LocalTime;
import java.time.temporal.TemporalAccessor;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class TimeEditPane extends TitleAreaDialogPane implements TemporalProvider {
    private PXSpinner hourSpinner;
    private PXSpinner minuteSpinner;
    private PComboBox<String> amPmBox;
    /**
     * Shared by both spinners: toString drops any fraction and pads to two digits, so 5.0 shows as
     * "05" and 12.0 as "12"; fromString reads an empty field as 0 instead of letting parseDouble
     * throw.
     */
    StringConverter<Double> converter = new StringConverter<Double>() {

        public String toString(Double d) {
            String text = String.valueOf(d.intValue());
            if (text.length() < 2) {
                return "0" + text;
            }
            return text;
        }

        public Double fromString(String text) {
            if (text.isEmpty()) {
                text = "0";
            }
            return Double.parseDouble(text);
        }
    };

    public TimeEditPane() {
        super();
        setWidth2(255.0);
    }

    @Override
    public PGridPane addGridPane(VBox parent) {
        setTitleText(Messages.translate("PXTime.editTime"));
        PGridPane gridPane = super.addGridPane(parent);
        gridPane.setColumns(2);
        gridPane.setFlexibleColumn(1);
        gridPane.setFirstColumnWidth(75);

        StyledLabel dateLabel = ControlFactory.createNode(StyledLabel.class);
        dateLabel.setText(Messages.translate("PXTime.time"));

        HBox timeFieldsContainer = ControlFactory.createNode(HBox.class);
        timeFieldsContainer.setAlignment(Pos.CENTER_LEFT);
        timeFieldsContainer.setSpacing(6);

        StyledLabel labelSeparator = ControlFactory.createNode(StyledLabel.class);
        labelSeparator.setText(":");

        // Created with no text, so it only adds a spaced slot between the minutes and the AM/PM
        // combo.
        StyledLabel meridiaLabel = ControlFactory.createNode(StyledLabel.class);

        hourSpinner = ControlFactory.createNode(PXSpinner.class);
        hourSpinner.getValueFactory().setConverter(converter);
        hourSpinner.setPadding(new Insets(0, 0, 0, 4));
        hourSpinner.setPrecision(2);
        hourSpinner.setArrowsVisible(false);
        hourSpinner.setMinimum(0d);
        // The upper bound is 12 rather than 11 so that 12 AM or 12 PM can be entered; totalHours
        // maps 12 back to 0 or 12.
        hourSpinner.setMaximum(12d);

        minuteSpinner = ControlFactory.createNode(PXSpinner.class);
        minuteSpinner.getValueFactory().setConverter(converter);
        minuteSpinner.setPadding(new Insets(0, 0, 0, 4));
        minuteSpinner.setPrecision(2);
        minuteSpinner.setArrowsVisible(false);
        minuteSpinner.setMinimum(0d);
        minuteSpinner.setMaximum(59d);


        // The items are translated texts, and totalHours compares the selection with the
        // translated PM text, so both lookups must yield the same string.
        amPmBox = ControlFactory.createNode(PComboBox.class);
        amPmBox.setItems(FXCollections.observableArrayList(
                Messages.translate("PXTime.am"), Messages.translate("PXTime.pm")));

        hourSpinner.setPrefWidth(34);
        minuteSpinner.setPrefWidth(34);
        amPmBox.setPrefWidth(44);

        timeFieldsContainer.getChildren().addAll(
                hourSpinner, labelSeparator, minuteSpinner, meridiaLabel, amPmBox);

        // The label goes in the first column and the whole time row in the second.
        gridPane.addAll(dateLabel, timeFieldsContainer);

        return gridPane;
    }

    // Converts the 12-hour clock value to a 24-hour value
    private double totalHours() {
        // The % 12 folds 12 into 0 before the PM offset: 12 AM gives 0, 12 PM gives 12, and 3 PM
        // gives 15. With no AM/PM selection the value is read as AM.
        return hourSpinner.getValue() % 12 + (com.synezo.Messages.translate("PXTime.pm").equals(
                amPmBox.getValue()) ? 12 : 0);
    }

    /**
     * Example: hour 3, minute 45 and PM give 15:45. The int casts drop any fraction the spinners
     * hold, and with hours 0–12 and minutes 0–59 the folded hour lands in 0–23.
     */
    public LocalTime getTime() {
        return LocalTime.of((int) totalHours(), minuteSpinner.getValue().intValue());
    }

    @Override
    public void setText(String text) {
    }

    @Override
    public TemporalAccessor getTemporal() {
        // Same value as getTime, widened to TemporalAccessor for the TemporalProvider contract.
        return getTime();
    }
}
