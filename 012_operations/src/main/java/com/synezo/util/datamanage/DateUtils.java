package com.synezo.util.datamanage;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * Date helpers of the operations (missing from the parts; written from its caller). A date and
 * time widget keeps its value as milliseconds since the epoch, which DateTimeFullModifyOperation
 * splits into the day's start and the time of day and adds back together: the conversion is in
 * UTC so that the two parts sum to the stored value.
 */
public class DateUtils {

    public static LocalDateTime toLocalDateTime(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC);
    }
}
