package com.synezo.prototyper.api.ui.component;

/**
 * Not a component; it adds the drop image and its size to a widget that implements it.
 */
public interface ICustomDropDown {
	String getApiDropImage();
	
	/**
	 * @return the sizes of either the image that is displayed during selection, described in the methods returning the image name.
	 */
	double[] getApiImageSize();
}
