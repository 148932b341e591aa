/*
 * Sets when a PScrollBar shows: never, always, or only while its maximum scroll is above 0.
 */
package com.synezo.pcontrols.scroll;

public enum ScrollPolicy {
	NEVER, ALWAYS, AUTOMATIC;
}
