package com.synezo.licence;

/**
 * The features of the licensed edition as the licensing library looks them up: by their encoded ids.
 */
public interface EncodedFeatures {

	/**
	 * @param encodedId Encoded id of the feature
	 * @return Whether the licensed edition offers the feature
	 */
	boolean b(String encodedId);
}
