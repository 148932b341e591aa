/*
 * Selectable list row that holds a title plus any number of string values, each a JavaFX string
 * property so it can be bound to a view.
 */
package com.synezo.usernote.dialogs;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;

public class MultiValueItem extends SelectableItem {

	/**
	 * Starts empty, so addValue works at once. setValues replaces the list object itself rather
	 * than copying its entries.
	 */
	private List<SimpleStringProperty> values = new ArrayList<SimpleStringProperty>();
	private SimpleStringProperty title;

	public MultiValueItem( Long id ) {
		super( id );
	}

	public List<SimpleStringProperty> getValues() {
		return values;
	}

	public void setValues( List<SimpleStringProperty> values ) {
		this.values = values;
	}

	public void addValue( SimpleStringProperty value ) {
		this.values.add( value );
	}

	public SimpleStringProperty getTitle() {
		return title;
	}

	public void setTitle( SimpleStringProperty title ) {
		this.title = title;
	}

}
