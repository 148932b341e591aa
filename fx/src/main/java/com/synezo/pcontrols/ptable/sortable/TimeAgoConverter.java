/*
 * Formats a Long count of elapsed milliseconds as relative text by dividing by unit lengths from
 * largest to smallest and naming the first unit that fits at least once.
 */
package com.synezo.pcontrols.ptable.sortable;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.util.StringConverter;

/**
 * Converts elapsed milliseconds into text such as "3 days ago"
 */
public class TimeAgoConverter extends StringConverter<Long> {
    /*************************************************************************
     * BEHAVIOR METHODS
     **************************************************************************/

    @Override
    public Long fromString(String string) {
        // Non-numeric text throws NumberFormatException from Long.valueOf; null gives 0.
        return string != null ? Long.valueOf(string) : 0;
    }

    @Override
    public String toString(Long ms) {
        return ms != null ? formatElapsed(ms) : "---";
    }
    
    public String formatDate(Long ms) {
        // Treats ms as time elapsed before now and formats that instant with SimpleDateFormat's
        // default pattern; null gives null.
        return ms != null ? new SimpleDateFormat().format(new Date(System.currentTimeMillis() - ms)) : null;
    }

    /*************************************************************************
     * HELPER METHODS
     **************************************************************************/

    public static final List<Long> UNIT_MILLIS = Arrays.asList(
            TimeUnit.DAYS.toMillis(365),
            TimeUnit.DAYS.toMillis(30),
            TimeUnit.DAYS.toMillis(1),
            TimeUnit.HOURS.toMillis(1),
            TimeUnit.MINUTES.toMillis(1),
            TimeUnit.SECONDS.toMillis(1));

    /**
     * Parallel to UNIT_MILLIS by index; months count as 30 days and years as 365.
     */
    public static final List<String> UNIT_NAMES = Arrays.asList(
            "year", "month", "day", "hour", "minute", "second");

    public String formatElapsed(long lMs) {
        if (lMs < 0)
            return "---";
        StringBuffer res = new StringBuffer();
        for (int i = 0; i < TimeAgoConverter.UNIT_MILLIS.size(); i++) {
            // For example, 10,800,000 ms gives 0 days but 3 hours, producing "3 hours ago";
            // exactly 86,400,000 gives "1 day ago" with no plural s.
            long l = lMs / TimeAgoConverter.UNIT_MILLIS.get(i);
            if (l > 0) {
                // A first match at the seconds unit, 1000 to 59,999 ms, reads "moments ago" rather
                // than a count.
                if (i == TimeAgoConverter.UNIT_MILLIS.size() - 1) {
                    res.append("moments ago");
                } else {
                    res.append(l).append(" ").append(TimeAgoConverter.UNIT_NAMES.get(i)).append(l != 1 ? "s" : "").append(" ago");
                }
                break;
            }
        }
        // The buffer stays empty below 1000 ms, including zero.
        if ("".equals(res.toString()))
            return "moments ago";
        else {
            return res.toString();
        }
    }

}
