/*
 * Base for InputDate edits whose new and previous values are held as strings. Subclasses fill
 * redoValue and undoValue in doExecute, and doRedo and doUndo write one of them back to the
 * target. combineDateTime rewrites a month/day/year date and an ISO time into the ISO text that
 * subclasses parse in parseValue.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.Binding;
import com.synezo.utils.status.TaskStatus;

import org.eclipse.core.commands.ExecutionException;

public abstract class DateTimeModifyOperation extends EvcBaseOperation {
    protected String undoValue, redoValue;

    public DateTimeModifyOperation(InputDate target) {
        super(target);
    }

    @Override
    public InputDate getTarget() {
        return (InputDate) target;
    }

    @Override
    public String getLabel() {
        return null;
    }


    @Override
    public TaskStatus doRedo() throws ExecutionException {
        getTarget().setValue(redoValue);
        addUndoEntry(new Binding(getTarget(), "refresh_text")); //Para pedir refresco Texto
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        getTarget().setValue(undoValue);
        addRedoEntry(new Binding(getTarget(), "refresh_text")); //Para pedir refresco Texto
        return TaskStatus.OK;
    }

    protected String combineDateTime(String date, String time) {
        String value = "";

        if (date != null) {
            String[] dateSplit = date.split("/");
            // Anything other than exactly three slash-separated parts leaves the date portion
            // empty. So 12/31/1999 becomes 1999-12-31, but 1999-12-31 yields an empty date.
            if (dateSplit.length == 3) {
                String year = dateSplit[2];
                String month = dateSplit[0];
                String day = dateSplit[1];

                value = year.concat("-").concat(month).concat("-").concat(day);
            }
        }
        if (time != null) {
            // The T separator is added whenever a date argument was given, even if it failed to
            // split, which yields text like T10:00.
            if (date != null) {
                value = value.concat("T");
            }

            value = value.concat(time);
        }

        return value;
    }

    /**
     * @param date date as month/day/year
     * @param time ISO formatted time
     *
     * @return the date and time values passed as parameter,
     *         as milliseconds since 1970
     */
    abstract protected String parseValue(String date, String time);
}
