package com.synezo.pcontrols.pbutton;

import com.synezo.pcontrols.picon.Icon;

/**
 * The push button of the JavaFX screens: a StyledButton ("PButton" style class) whose look is one
 * of the ButtonStyleClass styles, with an optional icon named by its CSS class.
 */
public class PButton extends StyledButton {

	private Icon icon;

	/** Replaces the button's style (HIGH, MEDIUM, LOW, TRANSPARENT, DELETE). */
	public void setButtonStyle(ButtonStyleClass styleClass) {
		setStyleClass(styleClass);
	}

	/** Same as setButtonStyle. */
	public void setButtonStyleClass(ButtonStyleClass styleClass) {
		setStyleClass(styleClass);
	}

	/** Same as setButtonStyle. */
	public void applyStyleClass(ButtonStyleClass styleClass) {
		setStyleClass(styleClass);
	}

	/** Enables or disables the button. */
	public void setEnabledState(boolean enabled) {
		setEnabled(enabled);
	}

	/**
	 * Shows the icon whose CSS class is the given name (lower-cased) as the button's graphic.
	 */
	public void setIcon(String iconName) {
		if (icon == null) {
			icon = new Icon();
		}
		icon.setIcon(iconName);
		setGraphic(icon);
	}

	/** An emphasized button takes the HIGH style, otherwise the MEDIUM one. */
	public void setEmphasized(boolean emphasized) {
		setStyleClass(emphasized ? ButtonStyleClass.HIGH : ButtonStyleClass.MEDIUM);
	}
}
