package com.synezo.prototyper.api.ui.component;

import com.synezo.prototyper.api.ui.data.IField;

/**
 * Read getApiField first. Only when it is null does getApiRemoteValue give the picture.
 */
public interface IImage extends IValuedComponent {

	/**
	 * @return the field that describes which image to display, or null if it is defined at design time. 
	 */	
	IField getApiField();

	/**
	 * @return the default image set in design time. Only applicable if {@link #getApiField()} returned null,
	 * and should not be used otherwise.
	 */
	String getApiRemoteValue();
	
	Boolean isApiPreserveAspectRatio();
	
	/**
	 * @return the bounding box of the image, specified as {@code {offsetX, offsetY, width, height}}.
	 */
	double[] getApiImageSize();
	
	/**
	 * @return the viewport of the image (that is, the portion of the image that is displayed on the canvas), specified as {@code {offsetX, offsetY, width, height}}.
	 */
	double[] getApiViewport();
	
	boolean[] getApiFlip();
	
	/**
	 * @return size of the cropped element in percentage, if the image is an SVG element. The return value is
	 * {@code {offsetX, offsetY, width, height}}, where {@code offset} is the top-left corner of the cropping.
	 * For all numbers, {@code 0} means 0%, a regular shape will be {@code {0, 0, 1, 1}} and {@code 1} means 100%.
	 * If width/height are less than 1 then it has been cropped in width/height.
	 */
	double[] getApiSVGCroppedSize();
	
	/**
	 * @return size of the SVG element in percentage, if the image is an SVG element. The return value is
	 * {@code {offsetX, offsetY, width, height}}, where {@code offset} is the top-left corner of the cropping.
	 * For all numbers, {@code 0} means 0%, a regular shape will be {@code {0, 0, 1, 1}} and {@code 1} means 100%.
	 * If width/height are less than 1 then it has been cropped in width/height.
	 */
	double[] getApiSVGViewport();
	
	/**
	 * The SVG crop arrays above hold fractions, not pixels. Keeping only the right half gives
	 * {0.5, 0, 0.5, 1}, and an uncropped image stays {0, 0, 1, 1}.
	 */
	Boolean isApiCropped();
	
	/**
	 * @return the type of aspect ratio lock that the image will have (None, keep the vertical aspect ratio or keep the horizontal aspect ratio)
	 */
	ApiLockAspectType getApiLockAspectRatioType();

	public enum ApiLockAspectType {
		NONE, VERTICAL_LOCK, HORIZONTAL_LOCK
	}
	
}
