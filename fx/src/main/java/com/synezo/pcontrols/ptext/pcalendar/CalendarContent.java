package com.synezo.pcontrols.ptext.pcalendar;

import com.sun.javafx.scene.control.DatePickerContent;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.WeekFields;

import javafx.scene.control.DateCell;
import javafx.scene.control.DatePicker;

/**
 * Extends the internal DatePickerContent so that the weekday header can be changed.
 */
public class CalendarContent extends DatePickerContent{

	public CalendarContent(DatePicker picker) {
		super(picker);
	}
	
    public void updateDayNameCells() {

        // first day of week (yyyy-MM-dd)
        LocalDate firstDayOfWeek = LocalDate.of(2009, 7, (12 + WeekFields.of(getLocale()).getFirstDayOfWeek().getValue()));

        // update day name cells
        // The day name cells and their formatter are private in OpenJFX: the cells are found by
        // their style class, and the formatter is the one DatePickerContent uses ("ccc").
        java.util.List<javafx.scene.Node> dayNameCells = new java.util.ArrayList<>(lookupAll(".day-name-cell"));
        java.time.format.DateTimeFormatter weekDayNameFormatter = java.time.format.DateTimeFormatter.ofPattern("ccc");
        for (int i = 0; i < Math.min(7, dayNameCells.size()); i++) {
            String name = weekDayNameFormatter.withLocale(getLocale())
                .format(firstDayOfWeek.plus(i, ChronoUnit.DAYS));
            ((DateCell) dayNameCells.get(i)).setText(name.toUpperCase());
        }
    }
}
