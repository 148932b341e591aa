/*
 * Shows a dialog that edits a single time of day with an hour spinner, a minute spinner and an
 * AM/PM combo. setData or setText stores the incoming time as a millisecond-of-day string.
 * postBuild converts that string to a 12-hour display and selects AM or PM. createEmptyData turns
 * the controls back into a 24-hour "HH:mm" TIME value, and getTime builds a LocalTime the same
 * way. The Clear button sets a shared cleared flag, which makes both results null.
 */
package com.synezo.evc.gui.main.dialogs.calendar;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.pdialog.TemporalProvider;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.util.datamanage.DateUtils;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

public class TimeDialogPane extends OperationDialogPane implements TemporalProvider {

    /**
     * Incoming time as a millisecond-of-day string, or null or "" for none, which postBuild reads.
     */
    private String timeText;

    private PXSpinner hourSpinner;
    private PXSpinner minuteSpinner;
    private PComboBox<String> amPmCombo;

    /**
     * Set by Clear and reset in both setData and postBuild. While true, getTime and the TIME
     * parameter are null.
     */
    private boolean cleared;

    public TimeDialogPane() {
        setWidth2(255);
    }

    @Override
    public PGridPane addGridPane(VBox bottom) {
        PGridPane root = super.addGridPane(bottom);
        root.setColumns(2);
        root.setFlexibleColumn(1);
        // The first column is fixed at 75 for the label, and the second holds the spinners and the
        // combo in one HBox.
        root.setFirstColumnWidth(75);

        PLabel timeLabel = ComponentFactory.create(PLabel.class);
        timeLabel.setText(Messages.getMessage("TimeDialogPane.time"));

        HBox hBox = ComponentFactory.create(HBox.class);
        hBox.setAlignment(Pos.CENTER_LEFT);
        hBox.setSpacing(6);

        PLabel divider = ComponentFactory.create(PLabel.class);
        divider.setText(":");
        PLabel extra = ComponentFactory.create(PLabel.class);
        hourSpinner = ComponentFactory.create(PXSpinner.class);
        // The shared converter pads values to two digits and treats an empty field as 0.
        hourSpinner.getValueFactory().setConverter(timeConverter);
        hourSpinner.setPadding(new Insets(0, 0, 0, 4));
        hourSpinner.setMaxLength(2);
        hourSpinner.setIntegerOnly(true);
        hourSpinner.setValueIfNotNull(0d);
        // The hour spinner works in 12-hour terms, so its maximum is 12. Minutes stop at 59.
        hourSpinner.setMaximum(12d);
        minuteSpinner = ComponentFactory.create(PXSpinner.class);
        minuteSpinner.getValueFactory().setConverter(timeConverter);
        minuteSpinner.setPadding(new Insets(0, 0, 0, 4));
        minuteSpinner.setMaxLength(2);
        minuteSpinner.setIntegerOnly(true);
        minuteSpinner.setValueIfNotNull(0d);
        minuteSpinner.setMaximum(59d);
        amPmCombo = ComponentFactory.create(PComboBox.class);
        // No item is selected yet. postBuild picks AM or PM, and getHourOfDay requires that
        // choice.
        amPmCombo.setItems(FXCollections.observableArrayList(
                Messages.getMessage("TimeDialogPane.am"),
                Messages.getMessage("TimeDialogPane.pm")
        ));

        hourSpinner.setPrefWidth(34);
        minuteSpinner.setPrefWidth(34);
        amPmCombo.setPrefWidth(44);

        hBox.getChildren().addAll(hourSpinner, divider, minuteSpinner, extra, amPmCombo);

        root.addAll(timeLabel, hBox);

        return root;
    }

    @Override
    public void setData(OperationParameters data) {
        this.timeText = data.getAs(String.class, ParameterKeyType.TIME.name());
        // Resetting here as well means a pane given fresh data does not keep an earlier Clear.
        cleared = false;
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters operationParameters = super.createEmptyData();

        double hour = getHourOfDay();

        // For example, 08 with PM and minute 5 give hour 20, which is written as "20:05". It is
        // null after Clear.
        operationParameters.put(ParameterKeyType.TIME.name(), cleared ? null : hourSpinner.getValueFactory().getConverter().toString(hour) + ":" +
                minuteSpinner.getValueFactory().getConverter().toString(minuteSpinner.getValue()));

        return operationParameters;
    }

    @Override
    public void addBodyContent() {
        super.setTitleText(Messages.getMessage("TimeDialogPane.title"));
    }

    @Override
    protected void postBuild() {
        LocalTime time;
        cleared = false;
        // With no incoming time the dialog opens at the current time rather than at midnight.
        if (timeText == null || timeText.equals("")) {
            time = LocalTime.now();
        } else {
            try {
                // timeText is milliseconds of day as written by setText. A parse or conversion
                // failure falls back to the current time.
                time = DateUtils.toLocalDateTime(Long.parseLong(timeText)).toLocalTime();
            } catch (Exception e) {
                time = LocalTime.now();
            }
        }

        SingleSelectionModel<String> selectionModel = amPmCombo.getSelectionModel();
        int _hour = time.getHour();
        // Hours from 12 become PM and those above 12 are shown minus 12, e.g. 15:40 shows 03, 40,
        // PM. Hours 0 to 11 keep AM and are shown unchanged.
        selectionModel.select(_hour >= 12 ? 1 : 0);
        // For example, 00:05 shows 00 AM and 12:00 shows 12 PM. Only hours 13 to 23 are reduced by
        // 12.
        hourSpinner.setIntValue(time.getHour() - (time.getHour() > 12 ? 12 : 0));
        minuteSpinner.setIntValue(time.getMinute());
    }

    // Converts the 12-hour spinner value and the AM/PM choice to an hour of the day
    private double getHourOfDay() {
        // Needs a selection in amPmCombo, which postBuild sets. The % 12 maps 12 to 0 before PM
        // adds 12.
        return (hourSpinner.getValue() % 12 + (amPmCombo.getValue().equals(Messages.getMessage("TimeDialogPane.pm")) ? 12 : 0));
    }

    public LocalTime getTime() {
        double hourOfDay = getHourOfDay();
        // The hour is computed before the cleared check, so an AM/PM selection is needed even when
        // the result is null.
        return cleared ? null : LocalTime.of((int) hourOfDay, minuteSpinner.getValue().intValue());
    }

    @Override
    public void setText(String timeString) {
        // Reset first, so a null string leaves "" and postBuild falls back to the current time.
        timeText = "";
        if (timeString != null) {
            try {
                String format = "HH:mm";
                LocalTime localTime = LocalTime.parse(timeString, DateTimeFormatter.ofPattern(format));
                // For example, "14:30" is stored as "52200000", the milliseconds since midnight.
                timeText = String.valueOf(localTime.getLong(ChronoField.MILLI_OF_DAY));
            } catch (Exception e) {
                // A string that does not match HH:mm leaves no preset time.
                timeText = "";
            }
        }
    }

    @Override
    public HBox createButtonBar(VBox bottom) {
        HBox buttonBar = super.createButtonBar(bottom);
        buttonBar.setAlignment(Pos.CENTER_LEFT);
        PButton clearButton = ComponentFactory.create(PButton.class);
        clearButton.setText(Messages.getMessage("GenericButton.CLEAR"));
        clearButton.setMinWidth(85);
        clearButton.setPadding(new Insets(5, 8, 5, 8));
        clearButton.setButtonStyle(ButtonStyleClass.LOW);

        clearButton.setOnAction(event -> {
            // The flag is set before closing so that results read after the close are null.
            cleared = true;
            closeWithConfirm(2);
        });

        Region filler = new Region();
        HBox.setHgrow(filler, Priority.ALWAYS);
        // Clear goes at index 0 and a stretching filler at index 1, moving the remaining buttons
        // to the right.
        buttonBar.getChildren().add(0, clearButton);
        buttonBar.getChildren().add(1, filler);

        return buttonBar;
    }

    @Override
    public void addDefaultButtons(HBox buttonBar) {
        // A single OK button replaces the default set.
        addButton(buttonBar, 0, Messages.getMessage("GenericButton.OK"), true);
    }

    @Override
    public TemporalAccessor getTemporal() {
        // Supplies the chosen time, or null after Clear, to TemporalProvider callers.
        return getTime();
    }

    // Shows spinner values with at least two digits
    StringConverter<Double> timeConverter = new StringConverter<Double>() {
        @Override
        public String toString(Double object) {
            String s = String.valueOf(object.intValue());
            if (s.length() < 2) s = "0" + s;
            return s;
        }

        @Override
        public Double fromString(String string) {
            string = string.isEmpty() ? "0" : string;
            return Double.parseDouble(string);
        }
    };
}
