package com.synezo.pcontrols.pbutton;

/**
 * Priority level which a button can have. 
 */
public enum PriorityLevel {
	/** Highest priority button */
	HIGH,
	/** Medium priority button */
	MEDIUM,
	/** Lowest priority button */
	LOW,
	/** Priority for links */
	LINK 
}
