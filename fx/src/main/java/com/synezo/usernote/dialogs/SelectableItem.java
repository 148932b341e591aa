/*
 * Abstract base for list rows: a Long id, a JavaFX boolean property for selection that starts
 * false, and a separate plain Boolean checked flag that starts false.
 */
package com.synezo.usernote.dialogs;

import javafx.beans.property.SimpleBooleanProperty;

public abstract class SelectableItem {

	//PROPERTIES
	private Long id;
	private SimpleBooleanProperty selected;
	private Boolean checked;

	public SelectableItem( Long id ) {
		super();
		this.id = id;
		// A property rather than a plain boolean, so a view can bind to it. setSelected swaps the
		// whole property object.
		this.selected = new SimpleBooleanProperty( false );
		this.checked = false;
	}

	public Long getId() {
		return id;
	}

	public void setId( Long id ) {
		this.id = id;
	}

	public SimpleBooleanProperty getSelected() {
		return selected;
	}

	public void setSelected( SimpleBooleanProperty selected ) {
		this.selected = selected;
	}


	public void setChecked( Boolean checked ) {
		this.checked = checked;
	}

	public Boolean getChecked() {
		return checked;
	}

}
