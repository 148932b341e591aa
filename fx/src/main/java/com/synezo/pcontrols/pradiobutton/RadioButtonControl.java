/*
 * Radio button that adds only a public identifier constant to the JavaFX one.
 */
package com.synezo.pcontrols.pradiobutton;

import javafx.scene.control.RadioButton;

public class RadioButtonControl extends RadioButton {

	public static final String ID = "PRadioButton";

}
