/*
 * Sets an InputDate to a date given as month/day/year text under the DATE setting, storing it as
 * milliseconds since 1970. doExecute converts the setting, records the current value for undo and
 * then applies the new one through the inherited doRedo.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.utils.status.TaskStatus;

import java.time.LocalDate;
import java.time.temporal.ChronoField;

import org.eclipse.core.commands.ExecutionException;

public class DateModifyOperation extends DateTimeModifyOperation {

    public DateModifyOperation(InputDate target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        String date = null;

        if (settings.get(ParameterKeyType.DATE.name()) != null)
        {
            date = (String) settings.get(ParameterKeyType.DATE.name());
        }

        // A missing DATE setting stores an empty value. Otherwise combineDateTime must yield an
        // ISO date, so single-digit parts such as 3/5/2024 become 2024-3-5 and fail to parse.
        redoValue = date != null
                ? parseValue(date.trim(), null)
                : ""
        ;

        undoValue = getTarget().getValueObject().toString();

        return doRedo();
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag settings = super.getSettings();

        String value = (String) getTarget().getValueObject();

        settings.put(ParameterKeyType.DATE.name(), value);

        return settings;
    }

    @Override
    protected String parseValue(String date, String time) {
        String dateTimeString = combineDateTime(date, time);

        // For 01/02/1970 the string is 1970-01-02, which is epoch day 1, giving 86400000.
        LocalDate localDate = LocalDate.parse(dateTimeString);

        // days since 1970 converted to milliseconds
        return Long.toString(localDate.getLong(ChronoField.EPOCH_DAY) * 24 * 3600 * 1000);
    }
}
