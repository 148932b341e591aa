package com.synezo.pcontrols.pbutton;

/** 
 * This typed list describes the types of button available in
 * this implementation.
 */
public enum ButtonType {
	/** Button of type push, it can have all kind of priorities */
	PUSH,
	/** Button works as if it were a radio button */
	RADIO, 
	/** Button works as if it were a checkbox button */
	CHECK
}
