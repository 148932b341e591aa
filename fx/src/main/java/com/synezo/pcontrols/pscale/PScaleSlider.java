/*
 * A plain JavaFX slider whose block increment, the step its increment and decrement calls move, is
 * 1.
 */
package com.synezo.pcontrols.pscale;

import javafx.scene.control.Slider;

/**
 * Java-FX slider
 * 
 */
public class PScaleSlider extends Slider {

	public final static String ID = "Pxscale";

	public PScaleSlider() {
			super();
			setBlockIncrement(1);
	}
}
