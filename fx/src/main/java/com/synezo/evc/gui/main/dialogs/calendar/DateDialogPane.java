/*
 * Shows a calendar dialog that edits one date, passed in and returned through the DATE parameter.
 * setData or setText stores the incoming value as an epoch-millisecond string, and postBuild turns
 * it into the picker's date. createEmptyData writes the picker text back, or null once Clear was
 * pressed. The Clear button sets a shared cleared flag before closing, and getDate and getTemporal
 * read that same flag, so all three results report null after a clear.
 */
package com.synezo.evc.gui.main.dialogs.calendar;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.pbutton.ButtonStyleClass;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.TemporalProvider;
import com.synezo.pcontrols.ptext.pcalendar.CalendarPane;
import com.synezo.util.datamanage.DateUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class DateDialogPane extends OperationDialogPane implements TemporalProvider {

    /**
     * Incoming date as an epoch-millisecond string, or null or "" when no date was given.
     */
    private String dateText;

    /**
     * The text recorded at open: "" for no date, otherwise the same string as dateText.
     */
    private String initialDateText;

    private CalendarPane datePicker;

    /**
     * Set only by the Clear button and reset in postBuild. While true, every result of this pane
     * is null.
     */
    private boolean cleared;

    public DateDialogPane() {
        setWidth2(255);
    }

    @Override
    public PGridPane addGridPane(VBox bottom) {
        PGridPane root = super.addGridPane(bottom);
        VBox.setMargin(root, new Insets(5, 0, 10, 14));

        datePicker = ComponentFactory.create(CalendarPane.class);
        root.add(datePicker);
        return root;
    }

    @Override
    public void setData(OperationParameters data) {
        dateText = data.getAs(String.class, ParameterKeyType.DATE.name());
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters operationParameters = super.createEmptyData();

        String date = datePicker.getText();
        // When the text still equals the recorded initial text, DATE is written as "" rather than
        // the text.
        if (date.contentEquals(initialDateText)) {
            date = "";
        }

        operationParameters.put(ParameterKeyType.DATE.name(), cleared ? null : date);
        return operationParameters;
    }

    @Override
    public void addBodyContent() {
        super.setTitleText(Messages.getMessage("DateDialogPane.title"));
    }

    @Override
    protected void postBuild() {
        this.cleared = false;
        // With no incoming date the picker keeps its own default, and the initial text is recorded
        // as "".
        if (dateText == null || dateText.equals("")) {
            initialDateText = "";
        } else {
            LocalDate localDate;
            try {
                // dateText holds milliseconds as written by setText. Text that is not a
                // number, or a failed conversion, falls back to today.
                localDate = DateUtils.toLocalDateTime(Long.parseLong(dateText)).toLocalDate();
            } catch (Exception e) {
                localDate = LocalDate.now();
            }
            datePicker.setDate(localDate);
            initialDateText = dateText;
        }
    }

    public LocalDate getDate() {
        // Returns null after Clear, otherwise whatever the picker currently holds.
        return cleared ? null : datePicker.getDate();
    }

    @Override
    public void setText(String dateString) {
        // Reset first, so a null or unparsable string leaves "" and postBuild shows no preset
        // date.
        dateText = "";
        if (dateString != null) {
            try {
                String format = "MM/dd/yyyy";
                // Expects MM/dd/yyyy. The epoch day is then scaled by 86,400,000, e.g. epoch day 2
                // becomes "172800000".
                LocalDate localDate = LocalDate.parse(dateString, DateTimeFormatter.ofPattern(format));
                Long longValue = localDate.getLong(ChronoField.EPOCH_DAY);
                // Epoch day to milliseconds
                dateText = String.valueOf(longValue * 24 * 3600 * 1000);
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
            cleared = true;
            // The flag must be set before closing, because the results are read after the close.
            closeWithConfirm(2);
        });

        Region filler = new Region();
        HBox.setHgrow(filler, Priority.ALWAYS);
        // Clear goes first and the growing filler second, which pushes the buttons added by the
        // superclass to the right edge.
        buttonBar.getChildren().add(0, clearButton);
        buttonBar.getChildren().add(1, filler);

        return buttonBar;
    }

    @Override
    public void addDefaultButtons(HBox buttonBar) {
        // Replaces the default button set with a single OK button.
        addButton(buttonBar, 0, Messages.getMessage("GenericButton.OK"), true);
    }

    @Override
    public TemporalAccessor getTemporal() {
        // Hands the picked date, or null after Clear, to callers that use the TemporalProvider
        // interface.
        return getDate();
    }

}
