/*
 * Shows a dialog that edits a date and a time together: a calendar above a separator line, and
 * hour and minute spinners with an AM/PM combo below. setData or setText fills dateText and
 * timeText as millisecond strings, and postBuild turns them into the picker date and a 12-hour
 * display. createEmptyData writes the DATE text and a 24-hour "HH:mm" TIME string. getDateTime
 * combines both into a LocalDateTime. The Clear button sets the cleared flag, which makes every
 * one of these results null.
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
import com.synezo.pcontrols.ptext.pcalendar.CalendarPane;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.util.datamanage.DateUtils;
import com.synezo.utils.ThemeColors;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Line;
import javafx.util.StringConverter;

public class DateTimeDialogPane extends OperationDialogPane implements TemporalProvider {

    /**
     * Incoming date as an epoch-millisecond string, or null or "" for none.
     */
    private String dateText;
    /**
     * Incoming time as a millisecond-of-day string, or null or "" for none.
     */
    private String timeText;
    private CalendarPane datePicker;
    private PXSpinner hourSpinner;
    private PXSpinner minuteSpinner;
    private PComboBox<String> amPmCombo;

    private boolean cleared;

    public DateTimeDialogPane() {
        setWidth2(255);
    }

    @Override
    public PGridPane addGridPane(VBox bottom) {
        PGridPane root = super.addGridPane(bottom);
        VBox.setMargin(root, new Insets(5, 0, 0, 14));

        datePicker = ComponentFactory.create(CalendarPane.class);
        root.add(datePicker);

        // A 222-pixel horizontal rule that separates the calendar from the time row.
        Line line = new Line(0, 0, 222, 0);
        line.setStroke(ThemeColors.separator);
        PGridPane.setMargin(line, new Insets(5, 0, 10, 0));
        root.add(line);

        HBox timeBox = ComponentFactory.create(HBox.class);
        timeBox.setAlignment(Pos.CENTER_LEFT);
        timeBox.setSpacing(10);

        PLabel timeLabel = ComponentFactory.create(PLabel.class);
        timeLabel.setText(Messages.getMessage("TimeDialogPane.time"));
        timeLabel.setPrefWidth(75);

        HBox hBox = ComponentFactory.create(HBox.class);
        hBox.setAlignment(Pos.CENTER_LEFT);
        hBox.setSpacing(6);

        PLabel divider = ComponentFactory.create(PLabel.class);
        divider.setText(":");
        PLabel extra = ComponentFactory.create(PLabel.class);
        hourSpinner = ComponentFactory.create(PXSpinner.class);
        // Both spinners share timeConverter, so they display two digits and read an empty field as
        // 0.
        hourSpinner.getValueFactory().setConverter(timeConverter);
        hourSpinner.setPadding(new Insets(0, 0, 0, 4));
        hourSpinner.setMaxLength(2);
        hourSpinner.setIntegerOnly(true);
        hourSpinner.setValueIfNotNull(0d);
        // The hour spinner holds 12-hour values, capped at 12. Minutes are capped at 59 below.
        hourSpinner.setMaximum(12d);
        minuteSpinner = ComponentFactory.create(PXSpinner.class);
        minuteSpinner.getValueFactory().setConverter(timeConverter);
        minuteSpinner.setPadding(new Insets(0, 0, 0, 4));
        minuteSpinner.setMaxLength(2);
        minuteSpinner.setIntegerOnly(true);
        minuteSpinner.setValueIfNotNull(0d);
        minuteSpinner.setMaximum(59d);
        // The combo gets no selection here. postBuild selects AM or PM, and the hour conversion
        // needs that selection.
        amPmCombo = ComponentFactory.create(PComboBox.class);
        amPmCombo.setItems(FXCollections.observableArrayList(
                Messages.getMessage("TimeDialogPane.am"),
                Messages.getMessage("TimeDialogPane.pm")
        ));

        hourSpinner.setPrefWidth(34);
        minuteSpinner.setPrefWidth(34);
        amPmCombo.setPrefWidth(44);

        hBox.getChildren().addAll(hourSpinner, divider, minuteSpinner, extra, amPmCombo);
        timeBox.getChildren().addAll(timeLabel, hBox);

        root.add(timeBox);

        return root;
    }

    @Override
    public void setData(OperationParameters data) {
        dateText = data.getAs(String.class, ParameterKeyType.DATE.name());
        timeText = data.getAs(String.class, ParameterKeyType.TIME.name());
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters operationParameters = super.createEmptyData();
        String date = datePicker.getText();

        // The displayed 12-hour value is converted to the hour of the day before formatting, e.g.
        // 03 with PM gives 15.
        double hour = getHourOfDay();
        operationParameters.put(ParameterKeyType.DATE.name(), cleared ? null : date);
        // Produces a 24-hour string, e.g. hour 15 and minute 7 give "15:07". It is null after
        // Clear, like DATE.
        operationParameters.put(ParameterKeyType.TIME.name(), cleared ? null : hourSpinner.getValueFactory().getConverter().toString(hour) + ":" +
                minuteSpinner.getValueFactory().getConverter().toString(minuteSpinner.getValue()));

        return operationParameters;
    }

    // Converts the 12-hour spinner value and the AM/PM choice to an hour of the day
    private double getHourOfDay() {
        // amPmCombo must have a selection here. It is set only in postBuild, so before then
        // getValue is null and equals throws. The % 12 maps 12 to 0 before PM adds 12.
        return (hourSpinner.getValue() % 12 +
                (amPmCombo.getValue().equals(Messages.getMessage("TimeDialogPane.pm")) ? 12 : 0));
    }

    @Override
    public void addBodyContent() {
        super.setTitleText(Messages.getMessage("DateTimeDialogPane.title"));
    }

    @Override
    protected void postBuild() {
        // Date
        this.cleared = false;
        // Unlike the time below, a missing date leaves the picker at its own default instead of
        // today.
        if (dateText != null && !dateText.equals("")) {

            LocalDate _time;
            try {
                // dateText is in milliseconds as written by setText. A parse or conversion
                // failure falls back to today.
                _time = DateUtils.toLocalDateTime(Long.parseLong(dateText)).toLocalDate();
            } catch (Exception e) {
                _time = LocalDate.now();
            }
            datePicker.setDate(_time);

        }
        // Time
        LocalTime time;
        if (timeText == null || timeText.equals("")) {
            time = LocalTime.now();
        } else {
            try {
                // timeText holds milliseconds of the day, as written by setText. Bad text falls
                // back to the current time.
                time = DateUtils.toLocalDateTime(Long.parseLong(timeText)).toLocalTime();
            } catch (Exception e) {
                time = LocalTime.now();
            }
        }
        // Hours from 12 select PM and those above 12 are shown minus 12, e.g. 15 shows as 03 PM.
        // Hours 0 to 11 stay as they are, with AM selected.
        amPmCombo.getSelectionModel().select(time.getHour() >= 12 ? 1 : 0);
        // Hour 0 stays 00 with AM, and hour 12 stays 12 with PM. Only hours 13 to 23 are reduced.
        hourSpinner.setIntValue(time.getHour() - (time.getHour() > 12 ? 12 : 0));
        minuteSpinner.setIntValue(time.getMinute());
    }

    public LocalDateTime getDateTime() {
        LocalDate localDate = datePicker.getDate();
        // Joins the picked date with the 24-hour hour and minute. The date is read even when the
        // result is discarded after Clear.
        return cleared ? null : localDate
                .atTime((int) getHourOfDay(),
                        minuteSpinner.getValue().intValue());
    }

    @Override
    public void setText(String dateTimeString) {
        // Both values are reset, so a null or unparsable string leaves no preset date or time.
        dateText = "";
        timeText = "";
        if (dateTimeString != null) {
            try {
                // Expects a 24-hour time after the date, e.g. "14:30", which is stored below as
                // 52200000 milliseconds of the day.
                String format = "MM/dd/yyyy HH:mm";
                LocalDateTime localDateTime = LocalDateTime.parse(dateTimeString, DateTimeFormatter.ofPattern(format));
                LocalDate localDate = localDateTime.toLocalDate();
                LocalTime localTime = localDateTime.toLocalTime();
                Long longValue = localDate.getLong(ChronoField.EPOCH_DAY);
                // Epoch day to milliseconds
                dateText = String.valueOf(longValue * 24 * 3600 * 1000);
                timeText = String.valueOf(localTime.getLong(ChronoField.MILLI_OF_DAY));
            } catch (Exception e) {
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
            // Setting the flag before the close makes results read afterwards come back null.
            cleared = true;
            closeWithConfirm(2);
        });
        Region filler = new Region();
        HBox.setHgrow(filler, Priority.ALWAYS);
        // Clear is placed at index 0 and the stretching filler at index 1, so the superclass
        // buttons sit on the right.
        buttonBar.getChildren().add(0, clearButton);
        buttonBar.getChildren().add(1, filler);

        return buttonBar;
    }

    @Override
    public void addDefaultButtons(HBox buttonBar) {
        // Keeps a single OK button in place of the default set.
        addButton(buttonBar, 0, Messages.getMessage("GenericButton.OK"), true);
    }

    @Override
    public TemporalAccessor getTemporal() {
        // Gives TemporalProvider callers the combined date and time, or null after Clear.
        return getDateTime();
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
            // An emptied field reads as 0 instead of failing in parseDouble.
            string = string.isEmpty() ? "0" : string;
            return Double.parseDouble(string);
        }
    };
}
