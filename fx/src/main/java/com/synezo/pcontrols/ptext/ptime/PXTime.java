/*
 * Time-of-day text field that shows and parses values as 24-hour "HH:mm" and uses a TimeEditPane
 * as its edit dialog. Its hooks start the value at the current time, strip whitespace from typed
 * text, and parse the rest with the display formatter.
 */
package com.synezo.pcontrols.ptext.ptime;

import com.synezo.ImageResources;
import com.synezo.pcontrols.ptext.ptext.TemporalTextField;
import com.synezo.pcontrols.ptext.ptext.TimeEditPane;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

/**
 * Time control
 */
public class PXTime extends TemporalTextField {

    public static final String ID = "PTime";

    public PXTime() {
        super();
        setDialog(new TimeEditPane());
        formatter = DateTimeFormatter.ofPattern("HH:mm");
        setFontFamily(ImageResources.TIME.toString().toLowerCase());
        updateText();
    }

    @Override
    protected void initValue() {
        value = LocalTime.now();
    }

    @Override
    protected String normalize(String text) {
        // Removes whitespace anywhere, so " 09 : 30 " becomes "09:30"; "9:30" still fails parsing
        // because HH needs two digits.
        return text.replaceAll("\\s", "");
    }

    @Override
    protected TemporalAccessor parse(String text) {
        return LocalTime.parse(text, formatter);
    }
}
