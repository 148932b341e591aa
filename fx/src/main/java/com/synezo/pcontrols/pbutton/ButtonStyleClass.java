/*
 * Maps each button style choice to the CSS style class name that StyledButton adds to or removes
 * from a button.
 */
package com.synezo.pcontrols.pbutton;

/**
 * Gives info about the styleClass available
 */
public enum ButtonStyleClass {

	HIGH("HighButton"),
	MEDIUM("MediumButton"),
	LOW("LowButton"),
	TRANSPARENT("TransparentButton"),
	DELETE("DeleteButton");

	private String name;
	ButtonStyleClass(String name){
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}
	
}
