package com.synezo.pcontrols.ptabfolder;

import com.synezo.pcontrols.pbutton.PButton;

import javafx.event.EventHandler;
import javafx.scene.control.Tab;
import javafx.scene.input.MouseEvent;

public class PTabItem extends Tab {

	public static final String ID = "PTab";
	public static final String SAVE_STYLE_CLASS = ID + "-save";

	private boolean saved = false;
	/** While false the header shows no close or save mark (the skin hides its close button). */
	private boolean forceSaveCloseArea = true;

	private EventHandler<? super MouseEvent> dragHandler;
	private TabState state = new TabState();
	
	public void setSaved(boolean saved){
		this.saved = saved;
		// The contains check keeps the save style class listed once, so one remove clears it.
		if(saved && !getStyleClass().contains(SAVE_STYLE_CLASS)){
			getStyleClass().add(SAVE_STYLE_CLASS);
		}else if(!saved) {
			getStyleClass().remove(SAVE_STYLE_CLASS);
		}
	}
	
	public boolean getSaved(){
		return saved;
	}
	
	public void setDragHandler(EventHandler<? super MouseEvent> handler){
		dragHandler = handler;
	}

	public EventHandler<? super MouseEvent> getDragHandler(){
		return dragHandler;
	}
	
	/**
	 * Always closable, whatever the inherited closable property holds.
	 */
	{
		closableProperty().addListener((ov, wasClosable, closable) -> setClosable(true));
	}
	
	public TabState getState() {
		return state;
	}

	public void setForceSaveCloseArea(boolean forceSaveCloseArea) {
		this.forceSaveCloseArea = forceSaveCloseArea;
		if (getTabPane() != null) {
			getTabPane().requestLayout();
		}
	}

	public boolean isForceSaveCloseArea() {
		return forceSaveCloseArea;
	}

	/** The push button the tab carries (the action its header offers), made on first use. */
	private PButton button;

	public PButton getButton() {
		if (button == null) {
			button = new PButton();
		}
		return button;
	}
}
