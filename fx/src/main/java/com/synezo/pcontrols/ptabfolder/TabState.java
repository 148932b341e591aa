/*
 * A plain holder of a tab's visibility, text, action handler and selected flag. None of its fields
 * notify listeners when they change.
 */
package com.synezo.pcontrols.ptabfolder;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class TabState {

	private boolean visible = true;
	private String text;
	private EventHandler<ActionEvent> onAction;
	/**
	 * Starts false, so a new state counts as unselected until setSelected(true) is called.
	 */
	private boolean selected = false ;
	
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public EventHandler<ActionEvent> getOnAction() {
		return onAction;
	}
	public void setOnAction(EventHandler<ActionEvent> onAction) {
		this.onAction = onAction;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
}
