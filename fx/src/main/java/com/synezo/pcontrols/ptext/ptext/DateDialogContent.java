/*
 * Dialog pane holding one calendar, titled from the PXDate.editDate message; the date picked there
 * is its temporal value.
 */
package com.synezo.pcontrols.ptext.ptext;

import com.synezo.Messages;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.pdialog.TemporalProvider;
import com.synezo.pcontrols.pdialog.ptitleareadialog.TitleAreaDialogPane;
import com.synezo.pcontrols.ptext.pcalendar.CalendarPane;

import java.time.LocalDate;
import java.time.temporal.TemporalAccessor;

import javafx.geometry.Insets;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.VBox;

public class DateDialogContent extends TitleAreaDialogPane implements TemporalProvider{
	private CalendarPane calendar;
	
	public DateDialogContent(){
		setWidth2(255);
	}

	@Override
	public PGridPane addGridPane(VBox vbox) {
		setTitleText(Messages.translate("PXDate.editDate"));
		PGridPane gridPane = super.addGridPane(vbox);
		VBox.setMargin(gridPane, new Insets(5,0,10,14));
		// The calendar exists only after addGridPane runs, so getDate and getTemporal need that
		// call first.
		calendar = ControlFactory.createNode(CalendarPane.class);
		gridPane.add(calendar);
		return gridPane;
	}

	public LocalDate getDate() {
		return calendar.getDate();
	}

	/**
	 * Empty, so the field's text does not preset the calendar.
	 */
	@Override
	public void setText(String text) {}

	@Override
	public TemporalAccessor getTemporal() {
		return getDate();
	}
}
