/*
 * Sets an InputDate to a date plus a time of day, read from the DATE and TIME settings, stored as
 * one millisecond count since 1970. doExecute builds the new value, keeps the current one for undo
 * and applies it through doRedo. getSettings splits the stored count back into a date part and a
 * time-of-day part.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.util.datamanage.DateUtils;
import com.synezo.utils.status.TaskStatus;

import java.time.LocalDateTime;
import java.time.temporal.ChronoField;

import org.eclipse.core.commands.ExecutionException;

public class DateTimeFullModifyOperation extends DateTimeModifyOperation {

    public DateTimeFullModifyOperation(InputDate target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        String date = null;
        String time = null;

        if (settings.get(ParameterKeyType.DATE.name()) != null)
        {
            date = (String) settings.get(ParameterKeyType.DATE.name());
        }
        if (settings.get(ParameterKeyType.TIME.name()) != null)
        {
            time = (String) settings.get(ParameterKeyType.TIME.name());
        }

        // Both settings must be present or the value is cleared to an empty string. The added
        // space is removed again by trim, which also strips surrounding blanks from the date.
        redoValue = date != null && time != null
                ? parseValue((date != null ? date + " " : "").trim(), time)
                : ""
        ;

        undoValue = getTarget().getValueObject().toString();

        return doRedo();
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag settings = super.getSettings();

        String date = "";
        String time = "";

        String value = (String) getTarget().getValueObject();

        // Any failure, such as an empty or non-numeric stored value, leaves both entries as empty
        // strings.
        try {
            LocalDateTime localDateTime = DateUtils.toLocalDateTime(Long.parseLong(value));

            date = String.valueOf(localDateTime.toLocalDate().getLong(ChronoField.EPOCH_DAY) * 24 * 3600 * 1000);
            time = String.valueOf(localDateTime.toLocalTime().getLong(ChronoField.MILLI_OF_DAY));
        } catch (Exception e) {}

        settings.put(ParameterKeyType.DATE.name(), date);
        settings.put(ParameterKeyType.TIME.name(), time);

        return settings;
    }

    @Override
    protected String parseValue(String date, String time) {
        String dateTimeString = combineDateTime(date, time);

        // For 01/02/1970 and 10:00 the ISO string 1970-01-02T10:00 gives 86400000 + 36000000 =
        // 122400000.
        LocalDateTime localDateTime = LocalDateTime.parse(dateTimeString);

        // days since 1970 converted to milliseconds + milliseconds of the day
        return Long.toString(localDateTime.getLong(ChronoField.EPOCH_DAY) * 24 * 3600 * 1000 + localDateTime.getLong(ChronoField.MILLI_OF_DAY));
    }
}
