/*
 * Declares one boolean query, isActive2, that implementers must supply.
 */
package com.synezo.evc.gef.handlers.interfaces;

public interface Activatable {
	boolean isActive2();
}
