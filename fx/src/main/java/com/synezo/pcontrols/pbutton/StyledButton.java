package com.synezo.pcontrols.pbutton;

import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.paint.Color;

/**
 * Designable button
 */
public class StyledButton extends Button {
	
	/**
	 * FXMl tag
	 */
	public static final String ID = "PButton";
	
	private ButtonStyleClass styleClass;
	private String styleName;
	
	/**
	 * Add an style class to the button. Possible classes are available in ButtonStyleClass
	 * 
	 * @param bsc
	 *            Style class to add
	 */
	public void addStyleClass(ButtonStyleClass bsc){
		// This class is not tracked, so setStyleClass never removes it.
		getStyleClass().add(bsc.getName());
	}
		
	/**
	 * Set the button enabled/disabled
	 * 
	 * @param enable
	 *            True to enable
	 */
	public void setEnabled(boolean enable){
		this.setDisable(!enable);
	}
	
	/**
	 * Set the button style class and replace previous
	 * 
	 * @param styleClass
	 *            New style class
	 */
	public void setStyleClass(ButtonStyleClass styleClass){
		// Only the class set by the previous setStyleClass call is replaced. A null argument fails
		// at getName.
		if(this.styleClass != null){
			getStyleClass().remove(this.styleClass.getName());
		}
		getStyleClass().add(styleClass.getName());
		this.styleClass = styleClass;
	}
	
	/**
	 * Get the button style class
	 * 
	 * @return The current style class
	 */
	public ButtonStyleClass getButtonStyleClass(){
		return this.styleClass;
	}
	
	/**
	 * Apply image style by default
	 * @param styleName Style class name
	 * @param content Position of the image
	 */
	public void applyContentStyle(String styleName, ContentDisplay content){
		
		//Delete previous style
		if(this.styleName != null){
			getStyleClass().remove(this.styleName);
		}
		
		// The name is stored in lower case, and that lower-case form is what the next call
		// removes.
		this.styleName = styleName.toLowerCase();
		getStyleClass().add(this.styleName);
		
		// This method adds the RIGHT and LEFT position classes but never removes them. Other
		// ContentDisplay values add nothing.
		switch(content){
			case RIGHT:
				getStyleClass().add("image-right-button");
				break;
			case LEFT:
				getStyleClass().add("image-left-button");
				break;
			default:
		}
	}
	
	/**
	 * Set the background color as an inline style
	 * 
	 * @param color
	 *            Background color
	 */
	public void setBackgroundColor(Color color){
		// setStyle replaces the whole inline style, so this and setTextColor overwrite each other.
		// Channels are scaled to 0-255 and truncated, so 0.5 gives 127, written "7F". Opacity is
		// dropped.
		setStyle("-fx-background-color:"+String.format("#%02X%02X%02X",
	            (int) (color.getRed() * 255),
	            (int) (color.getGreen() * 255),
	            (int) (color.getBlue() * 255))+";");
	}
	
	/**
	 * Set the text color as an inline style
	 * 
	 * @param color
	 *            Text color
	 */
	public void setTextColor(Color color){
		// Replaces any inline background colour set by setBackgroundColor.
		setStyle("-fx-text-fill:"+String.format("#%02X%02X%02X",
	            (int) (color.getRed() * 255),
	            (int) (color.getGreen() * 255),
	            (int) (color.getBlue() * 255))+";");
	}

}
