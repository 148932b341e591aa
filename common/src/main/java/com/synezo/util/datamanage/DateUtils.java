package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.InputDateType;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * Date helpers of the operations. A date and
 * time widget keeps its value as milliseconds since the epoch, which DateTimeFullModifyOperation
 * splits into the day's start and the time of day and adds back together: the conversion is in
 * UTC so that the two parts sum to the stored value.
 */
public class DateUtils {

    public static LocalDateTime toLocalDateTime(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC);
    }

    /**
     * Whether a date input's value reads under a date pattern (the date type's default when the
     * pattern is empty, as DataFormatter.formatDate shows it). No value, or a stored number of
     * milliseconds, reads under any pattern; a typed text must parse whole under it, and a pattern
     * that is no date pattern reads nothing.
     */
    public static boolean isValidDate(String format, String value, InputDateType dateType) {
        if (value == null || value.trim().isEmpty()) {
            return true;
        }
        try {
            Long.parseLong(value.trim());
            return true;
        } catch (NumberFormatException e) {
            // a typed text: parsed below
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format != null && !format.isEmpty() ? format : dateType.getDefaultFormat());
            dateFormat.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            return dateFormat.parse(value, position) != null && position.getIndex() == value.length();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
