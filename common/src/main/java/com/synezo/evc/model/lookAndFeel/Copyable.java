/*
 * Declares copy(), which returns a Copyable duplicate of the implementor.
 */
package com.synezo.evc.model.lookAndFeel;

public interface Copyable {

	public Copyable copy();
	
}
