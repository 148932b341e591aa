package com.synezo.pcontrols.plabel;

import javafx.scene.text.Text;

/**
 * A basic text label without any fancy styles.
 */
public class TextLabel extends Text {

	/**
	 * This style-class name is not added by this class itself.
	 */
	public static final String ID = "PXTextLabel"; //$NON-NLS-1$

}
