/*
 * Selectable row holding three string properties, all null until set, for binding to three
 * columns.
 */
package com.synezo.usernote.dialogs;

import javafx.beans.property.SimpleStringProperty;

public class ThreeFieldItem extends SelectableItem {

	//PROPERTIES
	private SimpleStringProperty first;
	private SimpleStringProperty second;
	private SimpleStringProperty third;

	public ThreeFieldItem( Long id ) {
		super( id );
	}

	public SimpleStringProperty getFirst() {
		return first;
	}

	public void setFirst( SimpleStringProperty first ) {
		this.first = first;
	}

	/**
	 * getFirstValue and setFirstValue read and write the same field as getFirst and setFirst, so
	 * either pair can be used.
	 */
	public SimpleStringProperty getFirstValue() {
		return first;
	}

	public void setFirstValue( SimpleStringProperty first ) {
		this.first = first;
	}

	public SimpleStringProperty getSecond() {
		return second;
	}

	public void setSecond( SimpleStringProperty second ) {
		this.second = second;
	}

	public SimpleStringProperty getThird() {
		return third;
	}

	public void setThird( SimpleStringProperty third ) {
		this.third = third;
	}

}
