/*
 * Dialog pane that builds a calendar, a separator line and an hour, minute and AM/PM row, and
 * combines them into a LocalDateTime. All controls are built in addGridPane, so getDateTime and
 * getTemporal rely on that call having run. The hour spinner holds a 12-hour value, and getHour24
 * turns it into a 24-hour one.
 */
package com.synezo.pcontrols.ptext.ptext;

import com.synezo.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.pdialog.TemporalProvider;
import com.synezo.pcontrols.pdialog.ptitleareadialog.TitleAreaDialogPane;
import com.synezo.pcontrols.plabel.StyledLabel;
import com.synezo.pcontrols.ptext.pcalendar.CalendarPane;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.utils.ColorPalette;

import java.time.LocalDateTime;
import java.time.temporal.TemporalAccessor;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Line;
import javafx.util.StringConverter;

public class DateTimeDialogContent extends TitleAreaDialogPane implements TemporalProvider{


	//Components
	private CalendarPane calendar;
	private PXSpinner hourSpinner;
	private PXSpinner minuteSpinner;
	private PComboBox<String> amPmBox;

	/**
	 * Shared by both spinners: toString drops the fraction and pads to two digits, so 5.0 shows as
	 * "05" and 12.0 as "12"; fromString reads empty text as 0.
	 */
	StringConverter<Double> timeConverter = new StringConverter<Double>() {
		@Override
		public String toString(Double value) {
			String result = String.valueOf(value.intValue());
			if (result.length() < 2) {
				result = "0" + result;
			}
			return result;
		}

		@Override
		public Double fromString(String text) {
			if(text.isEmpty()){
				text = "0";
			}
			// Non-numeric text makes parseDouble throw NumberFormatException.
			return Double.parseDouble(text);
		}
	};

	public DateTimeDialogContent(){
		setWidth2(255);
	}

	@Override
	public PGridPane addGridPane(VBox vbox) {
		setTitleText(Messages.translate("PXDateTime.datetime"));
		PGridPane gridPane = super.addGridPane(vbox);
		VBox.setMargin(gridPane, new Insets(5,0,0,14));

		
		//Date Row
		calendar = ControlFactory.createNode(CalendarPane.class);
		gridPane.add(calendar);

		//Separator
		Line line = new Line(0, 0, 222, 0);
		line.setStroke(ColorPalette.SEPARATOR_COLOR);
		PGridPane.setMargin(line, new Insets(5,0,10,0));
		gridPane.add(line);

		//Time Row
		HBox timeBox = ControlFactory.createNode(HBox.class);
		timeBox.setAlignment(Pos.CENTER_LEFT);
		timeBox.setSpacing(10);

		StyledLabel lab = ControlFactory.createNode(StyledLabel.class);
		lab.setText(Messages.translate("PXTime.time"));
		lab.setPrefWidth(75);

		HBox timeFields = ControlFactory.createNode(HBox.class);
		timeFields.setAlignment(Pos.CENTER_LEFT);
		timeFields.setSpacing(6);

		StyledLabel lab2 = ControlFactory.createNode(StyledLabel.class);
		lab2.setText(":");

		StyledLabel lab3 = ControlFactory.createNode(StyledLabel.class);

		hourSpinner = ControlFactory.createNode(PXSpinner.class);
		hourSpinner.getValueFactory().setConverter(timeConverter);
		hourSpinner.setPadding(new Insets(0,0,0,4));
		hourSpinner.setPrecision(2);
		hourSpinner.setArrowsVisible(false);
		hourSpinner.setMinimum(0d);
		// Both 0 and 12 are accepted and give the same hour, since getHour24 takes the value
		// modulo 12.
		hourSpinner.setMaximum(12d);

		minuteSpinner = ControlFactory.createNode(PXSpinner.class);
		minuteSpinner.getValueFactory().setConverter(timeConverter);
		minuteSpinner.setPadding(new Insets(0,0,0,4));
		minuteSpinner.setPrecision(2);
		minuteSpinner.setArrowsVisible(false);
		minuteSpinner.setMinimum(0d);
		minuteSpinner.setMaximum(59d);

		amPmBox = ControlFactory.createNode(PComboBox.class);
		// The entries are translated text. getHour24 compares the selection with the same
		// translated PM text, so no selection reads as AM.
		amPmBox.setItems(FXCollections.observableArrayList(Messages.translate("PXTime.am"), Messages.translate("PXTime.pm")));
		
		hourSpinner.setPrefWidth(34);
		minuteSpinner.setPrefWidth(34);
		amPmBox.setPrefWidth(44);
		
		// lab3 has no text and only sits between the minutes and the AM/PM box.
		timeFields.getChildren().addAll(hourSpinner, lab2, minuteSpinner, lab3, amPmBox);
		timeBox.getChildren().addAll(lab, timeFields);

		gridPane.add(timeBox);
		return gridPane;
	}

	private double getHour24(){
		// Hour 12 counts as 0, then PM adds 12, so 3 PM gives 15, 3 AM gives 3 and 12 AM gives 0.
		return (hourSpinner.getValue() % 12)+(Messages.translate("PXTime.pm").equals(amPmBox.getValue()) ? 12 : 0);
	}

	public LocalDateTime getDateTime(){
		// The int casts drop any fraction, so an hour value of 7.9 with AM gives hour 7.
		return calendar.getDate().atTime((int)getHour24(), minuteSpinner.getValue().intValue());
	}

	@Override
	public void setText(String text) {}

	@Override
	public TemporalAccessor getTemporal() {
		return getDateTime();
	}
}
