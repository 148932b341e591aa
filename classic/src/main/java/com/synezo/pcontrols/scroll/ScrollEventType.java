/*
 * Kinds of notice PScrollBar.fireScrollEvent sends: SCROLL calls scrolled, and VISIBILITY calls
 * visibilityChanged.
 */
package com.synezo.pcontrols.scroll;

enum ScrollEventType {
	SCROLL, VISIBILITY;
}
