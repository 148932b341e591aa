/*
 * Implemented by controls that WheelFilter may choose: it accepts one reporting active or
 * available, and then calls handleWheel with the cancelled event.
 */
package com.synezo.pcontrols.scroll;

import org.eclipse.swt.widgets.Event;

public interface WheelTarget {
	boolean isWheelActive();
	boolean isWheelAvailable();
	void handleWheel(Event event);
}
