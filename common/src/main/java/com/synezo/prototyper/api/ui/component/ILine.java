package com.synezo.prototyper.api.ui.component;

/**
 * Each end has its own marker; ApiLineMarkerType.NONE stands for a bare end.
 */
public interface ILine extends IShape
{
	/**
	 * Returns the type of arrow marker that should be placed at the
	 * beginning of the line.
	 * 
	 * @return the marker type of the start of the line.
	 */
	ApiLineMarkerType getApiStartMarker();
	
	/**
	 * Returns the type of arrow marker that should be placed at the
	 * end of the line.
	 * 
	 * @return the marker type of the end of the line.
	 */
	ApiLineMarkerType getApiEndMarker();
}
