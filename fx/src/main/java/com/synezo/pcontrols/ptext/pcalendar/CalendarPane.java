/*
 * Shows the calendar content of a DatePicker inside a grid cell, starting on today with week
 * numbers hidden, and exposes the chosen date as a LocalDate or as MM/dd/yyyy text.
 */
package com.synezo.pcontrols.ptext.pcalendar;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.DatePicker;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

public class CalendarPane extends GridPane{
	public static final String ID="PCalendar";
	private CalendarContent content;
	private DatePicker picker;
	private DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy");
	
	public CalendarPane(){
		picker = new DatePicker(LocalDate.now());
		picker.setShowWeekNumbers(false);
		
		 this.content = new CalendarContent(picker);
		content.getStyleClass().add("PCalendar");
		// Each value change redraws the grid so the selection shown follows the picker.
		picker.valueProperty().addListener((ChangeListener)(obs, oldV, newV) -> {
			content.updateValues();
		});
		
		//style year label
		BorderPane pane = (BorderPane) content.getChildren().get(0);
		Node year = pane.getChildren().get(1);
		year.getStyleClass().add("year");
		
		add(content, 0, 0);
	}

	
	public LocalDate getDate(){
		return picker.getValue();
	}
	
	
	public String getText() {
		try {
			return picker.getValue().format(dateFormatter);
		} catch (DateTimeParseException e) {
			return "";
		}
	}	

	public void setDate(LocalDate date) {
		picker.setValue(date);
		// After the value is set, the shown grid is moved to the new date as well.
		content.goToDate(date, true);
	}
}
