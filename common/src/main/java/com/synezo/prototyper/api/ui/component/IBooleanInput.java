package com.synezo.prototyper.api.ui.component;

/**
 * Not a component itself; it adds the two state images to a widget that implements it.
 */
public interface IBooleanInput {
	String getApiSelectedImage();
	
	String getApiUnselectedImage();
	
	/**
	 * @return the sizes of either the checked and unchecked images (the sizes are the same)
	 */
	double[] getApiImageSize();
}
