/*
 * Sets an InputDate to a time of day read as ISO text from the TIME setting, stored as
 * milliseconds since midnight. doExecute converts the setting, keeps the current value for undo
 * and applies the new one through doRedo.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.utils.status.TaskStatus;

import java.time.LocalTime;
import java.time.temporal.ChronoField;

import org.eclipse.core.commands.ExecutionException;

public class TimeModifyOperation extends DateTimeModifyOperation {

    public TimeModifyOperation(InputDate target) {
        super(target);
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        String time = null;

        if (settings.get(ParameterKeyType.TIME.name()) != null)
        {
            time = (String) settings.get(ParameterKeyType.TIME.name());
        }

        // Without a TIME setting the value becomes empty. Unlike the date operations, the time is
        // not trimmed.
        redoValue = time != null
                ? parseValue(null, time)
                : ""
        ;

        undoValue = getTarget().getValueObject().toString();

        return doRedo();
    }

    @Override
    public SharedPropertyBag getSettings() {
        SharedPropertyBag settings = super.getSettings();

        String value = (String) getTarget().getValueObject();

        settings.put(ParameterKeyType.TIME.name(), value);

        return settings;
    }

    @Override
    protected String parseValue(String date, String time) {
        // The date argument is ignored, so combineDateTime returns the time unchanged. For
        // example, 01:30 gives 5400000.
        String dateTimeString = combineDateTime(null, time);

        LocalTime localTime = LocalTime.parse(dateTimeString);

        // milliseconds of the day
        return Long.toString(localTime.getLong(ChronoField.MILLI_OF_DAY));
    }
}
