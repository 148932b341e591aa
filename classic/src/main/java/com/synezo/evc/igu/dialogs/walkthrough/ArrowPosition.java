/*
 * Holds a position value passed to show, plus an index starting at 1.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

public class ArrowPosition {

	public int position;
	public int index;
	
	public ArrowPosition(int pos) {
		position = pos;
		index = 1;
	}

}
